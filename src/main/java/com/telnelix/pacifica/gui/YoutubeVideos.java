/*
 * Plays one video with the YouTube Android Player API. onCreate initializes the YouTubePlayerView
 * with the developer key and this activity as listener, and the callbacks either cue the video or
 * report why initialization failed.
 */
package com.telnelix.pacifica.gui;

import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.telnelix.pacifica.R;

public class YoutubeVideos extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Request code handed to the library's recovery dialog.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private static final String YoutubeDeveloperKey = "YOUR_YOUTUBE_API_KEY";
    private YouTubePlayer YPlayer;


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_you_tube_api);
        ((YouTubePlayerView) findViewById(R.id.youtube_view)).initialize(YoutubeDeveloperKey, this);

    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Recoverable failures show the library's own dialog so the user can fix them; other
        // failures only show a toast with the reason.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format("There was an error initializing the YouTubePlayer (%1$s)", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player,
                                        boolean wasRestored) {
        this.YPlayer = player;
        // A restored player keeps its earlier state, so the fixed video is cued only on a fresh
        // start; cueVideo loads it without playing.
        if (!wasRestored) {
            player.cueVideo("gfYG_3IhtdU");


        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu has nothing in it.
        return true;
    }





}
