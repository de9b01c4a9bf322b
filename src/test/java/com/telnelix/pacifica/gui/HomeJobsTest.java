/*
 * Exercises the About Us, logo and notifications tiles of the home screen with Robolectric, using
 * the launch, idleFor, shows and started helpers from LaunchJobTest. The logo test steps the main
 * looper clock to catch the moment the views appear. The notifications tests check that opening
 * the list, pressing back or tapping the up arrow clears posted notifications and the badge count.
 * They also check that each row's LinkTag picks the screen it opens and that its CreatedDate sets
 * the month and year fields. setUp resets static Config values, because they outlive a single
 * test.
 */
package com.telnelix.pacifica.gui;

import static com.telnelix.pacifica.LaunchJobTest.idleFor;
import static com.telnelix.pacifica.LaunchJobTest.launch;
import static com.telnelix.pacifica.LaunchJobTest.shows;
import static com.telnelix.pacifica.LaunchJobTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.MainActivity;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.TestSupport;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** About Us, logo and notifications tiles of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        TestSupport.startApi();
        // Both values are static, so a count left by an earlier test would otherwise show a badge
        // here.
        Config.isFirstTime = false;
        Config.NOTIFICATION_COUNT = 0;
    }

    private static <T> T open(MainActivity main, int tile, Class<T> screen) {
        main.findViewById(tile).performClick();
        // The raw Class cast lets a generic screen type reach buildActivity; the result is an
        // unchecked cast to T.
        return (T) Robolectric.buildActivity((Class) screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aboutUsShowsProfileAndPromotersPages() {
        AboutUs about = open(launch(), R.id.about_us, AboutUs.class);
        ViewPager pager = about.findViewById(R.id.about_us_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Profile", pager.getAdapter().getPageTitle(0));
        assertEquals("Promoters", pager.getAdapter().getPageTitle(1));
        assertTrue(shows(pager, about.getString(R.string.vision_text)));
        assertTrue(shows(pager, about.getString(R.string.history_text)));
        assertTrue(shows(pager, about.getString(R.string.promoters_text)));
    }

    @Test
    public void logoScreenRevealsViewsShowsVersionPolicyAndContact() {
        MainActivity main = launch();
        // The start time is taken before the tile opens, so the idleFor below moves the clock to
        // 199 ms after that point, just short of the reveal.
        long start = SystemClock.uptimeMillis();
        PacificaActivity logo = open(main, R.id.pacifica_logo, PacificaActivity.class);
        int[] reveal = {R.id.pacifica_img, R.id.pacifica_title, R.id.pacifica_details, R.id.contact_us_btn};
        idleFor(start + 199 - SystemClock.uptimeMillis());
        for (int id : reveal) {
            assertEquals(View.INVISIBLE, logo.findViewById(id).getVisibility());
        }
        logo.findViewById(R.id.contact_us_btn).performClick();
        // While the button is still invisible, a tap on it starts nothing.
        assertNull(started(logo));
        // One more millisecond reaches 200 ms, when the image appears first.
        idleFor(1);
        assertEquals(View.VISIBLE, logo.findViewById(R.id.pacifica_img).getVisibility());
        // By about 2000 ms the other views follow; isShown also requires every ancestor to be
        // visible.
        idleFor(1800);
        for (int id : reveal) {
            assertTrue(logo.findViewById(id).isShown());
        }
        assertTrue(shows(logo.findViewById(R.id.version), "Version 1.0"));

        logo.findViewById(R.id.policy).performClick();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(policy.getWindow().getDecorView(), logo.getString(R.string.privacy_policy_text)));
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal posted by the button run before isShowing is read.
        idleFor(0);
        assertFalse(policy.isShowing());

        logo.findViewById(R.id.contact_us_btn).performClick();
        assertEquals(ContactsUs.class.getName(), started(logo));
    }

    @Test
    public void notificationsTileClearsBadgeAndRowOpensItsScreen() {
        // The count is set before launch so that opening the list has a badge to clear.
        Config.NOTIFICATION_COUNT = 2;
        MainActivity main = launch();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1, new Notification());
        Notifications list = open(main, R.id.notification_layout, Notifications.class);
        assertEquals(0, Config.NOTIFICATION_COUNT);
        assertEquals(0, shadowOf(manager).size());
        // The badge is hidden only after the main looper has run for a while, so it is checked
        // after idling.
        idleFor(1000);
        assertFalse(main.findViewById(R.id.badge).isShown());

        final ListView rows = list.findViewById(R.id.notifications_listview);
        TestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 7);
        // populateItems lays out the rows so getChildAt returns real views.
        shadowOf(rows).populateItems();
        assertTrue(shows(rows.getChildAt(0), "The spring issue of Pac Buzz is out."));
        assertTrue(shows(rows.getChildAt(0), "2024-03-25"));
        shadowOf(rows).performItemClick(0);
        assertEquals(PacBuzz.class.getName(), started(list));

        manager.notify(2, new Notification());
        list.onBackPressed();
        // Pressing back cancels notifications again, including one posted after the list opened.
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * Each LinkTag's screen; the date before "T" gives month and year, a date that does not parse
     * keeps the last ones; after a pull-to-refresh a row opens the screen of its new LinkTag; the
     * up arrow cancels posted notifications.
     */
    @Test
    public void linkTagsDatesRefreshAndUpArrow() throws Exception {
        Notifications list = Robolectric.buildActivity(Notifications.class).setup().get();
        final ListView rows = list.findViewById(R.id.notifications_listview);
        TestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 7);
        // The null at the end means the seventh row's LinkTag opens nothing, yet its date still
        // sets March 2024 like the rows before it.
        Class<?>[] screens = {PacBuzz.class, YouTubeActivity.class, Events.class, ProjectCategories.class,
                EDocuments.class, ConstructionUpdate.class, null};
        for (int i = 0; i < screens.length; i++) {
            shadowOf(rows).performItemClick(i);
            assertEquals(screens[i] == null ? null : screens[i].getName(), started(list));
            assertEquals("March", list.month);
            assertEquals("2024", list.year);
        }

        TestSupport.refresh((SwipeRefreshLayout) list.findViewById(R.id.activity_notification_swipe_refresh_layout));
        // After the refresh, the injected response replaces the seven rows with these two.
        list.processFinish("{\"Statuscode\":\"1\",\"Data\":["
                + "{\"MoreDetails\":\"A\",\"CreatedDate\":\"2019-12-31\",\"LinkTag\":\"Event\"},"
                + "{\"MoreDetails\":\"B\",\"CreatedDate\":\"soon\",\"LinkTag\":\"Video\"}]}", "Notifications");
        shadowOf(rows).performItemClick(0);
        assertEquals(Events.class.getName(), started(list));
        // The part before any "T" of 2019-12-31 parses to December 2019.
        assertEquals("December", list.month);
        assertEquals("2019", list.year);
        shadowOf(rows).performItemClick(1);
        assertEquals(YouTubeActivity.class.getName(), started(list));
        // "soon" does not parse, so month and year keep the December 2019 set by the previous tap.
        assertEquals("December", list.month);

        NotificationManager manager = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(3, new Notification());
        // The home menu item cancels posted notifications and finishes the screen.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertEquals(0, shadowOf(manager).size());
        assertTrue(list.isFinishing());

        // A refresh that fails while the server is down must still stop the notifications spinner.
        TestSupport.serverDown(() -> TestSupport.failedRefreshStops(Robolectric.buildActivity(Notifications.class)
                .setup().get().findViewById(R.id.activity_notification_swipe_refresh_layout)));
    }
}
