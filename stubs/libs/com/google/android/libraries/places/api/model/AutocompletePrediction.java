/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places:places), which no
 * registry reachable here serves. Only the members the app calls; see Places for the behaviour.
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

/** One predicted place: its id and its full text. */
public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    public AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The full text, with the given style over the whole of it (none when null). */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(fullText);
        if (matchStyle != null) {
            text.setSpan(matchStyle, 0, fullText.length(), 0);
        }
        return text;
    }
}
