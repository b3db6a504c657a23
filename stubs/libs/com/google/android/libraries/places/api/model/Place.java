/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places:places), which no
 * registry reachable here serves. Only the members the app calls; see Places for the behaviour.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/** A place: id, name, formatted address and location. */
public final class Place {
    /** Fields a request may ask for. */
    public enum Field {
        ID, NAME, ADDRESS_COMPONENTS, ADDRESS, LAT_LNG
    }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
