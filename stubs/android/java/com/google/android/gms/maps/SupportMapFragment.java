/*
 * Plain stand-in for the Google Maps Android API (play-services-maps), because no registry serves
 * a working one: the real library is not on Maven Central and renders through Google Play
 * services. It keeps the camera target and the markers so they can be checked, and shows them as
 * text.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Fragment holding one GoogleMap, shown as a text view with the camera target and the title of
 * the last marker. Like the real one, getMapAsync hands the map over later, on the main thread.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(200);
        map.setView(view);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
