/*
 * Stand-in for Google Play services' maps, which is not served and is not rebuilt: a plain
 * replacement with only the members that the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
