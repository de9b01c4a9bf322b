/*
 * Robolectric tests of the document screens: E-Documents, with booking-form and leaflet pages in a
 * pager, the Pac Buzz grid, and the two video lists. Each test starts from the device state set in
 * setUp, waits for a list to fill, taps rows and confirms dialogs. It then checks what reached
 * DownloadManager, the row's progress view, and the content URIs handed to viewers. Later tests
 * change one condition at a time: free space, the storage permission, the Download Manager's
 * enabled state, the server and the network. They also feed responses straight into processFinish
 * to check the list messages and the handling of incomplete entries. Helpers read list rows as
 * joined strings and take the only DownloadManager request.
 */
package com.telnelix.pacifica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.telnelix.pacifica.fragments.BookingForms;
import com.telnelix.pacifica.fragments.Leaflets;
import com.telnelix.pacifica.gui.EDocuments;
import com.telnelix.pacifica.gui.PacBuzz;
import com.telnelix.pacifica.gui.Videos;
import com.telnelix.pacifica.gui.Videos1;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.DownloadProgressView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * E-Documents, Pac Buzz, Videos and Videos1 against the API stand-in, then the
 * rules they rest on: free space, permission, Download Manager, progress, list messages.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {

    /**
     * Used to grant and deny permissions, change package settings and reach system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A device with 100 MiB free, the storage permission granted and the Download Manager app. */
    @Before
    public void setUp() {
        // The screens load their lists from this API as soon as they are built.
        TestSupport.startApi();
        // As on a device, Downloads lies under the external storage root (FileProvider's external-path).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the roots it first resolved, i.e. an earlier test's temp folders.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // ShadowStatFs uses 4096-byte blocks, so 25600 available blocks are 25600 × 4096 =
        // 104857600 bytes, i.e. 100 MiB, out of 200 MiB in total.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 51200, 25600, 25600);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the package whose enabled state the download path checks (see the disabled
        // case below).
        TestSupport.installDownloadManager();
        // A static flag that the screens read. It is set here so each test starts online whatever
        // an earlier test left.
        NetworkChangeReceiver.isInternetPresent = true;
    }

    /**
     * Opens the screen the way a user does, from MainActivity's tile. It also checks the tile's
     * intent names that screen, then builds the screen from that intent.
     */
    private static Activity openTile(int tile, Class<? extends Activity> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static AdapterView<?> loaded(View root, int listId) {
        final AdapterView<?> list = root.findViewById(listId);
        // The rows come from a network response, so this waits until at least one row has been
        // laid out.
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /** The texts of these views of every row. */
    private static String rows(AdapterView<?> list, int... ids) {
        // Every value, across all rows, is joined with " | ": two rows with two ids give "name1 |
        // size1 | name2 | size2". Only laid-out children are read.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                b.append(b.length() == 0 ? "" : " | ").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
        }
        return b.toString();
    }

    private static void tap(AdapterView<?> list, int position) {
        // The row's position is passed as both position and id.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the newest dialog's positive button; returns its message. */
    private static String confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // android.R.id.message is the AlertDialog's message text, and android.R.id.button1 is its
        // positive button.
        String message = String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
        d.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Activity.DOWNLOAD_SERVICE);
    }

    private static DownloadManager.Request onlyRequest() {
        // Fails unless exactly one request is queued. The request's id is then read from the first
        // row of an unfiltered query.
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        Cursor c = downloads().query(new DownloadManager.Query());
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        c.close();
        return shadowOf(downloads()).getRequest(id);
    }

    private static String downloadsDir() {
        // Through setUp this lies under the external storage root, which the FileProvider maps.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * Finds the pager's page by class. Fails with the class in the message when that page's
     * fragment has not been added.
     */
    private static Fragment page(EDocuments screen, Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void eDocumentsListDownloadOpenAndShare() throws Exception {
        EDocuments screen = (EDocuments) openTile(R.id.edocuments, EDocuments.class);
        ViewPager pager = screen.findViewById(R.id.edocuments_viewpager);
        // Page 0 holds the booking forms and page 1 the leaflets.
        assertEquals("Booking Forms", pager.getAdapter().getPageTitle(0));
        assertEquals("Leaflets", pager.getAdapter().getPageTitle(1));
        AdapterView<?> forms = loaded(page(screen, BookingForms.class).getView(), R.id.listview_company_edocuments);
        assertEquals("Maple Court Booking Form | 350 KB | Oak Villas Booking Form | 1.1 MB",
                rows(forms, R.id.edoc_text, R.id.edoc_size));

        tap(forms, 0);
        assertEquals("Do you want to download this booking form?", confirm());
        DownloadManager.Request request = onlyRequest();
        // The request URL keeps the title with spaces written as %20, while the saved file name
        // drops the spaces.
        assertEquals(Config.EDocuments_Thumbnail_Path + "Maple%20Court%20Booking%20Form.pdf", shadowOf(request).getUri().toString());
        File saved = new File(downloadsDir(), "MapleCourtBookingForm.pdf");
        assertEquals(saved.getPath(), shadowOf(request).getDestination().getPath());
        View progress = forms.getChildAt(0).findViewById(R.id.edoc_downloadProgressView);
        // The row's progress view appears as soon as the download is queued.
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Advancing the clock a second lets the progress view's next check see the finished status
        // and hide itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, progress.getVisibility());

        // The file DownloadManager wrote: the row now opens it, and its share button shares it.
        assertTrue(saved.createNewFile());
        // With the file present, the tap opens the file instead of asking to download it.
        tap(forms, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // A content URI under the provider's downloads path names the saved file, so the viewer
        // gets no file path.
        Uri shared = Uri.parse("content://com.telnelix.pacifica.provider/downloads/MapleCourtBookingForm.pdf");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(shared, open.getData());
        assertEquals("application/pdf", open.getType());
        forms.getChildAt(0).findViewById(R.id.edoc_share).performClick();
        // Sharing goes through a chooser; the inner ACTION_SEND carries the same URI in
        // EXTRA_STREAM.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shared, send.getParcelableExtra(Intent.EXTRA_STREAM));

        pager.setCurrentItem(1);
        AdapterView<?> leaflets = loaded(page(screen, Leaflets.class).getView(), R.id.listview_company_edocuments);
        assertEquals("Maple Court Leaflet | Harbour Point Leaflet", rows(leaflets, R.id.edoc_text));
        tap(leaflets, 1);
        assertEquals("Do you want to download this leaflet?", confirm());
        // The finished booking-form request is still counted, so the leaflet makes 2.
        assertEquals(2, shadowOf(downloads()).getRequestCount());
        // Cancelling the first of two downloads from its row leaves the second one running.
        tap(leaflets, 0);
        confirm();
        // Three requests are queued at this point: the finished form, leaflet 1 and leaflet 0.
        // Cancelling leaflet 1, whose row is child 1, removes it and leaves 2.
        cancel(leaflets.getChildAt(1).findViewById(R.id.edoc_downloadProgressView));
        assertEquals(2, shadowOf(downloads()).getRequestCount());
        assertEquals(View.VISIBLE, leaflets.getChildAt(0).findViewById(R.id.edoc_downloadProgressView).getVisibility());
    }

    private static void cancel(ViewGroup progress) {
        // Child 2 of the progress view is its cancel button (child 1 is the percent text). The
        // idle lets the removal take effect.
        progress.getChildAt(2).performClick();
        idle();
    }

    @Test
    public void pacBuzzShowsTheMagazinesAsAGrid() {
        Activity screen = openTile(R.id.pacbuzz, PacBuzz.class);
        // The grid is searched from the decor view because PacBuzz is an activity, not a fragment
        // page.
        AdapterView<?> grid = loaded(screen.getWindow().getDecorView(), R.id.pacbuzz_gridview);
        assertEquals("Pac Buzz Spring 2024 | 3.5 MB | Pac Buzz Winter 2023 | 900 KB",
                rows(grid, R.id.pacbuzz_name, R.id.pacbuzz_size));
    }

    @Test
    public void videosListDownloadAndPlay() throws Exception {
        Videos screen = Robolectric.buildActivity(Videos.class).setup().get();
        AdapterView<?> list = loaded(screen.getWindow().getDecorView(), R.id.listview_videos);
        assertEquals("Site Walk | 4.5 MB | Show Flat Tour | 850 KB",
                rows(list, R.id.list_item_video_title, R.id.list_item_video_size));
        tap(list, 0);
        assertEquals("Do you want to download this video?", confirm());
        DownloadManager.Request request = onlyRequest();
        // Video URLs are Video_Path plus the entry's path, with %20 for spaces. Unlike the
        // documents, the saved name keeps its spaces.
        assertEquals(Config.Video_Path + "/videos/Site%20Walk.mp4", shadowOf(request).getUri().toString());
        File saved = new File(downloadsDir(), "Site Walk.mp4");
        assertEquals(saved.getPath(), shadowOf(request).getDestination().getPath());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.list_item_downloadProgress).getVisibility());
        // Cancelling the first of two downloads from its row leaves the second one running.
        tap(list, 1);
        confirm();
        cancel(list.getChildAt(0).findViewById(R.id.list_item_downloadProgress));
        // Two videos were queued and one was cancelled, leaving 1.
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.list_item_downloadProgress).getVisibility());

        // Downloaded: both screens hand the file to a player through the FileProvider.
        assertTrue(saved.createNewFile());
        // Videos1 reads the same files, so it sees the saved video as downloaded too.
        Videos1 other = Robolectric.buildActivity(Videos1.class).setup().get();
        AdapterView<?> list1 = loaded(other.getWindow().getDecorView(), R.id.listview_videos);
        assertEquals("Site Walk | 4.5 MB | Show Flat Tour | 850 KB",
                rows(list1, R.id.list_item_video_title, R.id.list_item_video_size));
        for (Activity player : new Activity[] {screen, other}) {
            tap((AdapterView<?>) player.findViewById(R.id.listview_videos), 0);
            Intent play = shadowOf(player).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals("video/mp4", play.getType());
            assertEquals("content://com.telnelix.pacifica.provider/downloads/Site%20Walk.mp4", play.getData().toString());
            // The read grant lets the player open the content URI.
            assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        // Row 1 in Videos1 is still not saved on disk, so it asks to download. The second video
        // from the first screen is still queued, which makes 2.
        tap(list1, 1);
        assertEquals("Do you want to download this video?", confirm());
        assertEquals(2, shadowOf(downloads()).getRequestCount());
    }

    /** A size in GB is compared with free gigabytes, also on a first tap. */
    @Test
    public void videoSizeInGigabytes() {
        for (Class<? extends Activity> type : new Class[] {Videos.class, Videos1.class}) {
            // Clears the cached free space, so this tap is the first to work it out.
            ReflectionHelpers.setStaticField(type, "availableSpace", null);
            Activity screen = Robolectric.buildActivity(type).setup().get();
            AdapterView<?> list = loaded(screen.getWindow().getDecorView(), R.id.listview_videos);
            ((AsyncResponse) screen).processFinish("{\"Statuscode\":\"1\",\"Data\":[{\"Title\":\"Drone\",\"Size\":\"1.5 GB\","
                    + "\"Images\":\"d.png\",\"Url\":\"/videos/drone.mp4\"}]}", "Videos");
            // The extra response appends a third row at position 2 with "1.5 GB". getView builds
            // that row directly because it may not be laid out yet. 1.5 GB against 100 MiB free
            // gives the storage dialog.
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
            assertEquals("Insufficient storage", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
    }

    @Test
    public void downloadNeedsSpaceInTheSizesUnitPermissionAndAnEnabledDownloadManager() {
        // 1 MiB free: "350 KB" fits (1024 KB), "1.1 MB" does not (1.0 MB).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 512, 256, 256);
        EDocuments screen = (EDocuments) openTile(R.id.edocuments, EDocuments.class);
        AdapterView<?> forms = loaded(page(screen, BookingForms.class).getView(), R.id.listview_company_edocuments);
        // Row 1 is "1.1 MB" against 1.0 MB free, so the screen refuses before asking for
        // confirmation.
        tap(forms, 1);
        AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Insufficient storage", shadowOf(full).getTitle().toString());
        // The message names the list the download came from.
        assertTrue(shadowOf(full).getMessage().toString().contains("download BookingForms"));

        // The saved file does not exist for this row, so sharing only shows a toast.
        forms.getChildAt(0).findViewById(R.id.edoc_share).performClick();
        assertEquals("Please download the document before sharing it.", ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(forms, 0);
        // With the permission denied, the tap shows a toast and also asks for the permission,
        // which the next line checks.
        assertEquals("Please give storage permission from settings", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Download Manager switched off: nothing is enqueued, its settings page is offered.
        app.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        // The confirmation still comes first; the disabled state is only noticed when the request
        // would be queued.
        tap(forms, 0);
        confirm();
        assertEquals(0, shadowOf(downloads()).getRequestCount());
        AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(off).getMessage().toString().startsWith("Download Manager is disabled"));
        // The positive button opens the Download Manager's app details page so the user can enable
        // it.
        off.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.android.providers.downloads"), settings.getData());

        // Switched on again: enqueued; the row's cancel button removes it from DownloadManager.
        app.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads",
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        tap(forms, 0);
        confirm();
        // Re-enabled, exactly one request is queued.
        onlyRequest();
        ViewGroup progress = forms.getChildAt(0).findViewById(R.id.edoc_downloadProgressView);
        progress.getChildAt(2).performClick();
        // The cancel button removes the request from DownloadManager itself, not only from the
        // row.
        assertEquals(0, shadowOf(downloads()).getRequestCount());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void progressViewReportsSuccessFailureAndCancel() {
        // Each callback appends its name, so both the order and the number of reports show in one
        // string.
        final StringBuilder reports = new StringBuilder();
        DownloadProgressView.DownloadStatusListener listener = new DownloadProgressView.DownloadStatusListener() {
            @Override public void downloadSuccessful() { reports.append("success "); }
            @Override public void downloadFailed(int reason) { reports.append("failed "); }
            @Override public void downloadCancelled() { reports.append("cancelled "); }
        };
        DownloadProgressView view = new DownloadProgressView(app);
        DownloadManager.Request[] r = new DownloadManager.Request[4];
        long[] id = new long[4];
        for (int i = 0; i < 4; i++) {
            r[i] = new DownloadManager.Request(Uri.parse("http://localhost/d" + i + ".pdf"));
            // The four requests are queued directly, so the view is tested apart from any screen.
            id[i] = downloads().enqueue(r[i]);
        }

        view.show(id[0], listener);
        shadowOf(r[0]).setTotalSize(200);
        shadowOf(r[0]).setBytesSoFar(80);
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        // 80 of 200 bytes is 80 / 200 = 40%, shown in the view's child 1.
        assertEquals("40%", ((TextView) view.getChildAt(1)).getText().toString());
        shadowOf(r[0]).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        idle();
        assertEquals(View.GONE, view.getVisibility());

        view.show(id[1], listener);
        // A failed status reports failed and hides the view.
        shadowOf(r[1]).setStatus(DownloadManager.STATUS_FAILED);
        idle();
        view.show(id[2], listener);
        idle();
        // The cancel button reports cancelled.
        view.getChildAt(2).performClick();
        view.show(id[3], listener);
        // A download removed from DownloadManager by other code is also reported as cancelled.
        downloads().remove(id[3]);
        idle();
        assertEquals("success failed cancelled cancelled ", reports.toString());
        // The view is hidden after every outcome.
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void listsRefreshOnceAndShowTheirMessages() {
        EDocuments screen = (EDocuments) openTile(R.id.edocuments, EDocuments.class);
        Fragment forms = page(screen, BookingForms.class);
        refreshOnce(forms.getView(), R.id.listview_company_edocuments);
        screen.<androidx.viewpager.widget.ViewPager>findViewById(R.id.edocuments_viewpager).setCurrentItem(1);
        Fragment leaflets = page(screen, Leaflets.class);
        refreshOnce(leaflets.getView(), R.id.listview_company_edocuments);
        Activity pacBuzz = Robolectric.buildActivity(PacBuzz.class).setup().get();
        refreshOnce(pacBuzz.getWindow().getDecorView(), R.id.pacbuzz_gridview);
        Activity videos = Robolectric.buildActivity(Videos.class).setup().get();
        refreshOnce(videos.getWindow().getDecorView(), R.id.listview_videos);
        Activity videos1 = Robolectric.buildActivity(Videos1.class).setup().get();
        // Videos1 is only loaded here; it is not pulled to refresh.
        loaded(videos1.getWindow().getDecorView(), R.id.listview_videos);

        messages((AsyncResponse) forms, "BookingForms", forms.getView().findViewById(R.id.response_edocuments));
        messages((AsyncResponse) leaflets, "Leaflets", leaflets.getView().findViewById(R.id.response_edocuments));
        messages((AsyncResponse) pacBuzz, "PacBuzz", pacBuzz.findViewById(R.id.response_pacbuzz));
        messages((AsyncResponse) videos, "Videos", videos.findViewById(R.id.response_videos));
        messages((AsyncResponse) videos1, "Videos", videos1.findViewById(R.id.response_videos));

        // An entry missing a later field adds no row, so the rows keep their own files.
        incompleteAddsNoRow((AsyncResponse) forms, "BookingForms", loaded(forms.getView(), R.id.listview_company_edocuments), "DocumentName");
        // Each list gets an entry holding only its first key.
        incompleteAddsNoRow((AsyncResponse) leaflets, "Leaflets", loaded(leaflets.getView(), R.id.listview_company_edocuments), "DocumentName");
        incompleteAddsNoRow((AsyncResponse) videos, "Videos", loaded(videos.getWindow().getDecorView(), R.id.listview_videos), "Title");
        incompleteAddsNoRow((AsyncResponse) videos1, "Videos", loaded(videos1.getWindow().getDecorView(), R.id.listview_videos), "Title");

        // The server is down: a pull's spinner stops on each screen.
        TestSupport.serverDown(() -> {
            // With the server down, each pull must stop its spinner instead of leaving it turning.
            EDocuments down = Robolectric.buildActivity(EDocuments.class).setup().get();
            // Moving to page 1 makes sure the Leaflets page exists before it is looked up.
            down.<ViewPager>findViewById(R.id.edocuments_viewpager).setCurrentItem(1);
            for (Fragment page : new Fragment[] {page(down, BookingForms.class), page(down, Leaflets.class)}) {
                TestSupport.failedRefreshStops(page.getView().findViewById(R.id.company_edocuments_swipe_refresh_layout));
            }
            TestSupport.failedRefreshStops(Robolectric.buildActivity(PacBuzz.class).setup().get()
                    .findViewById(R.id.pacbuzz_swipe_refresh_layout));
            TestSupport.failedRefreshStops(Robolectric.buildActivity(Videos.class).setup().get()
                    .findViewById(R.id.company_edocuments_swipe_refresh_layout));
        });

        // Offline: each screen only says so.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Without an active network, each screen only shows a toast while it is set up.
        for (Class<? extends Activity> offline : new Class[] {EDocuments.class, PacBuzz.class, Videos.class}) {
            // Clearing the toasts makes the latest toast the one this screen showed.
            ShadowToast.reset();
            Robolectric.buildActivity(offline).setup();
            // The simple class name in the assertion message names the screen that failed.
            assertEquals(offline.getSimpleName(), "Network is not available", ShadowToast.getTextOfLatestToast());
        }
    }

    private static void idle() {
        // Advances the main looper's clock by a second, so delayed checks such as the progress
        // view's get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Pull-to-refresh: the same rows once more, not twice, and the spinner stops. */
    private static void refreshOnce(View root, int listId) {
        final AdapterView<?> list = loaded(root, listId);
        // The row count before the pull. A refresh that appended instead of replacing would double
        // it.
        final int count = list.getAdapter().getCount();
        // The list must be the direct child of its SwipeRefreshLayout for this cast to hold.
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        TestSupport.refresh(swipe);
        // The spinner must be on straight after the pull, and later it must stop.
        assertTrue(swipe.isRefreshing());
        TestSupport.waitUntil(() -> !swipe.isRefreshing());
        assertEquals(count, list.getAdapter().getCount());
    }

    private static void incompleteAddsNoRow(AsyncResponse screen, String tag, AdapterView<?> list, String firstKey) {
        int rows = list.getAdapter().getCount();
        // An entry with only its first key must add no row, so later rows keep their own files.
        screen.processFinish("{\"Statuscode\":\"1\",\"Data\":[{\"" + firstKey + "\":\"Incomplete\"}]}", tag);
        assertEquals(rows, list.getAdapter().getCount());
    }

    /** Statuscode 0 and -1 and a failed request each show their message. */
    private static void messages(AsyncResponse screen, String tag, TextView response) {
        // Statuscode "0" means an empty list.
        screen.processFinish("{\"Statuscode\":\"0\"}", tag);
        assertEquals("No records found", response.getText().toString());
        screen.processFinish("{\"Statuscode\":\"-1\"}", tag);
        assertEquals("Something went wrong. Please try again.", response.getText().toString());
        // A null response stands for a failed request, and it gets the network message.
        screen.processFinish(null, tag);
        assertEquals("Network error. Please try again later.", response.getText().toString());
        // After all three messages the response text stays visible.
        assertEquals(View.VISIBLE, response.getVisibility());
    }
}
