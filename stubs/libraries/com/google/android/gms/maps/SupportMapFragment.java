/*
 * Stand-in for Google Play services maps and location: with no Play services on this host the
 * real map is never handed over, so this keeps a camera target that moveCamera and a drag move.
 * Only the members that the app calls.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private float downX, downY;

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.rgb(200, 230, 201));
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setText("Peta: geser untuk memilih lokasi");
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // One screen width is about 0.05 degrees at the app's zoom of 13.
                double perPixel = 0.05 / Math.max(1, v.getWidth());
                LatLng target = map.getCameraPosition().target;
                LatLng moved = new LatLng(target.latitude + (event.getY() - downY) * perPixel,
                        target.longitude - (event.getX() - downX) * perPixel);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(moved, map.getCameraPosition().zoom));
            }
            return true;
        });
        return view;
    }
}
