/*
 * Stand-in for Google Play services maps and location: with no Play services on this host the
 * real map is never handed over, so this keeps a camera target that moveCamera and a drag move.
 * Only the members that the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(new CameraPosition(target, zoom));
    }
}
