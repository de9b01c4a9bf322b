/*
 * Plain stand-in for the Google Maps Android API (play-services-maps), because no registry serves
 * a working one: the real library is not on Maven Central and renders through Google Play
 * services. It keeps the camera target and the markers so they can be checked, and shows them as
 * text.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
