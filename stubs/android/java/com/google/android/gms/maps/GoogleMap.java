/*
 * Plain stand-in for the Google Maps Android API (play-services-maps), because no registry serves
 * a working one: the real library is not on Maven Central and renders through Google Play
 * services. It keeps the camera target and the markers so they can be checked, and shows them as
 * text.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The map of one SupportMapFragment. Its state is written to the fragment's text view. */
public final class GoogleMap {

    private TextView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition;

    GoogleMap() {
    }

    void setView(TextView view) {
        this.view = view;
        showState();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        showState();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
        showState();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Where moveCamera last put the camera; null before the first move. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Stand-in only: every marker added so far, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    private void showState() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (cameraPosition != null) {
            text.append("Map at ").append(cameraPosition.target).append(", zoom ").append(cameraPosition.zoom);
        }
        if (!markers.isEmpty()) {
            text.append('\n').append(markers.get(markers.size() - 1).getTitle());
        }
        view.setText(text);
    }
}
