/*
 * Tests the construction screens under Robolectric. The tile chain runs from project list to month
 * list, picture grid and full-screen pager, and each screen is built from the intent the previous
 * click started. Further tests open ViewNotifications as a notification would, and check how
 * spaces and '&' are encoded, that SubImages "0" is skipped, that a refresh does not repeat rows,
 * and the error messages. The helpers loaded, click, rows, title, refreshed and message come from
 * EventsJobTest. The static isInternetPresent flag and Config.PAC_API are shared with the other
 * tests, so setUp and serverDown restore them.
 */
package com.telnelix.pacifica.gui;

import static com.telnelix.pacifica.gui.EventsJobTest.click;
import static com.telnelix.pacifica.gui.EventsJobTest.loaded;
import static com.telnelix.pacifica.gui.EventsJobTest.message;
import static com.telnelix.pacifica.gui.EventsJobTest.refreshed;
import static com.telnelix.pacifica.gui.EventsJobTest.rows;
import static com.telnelix.pacifica.gui.EventsJobTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.MainActivity;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.TestSupport;
import com.telnelix.pacifica.util.NetworkChangeReceiver;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Construction Update tile -> ConstructionUpdateYear -> ViewSiteProgress ->
 * ShowFullScreenSiteProgress; ViewNotifications; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstructionJobTest {

    @Before
    public void setUp() {
        // The server starts once per JVM and must be running before Config is first read.
        TestSupport.startApi();
        // Resets the flag because viewNotificationsSkipsSubImagesZero sets it false and it
        // outlives the test.
        NetworkChangeReceiver.isInternetPresent = true;
    }

    @Test
    public void constructionTileDownToFullScreenSiteProgress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.construction_update).performClick();
        ConstructionUpdate projects = Robolectric.buildActivity(ConstructionUpdate.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AdapterView<?> projectRows = loaded(projects, R.id.listview_construction);
        // rows joins every label of every row, so rows carrying two labels appear as adjacent
        // pairs.
        assertEquals("[Maple Court][Riverton][Oak Villas][Riverton][Harbour Point][Hillview]", rows(projectRows));

        Intent next = click(projects, projectRows, 0);
        // The first project row passes its id as ProjectId, here "101".
        assertEquals("101", next.getStringExtra("ProjectId"));
        ConstructionUpdateYear months = Robolectric.buildActivity(ConstructionUpdateYear.class, next).setup().get();
        AdapterView<?> monthRows = loaded(months, R.id.listview_construction);
        // Each month row shows its month and then its year, such as January then 2024.
        assertEquals("[January][2024][February][2024][March][2024]", rows(monthRows));

        // The January row opens the picture grid, whose title "January 2024" shows that month and
        // year travel in the intent.
        next = click(months, monthRows, 0);
        ViewSiteProgress pictures = Robolectric.buildActivity(ViewSiteProgress.class, next).setup().get();
        assertEquals("January 2024", title(pictures));
        AdapterView<?> grid = loaded(pictures, R.id.event_gridview);
        assertEquals(2, grid.getAdapter().getCount());

        // Clicking picture index 1 opens the pager at page 1, so the clicked position passes
        // through as the starting page.
        next = click(pictures, grid, 1);
        ShowFullScreenSiteProgress full = Robolectric.buildActivity(ShowFullScreenSiteProgress.class, next).setup().get();
        assertEquals("January 2024", title(full));
        ViewPager pager = full.findViewById(R.id.view_pager_swipe);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Each page shows its caption and its date; the date is the Createdate with the time cut
        // off, so 2024-01-28T00:00:00 becomes 2024-01-28.
        String pages = EventsJobTest.texts(pager);
        assertTrue(pages, pages.contains("[Foundation work started][2024-01-28]"));
        assertTrue(pages, pages.contains("[Excavation finished][2024-01-12]"));
        // A swipe from x 20 to x 300 drags the content right, which moves back from page 1 to page
        // 0.
        TestSupport.swipe(pager, 20, 300);
        assertEquals(0, pager.getCurrentItem());
    }

    /** Opened as a notification opens it: the pictures of that project and month. */
    @Test
    public void viewNotificationsShowsTheMonthsPictures() {
        // Here Name carries the project id "101"; spacesAreEncoded passes a project name in the
        // same extra.
        Intent intent = new Intent().putExtra("Name", "101").putExtra("Month", "January").putExtra("Year", "2024");
        ViewNotifications screen = Robolectric.buildActivity(ViewNotifications.class, intent).setup().get();
        assertEquals("January 2024", title(screen));
        loaded(screen, R.id.event_gridview);
        // The captions and dates keep the server's order and line up by index.
        assertEquals(Arrays.asList("Excavation finished", "Foundation work started"), screen.image_text);
        assertEquals(Arrays.asList("2024-01-12T00:00:00", "2024-01-28T00:00:00"), screen.created_date);
    }

    /** Names and file names with spaces go out as %20 and the pictures load from those URLs. */
    @Test
    public void spacesAreEncoded() {
        // Each space in the name and in the file name must become %20 in the stored URL.
        Intent intent = new Intent().putExtra("Name", "Maple Court").putExtra("Month", "January").putExtra("Year", "2024");
        ViewNotifications screen = Robolectric.buildActivity(ViewNotifications.class, intent).setup().get();
        loaded(screen, R.id.event_gridview);
        // Full pictures live under /Uploads/SiteProgress/ on Config.PAC_API, so "Maple Court Jan
        // 2.png" becomes Maple%20Court%20Jan%202.png.
        assertEquals(Config.PAC_API + "/Uploads/SiteProgress/Maple%20Court%20Jan%202.png", screen.image_path.get(1));

        ViewSiteProgress pictures = Robolectric.buildActivity(ViewSiteProgress.class, new Intent()
                .putExtra("Name", "101").putExtra("Month", "January").putExtra("Year", "2024")).setup().get();
        final AdapterView<?> grid = loaded(pictures, R.id.event_gridview);
        // Thumbnails come from the Thumbnails folder under the same path and are encoded the same
        // way.
        assertEquals(Config.PAC_API + "/Uploads/SiteProgress/Thumbnails/Maple%20Court%20Jan%202.png",
                pictures.thumbnail.get(1));
        // A name with '&' reaches the query whole on both screens.
        intent.putExtra("Name", "Rose & Thorn");
        // create() alone builds the URL field without a full setup. getQueryParameter decodes the
        // value, so an '&' left unencoded would cut ProjectName to "Rose ".
        assertEquals("Rose & Thorn", Uri.parse(Robolectric.buildActivity(ViewSiteProgress.class, intent).create().get()
                .CONSTRUCTION_PROGRESS_IMAGES_API).getQueryParameter("ProjectName"));
        // ViewNotifications keeps its URL in a field with a different name, but the same encoding
        // rule holds.
        assertEquals("Rose & Thorn", Uri.parse(Robolectric.buildActivity(ViewNotifications.class, intent).create().get()
                .SITE_PROGRESS_IMAGES_API).getQueryParameter("ProjectName"));
        // Glide replaces its placeholder (R.drawable.load) once the picture has come.
        TestSupport.waitUntil(() -> grid.getChildCount() == 2
                && shadowOf(((ImageView) ((ViewGroup) grid.getChildAt(1)).getChildAt(0)).getDrawable()).getCreatedFromResId()
                        != R.drawable.load);
    }

    /** An element whose SubImages is "0" is left out of all four lists. */
    @Test
    public void viewNotificationsSkipsSubImagesZero() {
        // Offline, setup loads nothing from the server, so the grid holds only what processFinish
        // is given.
        NetworkChangeReceiver.isInternetPresent = false;
        ViewNotifications screen = Robolectric.buildActivity(ViewNotifications.class, new Intent()
                .putExtra("Name", "101").putExtra("Month", "May").putExtra("Year", "2024")).setup().get();
        // The second argument names the request the answer belongs to. The first element, with
        // SubImages "0", is dropped. The second is kept with its spaces encoded, so "a b.png"
        // becomes "a%20b.png".
        screen.processFinish("{\"Statuscode\":\"1\",\"Data\":["
                + "{\"SubImages\":\"0\",\"ThumbnailImagePath\":\"x.png\",\"Details\":\"Skipped\",\"Createdate\":\"2024-05-01T00:00:00\"},"
                + "{\"SubImages\":\"a b.png\",\"ThumbnailImagePath\":\"t b.png\",\"Details\":\"Kept\",\"Createdate\":\"2024-05-02T00:00:00\"}]}",
                "Site_Progress_Images");
        AdapterView<?> grid = screen.findViewById(R.id.event_gridview);
        // One grid item and one entry in each list show that the skipped element was left out of
        // all four lists together.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("a%20b.png"), screen.image_path);
        assertEquals(Arrays.asList("t%20b.png"), screen.thumbnail);
        assertEquals(Arrays.asList("Kept"), screen.image_text);
        assertEquals(Arrays.asList("2024-05-02T00:00:00"), screen.created_date);
    }

    /** A pull reloads once; nothing is repeated, and rows still open their own project. */
    @Test
    public void pullToRefreshDoesNotDuplicate() {
        // The same month intent serves both the grid screen and the notification screen below.
        Intent month = new Intent().putExtra("Name", "101").putExtra("Month", "January").putExtra("Year", "2024");
        ViewSiteProgress pictures = Robolectric.buildActivity(ViewSiteProgress.class, month).setup().get();
        AdapterView<?> grid = loaded(pictures, R.id.event_gridview);
        // After the pull the count stays 2, so the reload replaced the pictures rather than adding
        // to them.
        refreshed(pictures, R.id.eventpics_swipe_refresh_layout);
        assertEquals(2, grid.getAdapter().getCount());
        // The full-screen intent carries the caption and date lists, which must hold 2 entries
        // each, not 4.
        Intent next = click(pictures, grid, 1);
        assertEquals(2, next.getStringArrayListExtra("image_text").size());
        assertEquals(2, next.getStringArrayListExtra("created_date").size());

        ViewNotifications screen = Robolectric.buildActivity(ViewNotifications.class, month).setup().get();
        grid = loaded(screen, R.id.event_gridview);
        // On ViewNotifications the refresh layout uses the projects_swipe_refresh_layout id.
        refreshed(screen, R.id.projects_swipe_refresh_layout);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, screen.image_text.size());

        ConstructionUpdate projects = Robolectric.buildActivity(ConstructionUpdate.class).setup().get();
        loaded(projects, R.id.listview_construction);
        // The server's list changes between the two loads.
        projects.Projects_Categories_API = Config.PAC_API + "/API/SiteProgressImages/GetProject?ProjectStatus=Completed";
        refreshed(projects, R.id.construction_swipe_refresh_layout);
        AdapterView<?> rows = projects.findViewById(R.id.listview_construction);
        // Only the new list shows, so the reload replaced the old rows.
        assertEquals("[Cedar Heights][Lakeside][Pine Residency][Riverton]", rows(rows));
        // The first row now opens project 102, so row clicks read the reloaded list and not the
        // old ids.
        assertEquals("102", click(projects, rows, 0).getStringExtra("ProjectId"));
    }

    /** No records and network error on the construction screens. */
    @Test
    public void listMessages() {
        // The server has no months for project 104, so the screen shows its empty-list message.
        ConstructionUpdateYear months = Robolectric.buildActivity(ConstructionUpdateYear.class,
                new Intent().putExtra("ProjectId", "104")).setup().get();
        assertEquals("No records found", message(months, R.id.response_construction));

        // The server is down: the error shows, and a pull's spinner stops on each screen.
        TestSupport.serverDown(() -> {
            Intent month = new Intent().putExtra("Name", "101").putExtra("Month", "January").putExtra("Year", "2024");
            ViewSiteProgress pictures = Robolectric.buildActivity(ViewSiteProgress.class, month).setup().get();
            // Every request to the unreachable port fails, so the grid screen shows the network
            // error.
            assertEquals("Network error. Please try again later.", message(pictures, R.id.response_event_pics));
            // Each screen's spinner, started by a pull whose request fails, must stop.
            TestSupport.failedRefreshStops(pictures.findViewById(R.id.eventpics_swipe_refresh_layout));
            // A new screen is built inside serverDown so its request also goes to the unreachable
            // port.
            TestSupport.failedRefreshStops(Robolectric.buildActivity(ViewNotifications.class, month).setup().get()
                    .findViewById(R.id.projects_swipe_refresh_layout));
            // The month list is checked the same way, with the project given through ProjectId.
            TestSupport.failedRefreshStops(Robolectric.buildActivity(ConstructionUpdateYear.class,
                    new Intent().putExtra("ProjectId", "101")).setup().get().findViewById(R.id.construction_swipe_refresh_layout));
        });
    }
}
