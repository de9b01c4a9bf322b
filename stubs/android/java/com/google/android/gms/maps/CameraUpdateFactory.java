/*
 * Plain stand-in for the Google Maps Android API (play-services-maps), because no registry serves
 * a working one: the real library is not on Maven Central and renders through Google Play
 * services. It keeps the camera target and the markers so they can be checked, and shows them as
 * text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
