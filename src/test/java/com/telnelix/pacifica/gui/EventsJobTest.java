/*
 * Drives the events screens under Robolectric from the home tile through the project list, the
 * event list and the picture grid to the full-screen pager, checking row texts, the URL-encoded
 * name each tap passes on and the pager's position. Other tests feed empty, error-status, failed
 * and offline loads and read the message view or toast each one shows. A further test checks that
 * a pull-to-refresh leaves row and picture counts as they were. The static helpers at the end wait
 * on adapters, message visibility and refresh spinners through TestSupport.waitUntil, and flatten
 * row views into bracketed texts so that a whole list compares as one string.
 */
package com.telnelix.pacifica.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.telnelix.pacifica.TestSupport.pull;
import static com.telnelix.pacifica.TestSupport.swipe;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.MainActivity;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.TestSupport;
import com.telnelix.pacifica.util.NetworkChangeReceiver;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Events tile -> EventsList -> EventPics -> FullScreenSwipeActivity, and its list rules. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobTest {

    @Before
    public void setUp() {
        TestSupport.startApi();
        // The flag is static and outlives a test in the same process, so each test sets it again
        // before building any screen.
        NetworkChangeReceiver.isInternetPresent = true;
    }

    @Test
    public void eventsTileDownToFullScreenPicture() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.events).performClick();
        // The intent the tile started is handed to buildActivity, so Events sees exactly the
        // extras MainActivity sent.
        Events events = Robolectric.buildActivity(Events.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AdapterView<?> projects = loaded(events, R.id.listview_events);
        // Riverton appears twice, so the project list keeps duplicate names rather than merging
        // them.
        assertEquals("[Maple Court][Riverton][Oak Villas][Riverton]", rows(projects));

        Intent next = click(events, projects, 0);
        // Names travel URL-encoded, a space as %20, which is why the hand-built intents below use
        // the same form.
        assertEquals("Maple%20Court", next.getStringExtra("ProjectName"));
        EventsList eventsList = Robolectric.buildActivity(EventsList.class, next).setup().get();
        AdapterView<?> eventRows = loaded(eventsList, R.id.listview_events);
        // Four texts here with a tap on position 1 giving Open House fit rows of two text views
        // each: row 0 is Ground Breaking with its description, and row 1 is Open House with its
        // description.
        assertEquals("[Ground Breaking][Foundation stone ceremony][Open House][Show flat opening weekend]", rows(eventRows));

        next = click(eventsList, eventRows, 1);
        assertEquals("Open%20House", next.getStringExtra("EventName"));
        EventPics pics = Robolectric.buildActivity(EventPics.class, next).setup().get();
        assertEquals("Open House", title(pics));
        AdapterView<?> grid = loaded(pics, R.id.event_gridview);
        assertEquals(3, grid.getAdapter().getCount());

        // Tapping the second picture passes every path of the event, not just the tapped one, and
        // the pager opens at that index.
        next = click(pics, grid, 1);
        FullScreenSwipeActivity full = Robolectric.buildActivity(FullScreenSwipeActivity.class, next).setup().get();
        assertEquals("Open House", title(full));
        ViewPager pager = full.findViewById(R.id.view_pager_swipe);
        // Each path is Config.Event_Gallery_Path followed by the file name, and index 1 matches
        // the tapped position.
        assertEquals(Config.Event_Gallery_Path + "open-house-2.png", next.getStringArrayListExtra("image_path").get(1));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // One swipe moves the pager from item 1 to item 2, the last of its three pages.
        swipe(pager, 300, 20);
        assertEquals(2, pager.getCurrentItem());
    }

    /** No records, try again, network error, offline toast (start and refresh). */
    @Test
    public void listMessagesAndOffline() {
        EventPics noPics = Robolectric.buildActivity(EventPics.class,
                new Intent().putExtra("EventName", "Site%20Visit%20Day")).setup().get();
        assertEquals("No records found", message(noPics, R.id.response_event_pics));

        EventsList eventsList = Robolectric.buildActivity(EventsList.class,
                new Intent().putExtra("ProjectName", "Maple%20Court")).setup().get();
        // Waiting for the real load first keeps its response from arriving after the injected one
        // below and overwriting the message.
        loaded(eventsList, R.id.listview_events);
        // processFinish is called directly, as a finished request would call it; a Statuscode of
        // -1 selects the try-again text.
        eventsList.processFinish("{\"Statuscode\":\"-1\"}", "Events");
        assertEquals("Something went wrong. Please try again.", message(eventsList, R.id.response_events));

        // The server is down: the error shows, and a pull's spinner stops on each screen.
        TestSupport.serverDown(() -> {
            Events events = Robolectric.buildActivity(Events.class).setup().get();
            assertEquals("Network error. Please try again later.", message(events, R.id.response_events));
            TestSupport.failedRefreshStops(events.findViewById(R.id.events_swipe_refresh_layout));
            TestSupport.failedRefreshStops(Robolectric.buildActivity(EventsList.class, new Intent().putExtra("ProjectName",
                    "Maple%20Court")).setup().get().findViewById(R.id.events_swipe_refresh_layout));
            TestSupport.failedRefreshStops(Robolectric.buildActivity(EventPics.class, new Intent().putExtra("EventName",
                    "Open%20House")).setup().get().findViewById(R.id.eventpics_swipe_refresh_layout));
        });

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Events shows the offline toast at start instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        Events offline = Robolectric.buildActivity(Events.class).setup().get();
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
        // Clearing the toast here means the next assertion can only pass if the pull raised a
        // fresh one.
        ShadowToast.reset();
        SwipeRefreshLayout swipe = offline.findViewById(R.id.events_swipe_refresh_layout);
        pull(swipe);
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        // No load ran, so the list never received an adapter.
        assertNull(((AdapterView<?>) offline.findViewById(R.id.listview_events)).getAdapter());
    }

    /** A pull reloads once: the rows and the pictures handed to the full screen are not repeated. */
    @Test
    public void pullToRefreshDoesNotDuplicate() {
        Events events = Robolectric.buildActivity(Events.class).setup().get();
        loaded(events, R.id.listview_events);
        refreshed(events, R.id.events_swipe_refresh_layout);
        assertEquals("[Maple Court][Riverton][Oak Villas][Riverton]", rows(events.findViewById(R.id.listview_events)));

        EventPics pics = Robolectric.buildActivity(EventPics.class,
                new Intent().putExtra("EventName", "Open%20House")).setup().get();
        loaded(pics, R.id.event_gridview);
        // The pull reloads the grid, and the next lines check that the reload replaced the
        // pictures rather than appending to them.
        refreshed(pics, R.id.eventpics_swipe_refresh_layout);
        AdapterView<?> grid = pics.findViewById(R.id.event_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Three paths after a refresh show that the list handed to the full screen was rebuilt,
        // not added to.
        assertEquals(3, click(pics, grid, 2).getStringArrayListExtra("image_path").size());
    }

    // Helpers shared with ConstructionJobTest.

    static AdapterView<?> loaded(Activity activity, int id) {
        final AdapterView<?> list = activity.findViewById(id);
        // This needs at least one row, so a screen whose load comes back empty would never satisfy
        // it; use message() for those.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static String message(Activity activity, int id) {
        final TextView text = activity.findViewById(id);
        // The message view stays hidden until a load ends, so its visibility marks that the text
        // is final.
        TestSupport.waitUntil(() -> text.getVisibility() == View.VISIBLE);
        return text.getText().toString();
    }

    /** Pulls the list down, as a user does, then waits for the reload to finish. */
    static void refreshed(Activity activity, int id) {
        final SwipeRefreshLayout swipe = activity.findViewById(id);
        pull(swipe);
        // Checking that the spinner is on first proves the pull started a reload; otherwise the
        // wait below would pass at once.
        assertEquals(true, swipe.isRefreshing());
        TestSupport.waitUntil(() -> !swipe.isRefreshing());
    }

    /** Taps a row and returns the intent it started. */
    static Intent click(Activity activity, AdapterView<?> list, int position) {
        // The row view is built with getView and the position doubles as the item id, then the
        // intent the tap started is read back, or null if nothing started.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String title(AppCompatActivity activity) {
        // This only works when the action bar's custom view is a TextView; any other view throws
        // ClassCastException here.
        return ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString();
    }

    /** The texts of every row, each in brackets. */
    static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With a null convertView, getView builds a fresh view for every row, so no texts are
            // left over from another row.
            texts(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    /**
     * Walks the tree depth first and appends each TextView's text, so a row of two text views
     * gives "[name][details]"; Button subclasses TextView and is included, while other leaf views
     * add nothing.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
