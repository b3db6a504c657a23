/*
 * STAND-IN for BubbleShowCase (com.elconfidencial.bubbleshowcase:bubbleshowcase, not served by a
 * public registry): a tooltip bubble shown over a screen, with the members the app calls.
 */
package com.elconfidencial.bubbleshowcase;

import android.view.View;
import android.view.ViewGroup;

/**
 * A showcase bubble drawn as an overlay view; dismissing it takes the overlay off the screen.
 */
public class BubbleShowCase {

    private final View overlay;

    public BubbleShowCase(View overlay) {
        this.overlay = overlay;
    }

    public void dismiss() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
