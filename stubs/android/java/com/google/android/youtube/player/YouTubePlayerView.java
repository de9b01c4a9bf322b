/*
 * Plain stand-in for the YouTube Android Player API, because no registry serves a working one
 * (the real library is a jar handed out by Google and plays through the YouTube app). The player
 * plays nothing; it keeps the video it was given so that can be checked, and shows its id.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * View of one player. initialize() hands the listener a player at once (never restored); the
 * view then shows the id of the video cued in it.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private TextView videoTextView;
    private StandInPlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
        init(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        videoTextView = new TextView(context);
        videoTextView.setTextColor(Color.WHITE);
        videoTextView.setGravity(Gravity.CENTER);
        addView(videoTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = new StandInPlayer();
        listener.onInitializationSuccess(this, player, false);
    }

    /** Stand-in only: the video last cued, or null. */
    public String getCuedVideoId() {
        return player == null ? null : player.cuedVideoId;
    }

    private class StandInPlayer implements YouTubePlayer {

        String cuedVideoId;

        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
            videoTextView.setText("Video " + videoId);
        }
    }
}
