/*
 * Plain stand-in for the YouTube Android Player API, because no registry serves a working one
 * (the real library is a jar handed out by Google and plays through the YouTube app). The player
 * plays nothing; it keeps the video it was given so that can be checked, and shows its id.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/** Activity base for screens holding a YouTubePlayerView. */
public class YouTubeBaseActivity extends Activity {
}
