/*
 * Stand-in for com.google.android.gms.maps.model.LatLng (play-services-maps), which no registry
 * reachable here serves; only what the Places stand-in and the app use.
 */
package com.google.android.gms.maps.model;

/** A latitude/longitude pair in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
