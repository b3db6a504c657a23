/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places:places), which no
 * registry reachable here serves. Only the members the app calls; see Places for the behaviour.
 */
package com.google.android.libraries.places.api.model;

/** Kinds of place a prediction may be limited to. */
public enum TypeFilter {
    ADDRESS
}
