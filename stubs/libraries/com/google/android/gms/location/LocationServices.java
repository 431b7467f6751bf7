/*
 * Stand-in for Google Play services maps and location: with no Play services on this host the
 * real map is never handed over, so this keeps a camera target that moveCamera and a drag move.
 * Only the members that the app calls.
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
