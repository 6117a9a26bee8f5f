/*
 * Stand-in for Google Play services' maps, which is not served and is not rebuilt: a plain
 * replacement with only the members that the app calls.
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
