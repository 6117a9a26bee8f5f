/*
 * Stand-in for Google Play services' maps, which is not served and is not rebuilt: a plain
 * replacement with only the members that the app calls.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
