/*
 * Robolectric tests that walk the Projects path against the stub API: categories, cities and the
 * project list, down to a project's details. They also cover the actions on the details screen,
 * from links and dialling to the brochure download and the gallery with its full-screen swipe. A
 * third test checks refreshes, empty answers, a down server and a lost network. The static helpers
 * open a loaded details screen, take the next started intent and read texts, and
 * ProjectDetailsRulesTest reuses them.
 */
package com.telnelix.pacifica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.telnelix.pacifica.gui.FullScreenSwipeActivity;
import com.telnelix.pacifica.gui.ProjectCategories;
import com.telnelix.pacifica.gui.ProjectCities;
import com.telnelix.pacifica.gui.ProjectDetails;
import com.telnelix.pacifica.gui.ProjectGallery;
import com.telnelix.pacifica.gui.ProjectStatus;
import com.telnelix.pacifica.util.NetworkChangeReceiver;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The Projects tile down to a project's details, and the actions there. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsJobTest {

    @Before
    public void setUp() {
        TestSupport.startApi();
        // Other tests set this static flag to false, so each test starts online.
        NetworkChangeReceiver.isInternetPresent = true;
    }

    @Test
    public void projectsTileBrowsesToDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.projects).performClick();
        // Each screen is built from the intent the previous screen started, so the ids it passes
        // down are exercised.
        ProjectCategories categories = Robolectric.buildActivity(ProjectCategories.class, next(main)).setup().get();
        assertEquals("Residential|Commercial|Villas", rows(categories, 3));

        ListView list = categories.findViewById(R.id.listview_projects);
        // A null view with position 0 is enough to fire the list's item click listener.
        list.performItemClick(null, 0, 0);
        ProjectCities cities = Robolectric.buildActivity(ProjectCities.class, next(categories)).setup().get();
        assertEquals("Riverton|Lakeside", rows(cities, 2));

        ((ListView) cities.findViewById(R.id.listview_projects)).performItemClick(null, 0, 0);
        Intent toStatus = next(cities);
        // Ids are passed between screens as String extras, not ints.
        assertEquals("1", toStatus.getStringExtra("ProjectCityId"));
        ProjectStatus status = Robolectric.buildActivity(ProjectStatus.class, toStatus).setup().get();
        assertEquals("Maple Court|Pine Residency", rows(status, 2));

        ((ListView) status.findViewById(R.id.listview_projects)).performItemClick(null, 0, 0);
        final ProjectDetails details = Robolectric.buildActivity(ProjectDetails.class, next(status)).setup().get();
        // Details load asynchronously, so the test waits until the details layout is shown before
        // reading it.
        TestSupport.waitUntil(() -> details.findViewById(R.id.project_details_layout).isShown());
        assertEquals("Maple Court", text(details, R.id.project_title));
        assertEquals("12 Maple Road, Riverton", text(details, R.id.project_address));
        assertEquals("Residential", text(details, R.id.project_category));
        assertEquals("$ 45.50 Lakhs onwards", text(details, R.id.project_price));
        assertEquals("1,150", text(details, R.id.carpet_area));
        assertEquals("December 2025", text(details, R.id.possession_txt));
    }

    @Test
    public void detailsActions() {
        // startApi returns the stub's base address, from which the expected links below are built.
        String api = TestSupport.startApi();
        // Enough free space and a granted write permission let the brochure click reach the
        // confirm dialog.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.installDownloadManager();
        ProjectDetails details = openDetails("101", "Maple Court");

        details.findViewById(R.id.project_desc).performClick();
        // The description opens a page under the stub's address.
        assertEquals(api + "/Pages/maple-court.html", next(details).getDataString());
        details.findViewById(R.id.callback_img).performClick();
        Intent dial = next(details);
        assertEquals(Intent.ACTION_DIAL + " tel:5550100", dial.getAction() + " " + dial.getDataString());
        details.findViewById(R.id.bookvisit_img).performClick();
        assertEquals(api + "/Pages/book-a-visit.html", next(details).getDataString());

        details.findViewById(R.id.brochure_img).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the download request is queued before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) details.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        // Spaces in the brochure's server name are sent as %20.
        assertEquals(api + "/Uploads/Projects/Maple%20Court%20Brochure.pdf", shadowOf(request).getUri().toString());
        // The download goes to Downloads under the space-free name, which the brochure test in
        // ProjectDetailsRulesTest creates in advance to take the open-instead-of-download branch.
        assertEquals("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/MapleCourtBrochure.pdf", shadowOf(request).getDestination().toString());

        details.findViewById(R.id.project_gallery_txt).performClick();
        final ProjectGallery gallery = Robolectric.buildActivity(ProjectGallery.class, next(details)).setup().get();
        final AdapterView<?> grid = gallery.findViewById(R.id.event_gridview);
        // The gallery fills from the stub asynchronously; the stub has three images for this
        // project.
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        Intent full = next(gallery);
        // The full-screen intent carries the whole image list, not only the tapped image.
        assertEquals(api + "/Uploads/Gallery/maple-court-2.png", full.getStringArrayListExtra("image_path").get(1));
        FullScreenSwipeActivity swipe = Robolectric.buildActivity(FullScreenSwipeActivity.class, full).setup().get();
        // The pager opens on the tapped position, 1.
        assertEquals(1, ((ViewPager) swipe.findViewById(R.id.view_pager_swipe)).getCurrentItem());
    }

    @Test
    public void listsRefreshOnceShowNoRecordsAndGoOffline() throws Exception {
        ProjectCategories categories = Robolectric.buildActivity(ProjectCategories.class).setup().get();
        // Waits for the first load to finish, so the later answer is a refresh and not the initial
        // one.
        rows(categories, 3);
        SwipeRefreshLayout swipe = categories.findViewById(R.id.projects_swipe_refresh_layout);
        TestSupport.refresh(swipe);
        // The server's list changed meanwhile: the rows and their ids must both be the new ones.
        categories.processFinish("{\"Statuscode\":\"1\",\"Data\":[{\"ProjectCategoryId\":\"3\",\"CategoryName\":\"Villas\"}]}",
                "Projects_Categories");
        ((ListView) categories.findViewById(R.id.listview_projects)).performItemClick(null, 0, 0);
        // Row 0 now has id "3", so the click uses the id list from the newer answer.
        assertEquals("3", next(categories).getStringExtra("ProjectCategoryId"));
        ProjectCities cities = Robolectric.buildActivity(ProjectCities.class,
                new Intent().putExtra("ProjectCategoryId", "1")).setup().get();
        rows(cities, 2);
        TestSupport.refresh((SwipeRefreshLayout) cities.findViewById(R.id.projects_swipe_refresh_layout));
        cities.processFinish("{\"Statuscode\":\"1\",\"Data\":[{\"ProjectCityId\":\"2\",\"CityName\":\"Lakeside\","
                + "\"ProjectCategoryId\":\"1\"}]}", "Projects_Cities");
        ((ListView) cities.findViewById(R.id.listview_projects)).performItemClick(null, 0, 0);
        assertEquals("2", next(cities).getStringExtra("ProjectCityId"));

        Intent intent = new Intent().putExtra("ProjectCategoryId", "1").putExtra("ProjectCityId", "1");
        ProjectStatus status = Robolectric.buildActivity(ProjectStatus.class, intent).setup().get();
        rows(status, 2);
        SwipeRefreshLayout statusSwipe = status.findViewById(R.id.projects_swipe_refresh_layout);
        // A refresh while the list already holds its rows must replace them, not append, so the
        // count is still two afterwards.
        TestSupport.refresh(statusSwipe);
        TestSupport.waitUntil(() -> !statusSwipe.isRefreshing());
        assertEquals("Maple Court|Pine Residency", rows(status, 2));

        intent = new Intent().putExtra("ProjectCategoryId", "2").putExtra("ProjectCityId", "1");
        final ProjectStatus none = Robolectric.buildActivity(ProjectStatus.class, intent).setup().get();
        // Category 2 in city 1 has no projects on the stub, so the empty-answer message is shown
        // instead of a list.
        TestSupport.waitUntil(() -> none.findViewById(R.id.response_projects).isShown());
        assertEquals("No records found", text(none, R.id.response_projects));
        final ProjectGallery gallery = Robolectric.buildActivity(ProjectGallery.class,
                new Intent().putExtra("ProjectId", "104")).setup().get();
        TestSupport.waitUntil(() -> gallery.findViewById(R.id.response_event_pics).isShown());
        assertEquals("No records found", text(gallery, R.id.response_event_pics));

        // The server is down: a pull's spinner stops on each screen.
        TestSupport.serverDown(() -> {
            Intent project = new Intent().putExtra("ProjectId", "101").putExtra("ProjectCategoryId", "1")
                    .putExtra("ProjectCityId", "1");
            for (Class<? extends Activity> screen : new Class[] {ProjectCategories.class, ProjectCities.class,
                    ProjectStatus.class}) {
                // Each screen is built with the same project intent, which carries every id any of
                // them reads.
                TestSupport.failedRefreshStops(Robolectric.buildActivity(screen, project).setup().get()
                        .findViewById(R.id.projects_swipe_refresh_layout));
            }
            TestSupport.failedRefreshStops(Robolectric.buildActivity(ProjectGallery.class, project).setup().get()
                    .findViewById(R.id.eventpics_swipe_refresh_layout));
            TestSupport.failedRefreshStops(Robolectric.buildActivity(ProjectDetails.class, project).setup().get()
                    .findViewById(R.id.project_details_swipe_refresh_layout));
        });
        // From here the device has no active network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowToast.reset();
        ProjectCategories offline = Robolectric.buildActivity(ProjectCategories.class).setup().get();
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
        // Building a screen while offline shows the toast and writes false to the static flag that
        // other screens read.
        assertFalse(NetworkChangeReceiver.isInternetPresent);
        SwipeRefreshLayout offlineSwipe = offline.findViewById(R.id.projects_swipe_refresh_layout);
        // Turning the spinner on by hand shows that an offline pull stops it at once instead of
        // waiting for an answer.
        offlineSwipe.setRefreshing(true);
        TestSupport.refresh(offlineSwipe);
        assertFalse(offlineSwipe.isRefreshing());
        ShadowToast.reset();
        // The details screen also warns when it is opened offline.
        Robolectric.buildActivity(ProjectDetails.class, new Intent().putExtra("ProjectId", "101")).setup();
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
    }

    static ProjectDetails openDetails(String id, String name) {
        Intent intent = new Intent().putExtra("ProjectId", id).putExtra("projectName", name);
        final ProjectDetails details = Robolectric.buildActivity(ProjectDetails.class, intent).setup().get();
        // The details layout is shown only once the answer is on screen, so callers get a loaded
        // screen.
        TestSupport.waitUntil(() -> details.findViewById(R.id.project_details_layout).isShown());
        return details;
    }

    static Intent next(Activity activity) {
        // Consumes the intent it returns, so repeated calls walk through the starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the list to hold count rows and returns their names joined with '|'. */
    private static String rows(Activity activity, final int count) {
        final ListView list = activity.findViewById(R.id.listview_projects);
        // Waits for exactly count rows, so a list still loading or holding stale rows is not read.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter build a fresh row view for each position.
            View row = list.getAdapter().getView(i, null, list);
            names.append(i > 0 ? "|" : "").append(((TextView) row.findViewById(R.id.list_item_project_name)).getText());
        }
        return names.toString();
    }
}
