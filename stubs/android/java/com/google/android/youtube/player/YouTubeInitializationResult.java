/*
 * Plain stand-in for the YouTube Android Player API, because no registry serves a working one
 * (the real library is a jar handed out by Google and plays through the YouTube app). The player
 * plays nothing; it keeps the video it was given so that can be checked, and shows its id.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** Why a player could not be initialised. The stand-in player always initialises. */
public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    SERVICE_MISSING;

    /** True when the user can fix the problem, e.g. by installing the YouTube app. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube app is needed to play this video.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
