/*
 * Stand-in for Google Play services maps and location: with no Play services on this host the
 * real map is never handed over, so this keeps a camera target that moveCamera and a drag move.
 * Only the members that the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private CameraPosition position = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraIdleListener idleListener;
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;

    /** Moves the camera and, as when a user's drag ends, reports the camera idle. */
    public void moveCamera(CameraUpdate update) {
        position = update.position;
        if (idleListener != null) idleListener.onCameraIdle();
    }

    public CameraPosition getCameraPosition() { return position; }
    public void setOnCameraIdleListener(OnCameraIdleListener listener) { idleListener = listener; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public UiSettings getUiSettings() { return uiSettings; }
}
