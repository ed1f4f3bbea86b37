/*
 * Stand-in for Google Play services' LocationServices. Play services is a host program that can't
 * run here; this hands out the stand-in FusedLocationProviderClient beside this file.
 */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
