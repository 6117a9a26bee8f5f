/*
 * Stand-in for Google Play services' maps, which is not served and is not rebuilt: a plain
 * replacement with only the members that the app calls.
 */
package com.google.android.gms.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
