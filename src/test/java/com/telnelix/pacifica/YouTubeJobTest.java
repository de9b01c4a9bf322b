/*
 * Tests the Videos list screen and the YouTube player screen under Robolectric. setUp starts the
 * API server and resets the static NetworkChangeReceiver.isInternetPresent flag, because tests
 * change it and it outlives each test. Requests run on real threads, so the tests pump the main
 * looper with waitUntil until rows appear. Some steps call processFinish directly with a JSON
 * answer and a tag so that each response branch runs without the server. titles reads the titles
 * of the rows that are laid out.
 */
package com.telnelix.pacifica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.telnelix.pacifica.gui.YouTubeActivity;
import com.telnelix.pacifica.gui.YoutubeVideos;
import com.telnelix.pacifica.util.NetworkChangeReceiver;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Videos tile's list and the YouTube player screen. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeJobTest {

    @Before
    public void setUp() {
        // The server starts once per JVM and must be running before Config is first read.
        TestSupport.startApi();
        // Reset here because listMessagesAndOfflineToast leaves the flag false, and a later test
        // would otherwise start offline.
        NetworkChangeReceiver.isInternetPresent = true;
    }

    @Test
    public void videosTileListsVideosOpensOneAndRefreshesOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.videos).performClick();
        // Robolectric only records the started intent, so the test builds the next screen from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        YouTubeActivity videos = Robolectric.buildActivity(YouTubeActivity.class, next).setup().get();
        RecyclerView list = videos.findViewById(R.id.list_videos);
        // getChildCount counts rows that are laid out, not adapter items, so this waits until both
        // loaded videos are bound.
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Videos", videos.getSupportActionBar().getTitle());
        assertEquals("[Site Walk][Show Flat Tour]", titles(list));

        // Clicking the second row starts an ACTION_VIEW intent whose watch URL is built from that
        // video's id.
        list.getChildAt(1).performClick();
        Intent open = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.youtube.com/watch?v=show-flat-tour.mp4", open.getDataString());

        SwipeRefreshLayout swipe = videos.findViewById(R.id.videos_swipe_refresh_layout);
        // pull sends real touch events and then calls onAnimationEnd, so the refresh listener runs
        // and the spinner must already be on.
        TestSupport.pull(swipe);
        assertTrue(swipe.isRefreshing());
        // Waits for both the spinner to stop and rows to be present again before the list is read.
        TestSupport.waitUntil(() -> !swipe.isRefreshing() && list.getChildCount() > 0);
        // A further second lets the list lay out before the adapter count is checked; a count of 2
        // shows the reload replaced the rows rather than adding to them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("[Site Walk][Show Flat Tour]", titles(list));

        // A link with no video id is left out whole: each title stays with its own video.
        videos.processFinish("{\"Statuscode\":\"1\",\"Data\":[{\"Url\":\"https://www.example.com/x\",\"Title\":\"No id\"},"
                + "{\"Url\":\"youtu.be/abc_DEF-12\",\"Title\":\"Tour\"}]}", "Videos");
        // This answer is added to the rows already shown: the example.com link has no id and is
        // dropped, so only Tour is added and the count goes from 2 to 3.
        TestSupport.waitUntil(() -> list.getChildCount() == 3);
        assertEquals("[Site Walk][Show Flat Tour][Tour]", titles(list));

        // The activity is built inside serverDown so its request goes to the unreachable port;
        // failedRefreshStops then checks that the failed request turns the spinner off.
        TestSupport.serverDown(() -> TestSupport.failedRefreshStops(Robolectric.buildActivity(YouTubeActivity.class)
                .setup().get().findViewById(R.id.videos_swipe_refresh_layout)));
    }

    @Test
    public void youtubeVideosCuesItsVideo() {
        // Built with no extras, the screen cues the id checked below.
        YoutubeVideos player = Robolectric.buildActivity(YoutubeVideos.class).setup().get();
        YouTubePlayerView view = player.findViewById(R.id.youtube_view);
        assertEquals("gfYG_3IhtdU", view.getCuedVideoId());
    }

    @Test
    public void getVideoIdReadsEachLinkForm() {
        // Only constructed, not set up, since getVideoId needs no lifecycle and no request is
        // wanted.
        YouTubeActivity videos = Robolectric.buildActivity(YouTubeActivity.class).get();
        // Covers the v query parameter with other parameters before or after it, the videos,
        // embed, v and e path forms, the youtu.be short form, and the same forms with %3D or %2F.
        // In every form the id stops at &, ? or #.
        String[] links = {
                "youtube.com/watch?v=abc_DEF-12&t=5",
                "youtube.com/videos/abc_DEF-12",
                "youtube.com/embed/abc_DEF-12?rel=0",
                "youtu.be/abc_DEF-12#t=5",
                "youtube.com/v/abc_DEF-12",
                "youtube.com/e/abc_DEF-12",
                "youtube.com/watch?v%3Dabc_DEF-12",
                "youtube.com/watch?feature=player_embedded&v=abc_DEF-12",
                "youtube.com%2Fvideos%2Fabc_DEF-12",
                "youtube.com%2Fembed%2Fabc_DEF-12",
                "youtu.be%2Fabc_DEF-12",
                "youtube.com%2Fv%2Fabc_DEF-12"};
        for (String link : links) {
            assertEquals(link, "abc_DEF-12", videos.getVideoId(link));
        }
        // A link that matches no form gives an empty string, not null.
        assertEquals("", videos.getVideoId("https://www.example.com/abc_DEF-12"));
    }

    @Test
    public void listMessagesAndOfflineToast() {
        // With the flag false before setup, the screen shows the offline toast and opens no
        // dialog.
        NetworkChangeReceiver.isInternetPresent = false;
        YouTubeActivity offline = Robolectric.buildActivity(YouTubeActivity.class).setup().get();
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Loaded, then the connection drops: a pull only toasts and keeps the rows.
        NetworkChangeReceiver.isInternetPresent = true;
        YouTubeActivity videos = Robolectric.buildActivity(YouTubeActivity.class).setup().get();
        RecyclerView list = videos.findViewById(R.id.list_videos);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        // The connection drops after the rows are loaded.
        NetworkChangeReceiver.isInternetPresent = false;
        // Clears earlier toasts so the next check sees only the toast from the pull.
        ShadowToast.reset();
        SwipeRefreshLayout swipe = videos.findViewById(R.id.videos_swipe_refresh_layout);
        TestSupport.pull(swipe);
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
        // The offline pull must not leave the spinner on or clear the two loaded rows.
        assertFalse(swipe.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());

        // The offline screen has no rows, so its response text shows each message clearly.
        TextView response = offline.findViewById(R.id.response_videos);
        // Statuscode "0" gives "No records found", "-1" gives the general error, and a null answer
        // gives the network error; each answer makes the message visible.
        offline.processFinish("{\"Statuscode\":\"0\",\"Data\":[]}", "Videos");
        assertEquals(View.VISIBLE, response.getVisibility());
        assertEquals("No records found", response.getText().toString());
        offline.processFinish("{\"Statuscode\":\"-1\"}", "Videos");
        assertEquals("Something went wrong. Please try again.", response.getText().toString());
        offline.processFinish(null, "Videos");
        assertEquals("Network error. Please try again later.", response.getText().toString());
    }

    @Test
    public void playerFailureShowsDialogOrToast() {
        YoutubeVideos player = Robolectric.buildActivity(YoutubeVideos.class).setup().get();
        YouTubePlayerView view = player.findViewById(R.id.youtube_view);
        // SERVICE_MISSING shows a dialog, while INTERNAL_ERROR shows a toast that names the
        // result.
        player.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        player.onInitializationFailure(view, YouTubeInitializationResult.INTERNAL_ERROR);
        assertEquals("There was an error initializing the YouTubePlayer (INTERNAL_ERROR)", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Joins the bracketed titles in child order, so rows that are not laid out are left out.
     */
    private static String titles(RecyclerView list) {
        String titles = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            titles += "[" + ((TextView) list.getChildAt(i).findViewById(R.id.list_item_youtube_title)).getText() + "]";
        }
        return titles;
    }
}
