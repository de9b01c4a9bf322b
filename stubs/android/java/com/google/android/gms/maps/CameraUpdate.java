/*
 * Plain stand-in for the Google Maps Android API (play-services-maps), because no registry serves
 * a working one: the real library is not on Maven Central and renders through Google Play
 * services. It keeps the camera target and the markers so they can be checked, and shows them as
 * text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move: its target and zoom. Made by CameraUpdateFactory. */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
