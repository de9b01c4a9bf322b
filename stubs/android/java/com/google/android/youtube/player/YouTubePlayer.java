/*
 * Plain stand-in for the YouTube Android Player API, because no registry serves a working one
 * (the real library is a jar handed out by Google and plays through the YouTube app). The player
 * plays nothing; it keeps the video it was given so that can be checked, and shows its id.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads the video without starting it. */
    void cueVideo(String videoId);

    /** What gives out players; YouTubePlayerView is one. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
