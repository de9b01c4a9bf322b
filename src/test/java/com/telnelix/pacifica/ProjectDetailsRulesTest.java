/*
 * Tests the display rules of the project details screen and every branch of its brochure button.
 * show() builds a details screen that fetches nothing and hands it one crafted server answer
 * through processFinish, and vis() encodes each view's visibility as a letter. The brochure cases
 * use the stub API through helpers shared with ProjectsJobTest, and vary free storage, the write
 * permission and an already downloaded file.
 */
package com.telnelix.pacifica;

import static com.telnelix.pacifica.ProjectsJobTest.next;
import static com.telnelix.pacifica.ProjectsJobTest.openDetails;
import static com.telnelix.pacifica.ProjectsJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.telnelix.pacifica.gui.ProjectDetails;
import com.telnelix.pacifica.util.NetworkChangeReceiver;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The branches of the project details screen and of its brochure button. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailsRulesTest {

    @Before
    public void setUp() {
        TestSupport.startApi();
        // Other tests flip this static flag off, so it is set back on before each test.
        NetworkChangeReceiver.isInternetPresent = true;
    }

    @Test
    public void detailsBranches() throws Exception {
        // Card columns: rooms, divider, investors, divider, status.
        int[] card = {R.id.noofroom, R.id.no_room_view, R.id.investors_layout, R.id.investors_view, R.id.current_layout};
        // The arguments are rooms, investors and status, then key and value pairs that override
        // the base row; an AreaCarpet of 0 hides the carpet column, and the plot area is shown
        // with a thousands separator.
        ProjectDetails d = show("", "", "", "AreaCarpet", 0, "AreaPlot", 2400, "HousesType", "Villa");
        assertEquals("GGVV", vis(d, R.id.carpet_layout, R.id.room_view, R.id.plot_view, R.id.plot_layout));
        assertEquals("2,400", text(d, R.id.plot_area));
        assertEquals(R.drawable.villa_icon, icon(d));
        // With rooms, investors and status all empty, the whole rooms card is gone.
        assertEquals("G", vis(d, R.id.roomShowCardView));

        // A villa shows its plot column even when AreaPlot is 0.
        d = show("240", "", "", "AreaCarpet", 1234567, "AreaPlot", 0, "HousesType", "villa");
        assertEquals("VVVV", vis(d, R.id.carpet_layout, R.id.room_view, R.id.plot_view, R.id.plot_layout));
        // The carpet area is grouped in threes: 1234567 becomes "1,234,567".
        assertEquals("1,234,567", text(d, R.id.carpet_area));
        // With rooms only, just the rooms column shows; neither divider appears.
        assertEquals("VGGGG", vis(d, card));

        // A non-villa with a plot area of 0 hides its plot column; commas in HousesType gain a
        // following space, and the icon follows the first type.
        d = show("240", "60", "", "AreaPlot", 0, "HousesType", "Apartments,Towers");
        assertEquals("GG", vis(d, R.id.plot_view, R.id.plot_layout));
        assertEquals("Apartments, Towers", text(d, R.id.project_type_txt));
        assertEquals(R.drawable.apartment_icon, icon(d));
        // Rooms and investors together show the divider between them; the empty status hides the
        // investors divider and the status column.
        assertEquals("VVVGG", vis(d, card));

        // A JSON null type hides both the type icon and its text, and a null PriceType leaves the
        // price INVISIBLE, so it still holds its space.
        d = show("", "60", "", "HousesType", null, "PriceType", null);
        assertEquals("GGI", vis(d, R.id.project_type_img, R.id.project_type_txt, R.id.project_price));
        assertEquals("GVGG", vis(d, R.id.no_room_view, R.id.investors_layout, R.id.investors_view, R.id.current_layout));

        // No price: the price stays empty and the rest of the details still load.
        d = show("", "60", "Ready", "Price", "", "PriceType", null, "PossessionDate", "June 2026");
        // Joining with '|' checks the empty price and the loaded possession date in one assertion.
        assertEquals("|June 2026", text(d, R.id.project_price) + "|" + text(d, R.id.possession_txt));
        // Without rooms, the rooms divider is hidden too, while investors and status keep theirs.
        assertEquals("GGVVV", vis(d, card));

        // No Size: the brochure button does nothing rather than fail.
        d = show("240", "", "Ready", "Size", null);
        // With no investors, the rooms divider is hidden but the investors divider still shows,
        // because a status follows.
        assertEquals("VGGVV", vis(d, card));
        d.findViewById(R.id.brochure_img).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        d = show("240", "60", "Ready");
        assertEquals("VVVVV", vis(d, card));
        // Each card text is its label, a newline, the value and a trailing space.
        assertEquals("No. of Rooms\n240 |No. of Investors\n60 |Current Status\nReady ", text(d, R.id.noofroom)
                + "|" + text(d, R.id.noFoInvestors) + "|" + text(d, R.id.current_status_txt));
    }

    @Test
    public void brochureBranches() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        ProjectDetails d = openDetails("101", "Maple Court");
        // Size "2.4 MB" against 1 MB free (256 blocks of 4 KB), compared in MB.
        ShadowStatFs.registerStats(storage, 1000, 256, 256);
        d.findViewById(R.id.brochure_img).performClick();
        // Too little space gives a framework AlertDialog titled "Insufficient storage".
        assertEquals("Insufficient storage", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        // The dialog is cleared so later null checks on getLatestDialog are not fooled by it.
        ShadowDialog.reset();

        // With plenty of space but no write permission, the button shows a toast and asks for the
        // permission instead of a dialog.
        ShadowStatFs.registerStats(storage, 10000, 5000, 5000);
        d.findViewById(R.id.brochure_img).performClick();
        assertEquals("Please give storage permission from settings", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(d).getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.installDownloadManager();
        // "850 KB" against the same 1 MB free, compared in KB, fits.
        ShadowStatFs.registerStats(storage, 1000, 256, 256);
        ProjectDetails kb = openDetails("102", "Cedar Heights");
        kb.findViewById(R.id.brochure_img).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A download that fits asks for confirmation in an androidx AlertDialog, a different class
        // from the storage dialog above.
        assertTrue(confirm instanceof androidx.appcompat.app.AlertDialog && confirm.isShowing());

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // The file is named from the project name without spaces plus "Brochure.pdf"; once it
        // exists in Downloads, the button opens it instead of downloading.
        assertTrue(new File(downloads, "MapleCourtBrochure.pdf").createNewFile());
        d.findViewById(R.id.brochure_img).performClick();
        Intent view = next(d);
        assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
        // The PDF is handed out as a content URI under the app's provider authority.
        assertTrue(view.getDataString().startsWith("content://com.telnelix.pacifica.provider/"));

        ShadowToast.reset();
        openDetails("104", "Harbour Point").findViewById(R.id.brochure_img).performClick();
        // Project 104 on the stub has no brochure, so only a toast appears.
        assertEquals("Brochure is not available.", ShadowToast.getTextOfLatestToast());
    }

    /** A details screen fed one answer: a Maple Court-like row with these rooms, investors, status and changes. */
    private static ProjectDetails show(String rooms, String investors, String status, Object... changes)
            throws Exception {
        // Offline during setup, the screen sends no request of its own, so only the answer fed
        // below fills it.
        NetworkChangeReceiver.isInternetPresent = false;
        ProjectDetails d = Robolectric.buildActivity(ProjectDetails.class, new Intent()).setup().get();
        NetworkChangeReceiver.isInternetPresent = true;
        // Clears the toast the offline setup may show, so brochure checks see only new toasts.
        ShadowToast.reset();
        // org.json accepts this lenient form with single quotes and unquoted keys; the row is a
        // complete answer that each case then changes.
        JSONObject row = new JSONObject("{Address:'a',Images:'maple-court.png',PossessionDate:'p',Url:'u',"
                + "BookingVisitlink:'b',EDocument:'x.pdf',Size:'2.4 MB',Price:'45.5',PriceType:'Lakhs',"
                + "PriceLabel:'l',Phone:'1',RoomType:'2 BHK',AreaCarpet:1150,AreaCarpetType:'From',AreaPlot:0,"
                + "AreaPlotType:'',HousesType:'Apartments'}");
        row.put("NoOfRooms", rooms).put("NoOfInvestors", investors).put("CurrentStatus", status);
        for (int i = 0; i < changes.length; i += 2) {
            // A null value is stored as JSONObject.NULL, because put with a Java null would remove
            // the key instead of sending a JSON null.
            row.put((String) changes[i], changes[i + 1] == null ? JSONObject.NULL : changes[i + 1]);
        }
        // Wraps the row in the success envelope and the request tag that a server answer would
        // carry.
        d.processFinish("{\"Statuscode\":\"1\",\"Data\":[" + row + "]}", "Project_Details");
        return d;
    }

    /** V, I or G for each view's visibility. */
    private static String vis(ProjectDetails d, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // VISIBLE is 0, INVISIBLE 4 and GONE 8, so dividing by 4 gives 0, 1 or 2 and picks
            // 'V', 'I' or 'G'.
            s.append("VIG".charAt(d.findViewById(id).getVisibility() / 4));
        }
        return s.toString();
    }

    private static int icon(ProjectDetails d) {
        // Robolectric's shadow records the resource id the drawable was inflated from, so the icon
        // can be compared with R.drawable ids.
        return shadowOf(((ImageView) d.findViewById(R.id.project_type_img)).getDrawable()).getCreatedFromResId();
    }
}
