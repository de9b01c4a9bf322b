/*
 * Robolectric tests of the contact screens: the accordion screen, whose three panels each hold an
 * office pager, and the separate head, regional and site office screens. Each test builds
 * activities and taps views by id through click, which idles the main looper after every tap. It
 * reads results back as short strings: panel and arrow visibilities as letters, the office name on
 * a pager's current fragment, and the map's camera and newest marker. The map arrives through the
 * fragment's async callback, so map must run after the activity is created and before any camera
 * check. Started intents are taken one at a time with next or getNextStartedActivity, in the order
 * the screens started them.
 */
package com.telnelix.pacifica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telnelix.pacifica.gui.ContactUS_SiteOffices;
import com.telnelix.pacifica.gui.ContactUs_HeadOffice;
import com.telnelix.pacifica.gui.ContactUs_RegionalOffices;
import com.telnelix.pacifica.gui.ContactsUs;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Contact Us accordion screen and the three office screens. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobTest {

    /**
     * assertCamera compares these with exact LatLng equality, so they must match the coordinates
     * the screens use digit for digit.
     */
    static final LatLng HEAD = new LatLng(23.039601, 72.505379);
    static final LatLng BENGALURU = new LatLng(12.91833, 77.625521);
    static final LatLng MEADOWS = new LatLng(22.980669, 72.457818);

    @Before
    public void setUp() {
        // Runs before every test, so each screen built below has the API running when it loads.
        TestSupport.startApi();
    }

    @Test
    public void contactUsTileOpensSectionsAndMovesTheMap() {
        // setup() takes the activity through create, start, resume and visible, so the tile's
        // click listener is live.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.contact_us);
        // Building ContactsUs from the intent the tile recorded also checks that the tile starts
        // this screen.
        ContactsUs contact = Robolectric.buildActivity(ContactsUs.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The same map object is read for the whole test, so camera moves caused by later taps
        // show on it.
        GoogleMap map = map(contact, R.id.map1);
        assertEquals("Contact Us", contact.getSupportActionBar().getTitle());
        // The head office panel is open first, so the camera starts on HEAD at zoom 20.
        assertCamera(map, HEAD, 20f, "Northwind Estates, Head Office, Ahmedabad");
        assertEquals("Head Office, Ahmedabad", officeName(contact, R.id.viewpager_maps_office_address));

        click(contact, R.id.regional_office_layout_title);
        // Opening the regional panel closes the other two, so the letters are gone, visible, gone.
        assertEquals("GVG", panels(contact));
        assertCamera(map, BENGALURU, 20f, "Northwind Estates, Regional Office, Bengaluru");
        // The second regional office, Delhi, has no location: the camera moves to (0, 0) and the
        // marker title says so. The right arrow turns invisible because this is the last page.
        click(contact, R.id.right1);
        assertEquals("Regional Office, Delhi", officeName(contact, R.id.viewpager_maps_office_address1));
        assertCamera(map, new LatLng(0, 0), 20f, "Location is not available");
        assertEquals("VI", arrows(contact, R.id.left1, R.id.right1));

        click(contact, R.id.site_office_layout_title);
        // Opening the site panel shows its first office and closes the regional one.
        assertEquals("GGV", panels(contact));
        assertEquals("The Meadows, Ahmedabad", officeName(contact, R.id.viewpager_maps_office_address2));
        assertCamera(map, MEADOWS, 20f, "The Meadows, Ahmedabad");

        click(contact, R.id.head_office_layout_title);
        // Reopening the head panel puts the camera back on HEAD.
        assertEquals("VGG", panels(contact));
        assertCamera(map, HEAD, 20f, "Northwind Estates, Head Office, Ahmedabad");
    }

    @Test
    public void headOfficeActionsAndTheOtherOfficeScreens() {
        // Built without an intent, since the head office screen needs no extras.
        ContactUs_HeadOffice head = Robolectric.buildActivity(ContactUs_HeadOffice.class).setup().get();
        assertCamera(map(head, R.id.map), HEAD, 20f, "Example Builders, Head Office, Ahmedabad");
        // ACTION_DIAL only fills in the dialler, so no call permission is involved.
        click(head, R.id.phone_txt);
        Intent dial = shadowOf(head).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91 79 5550 0100", dial.getDataString());
        click(head, R.id.email_txt);
        // The mail intent is wrapped in a chooser; the inner ACTION_SEND is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(head).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("info@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(head, R.id.website_txt);
        Intent web = shadowOf(head).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.company.example", web.getDataString());

        click(head, R.id.regional_offices_title);
        // Moving to another office screen finishes the current one, so the office screens replace
        // each other instead of stacking.
        assertTrue(head.isFinishing());
        ContactUs_RegionalOffices regional = Robolectric.buildActivity(ContactUs_RegionalOffices.class,
                next(head, ContactUs_RegionalOffices.class)).setup().get();
        assertCamera(map(regional, R.id.map2), BENGALURU, 20f, "Example Builders, Regional Office, Bengaluru");
        assertEquals("Regional Office, Bengaluru", text(regional, R.id.map_title));

        click(regional, R.id.site_offices_title);
        assertTrue(regional.isFinishing());
        ContactUS_SiteOffices site = Robolectric.buildActivity(ContactUS_SiteOffices.class,
                next(regional, ContactUS_SiteOffices.class)).setup().get();
        // The site screen zooms to 18, not the 20 the other screens use.
        assertCamera(map(site, R.id.map3), MEADOWS, 18f, "The Meadows, Ahmedabad");
        assertEquals("Site Office, The Meadows, Ahmedabad", text(site, R.id.site_title));

        // Back from the site screen goes to the head office, not to the regional screen that
        // opened it.
        site.onBackPressed();
        assertTrue(site.isFinishing());
        next(site, ContactUs_HeadOffice.class);
        // This regional screen is built directly to check that its back press also leads to the
        // head office.
        regional = Robolectric.buildActivity(ContactUs_RegionalOffices.class).setup().get();
        regional.onBackPressed();
        next(regional, ContactUs_HeadOffice.class);
    }

    /** Each pager position shows its office, and the map, heading and arrows follow it. */
    @Test
    public void pagerPositionsMapToOfficesHeadingsAndArrows() {
        ContactsUs contact = Robolectric.buildActivity(ContactsUs.class).setup().get();
        GoogleMap map = map(contact, R.id.map1);
        click(contact, R.id.site_office_layout_title);
        ViewPager pager = contact.findViewById(R.id.viewpager_maps_office_address2);
        // Eight clicks on eight site offices: left arrow hidden on page 0, right arrow hidden on
        // page 7, both shown in between.
        for (int page = 0; page < 8; page++) {
            assertEquals(page, pager.getCurrentItem());
            // pager.getId() is the id that officeName's fragment tag is built from.
            assertEquals(officeName(contact, pager.getId()), last(map).getTitle());
            assertEquals(page == 0 ? "IV" : page == 7 ? "VI" : "VV", arrows(contact, R.id.left2, R.id.right2));
            click(contact, R.id.right2);
        }
        // The eighth click, made on the last page, leaves the pager on 7.
        assertEquals(7, pager.getCurrentItem());
        // The last office is in Ahmedabad, a few kilometres from the head office.
        assertEquals("Westridge, Ahmedabad", last(map).getTitle());
        // The 0.1 degree tolerance only checks that the office is near the head office.
        assertEquals(HEAD.latitude, last(map).getPosition().latitude, 0.1);
        assertEquals(HEAD.longitude, last(map).getPosition().longitude, 0.1);
        // The swipe moves the pager back one page, to 6, and the newest marker follows it.
        TestSupport.swipe(pager, 20, 240);
        assertEquals(6, pager.getCurrentItem());
        assertEquals("Casa Lakeside, Vadodara", last(map).getTitle());
        // Reopening a section starts it again at its first office.
        click(contact, R.id.regional_office_layout_title);
        click(contact, R.id.right1);
        // A second tap on an open panel's title closes it, so all three letters are G. The map
        // keeps Delhi's marker.
        click(contact, R.id.regional_office_layout_title);
        assertEquals("GGG", panels(contact));
        assertEquals("Location is not available", last(map).getTitle());
        click(contact, R.id.regional_office_layout_title);
        // Reopening the regional panel starts again at page 0: Bengaluru, left arrow hidden.
        assertEquals("Regional Office, Bengaluru", officeName(contact, R.id.viewpager_maps_office_address1));
        assertEquals(BENGALURU, map.getCameraPosition().target);
        assertEquals("IV", arrows(contact, R.id.left1, R.id.right1));

        ContactUS_SiteOffices site = Robolectric.buildActivity(ContactUS_SiteOffices.class).setup().get();
        GoogleMap siteMap = map(site, R.id.map3);
        ViewPager sitePager = site.findViewById(R.id.viewpager_maps_site_office_address);
        // The site office screen has seven offices, one fewer than the accordion's site pager, so
        // here the right arrow hides on page 6.
        for (int page = 0; page < 7; page++) {
            assertEquals(page, sitePager.getCurrentItem());
            String office = officeName(site, sitePager.getId());
            assertEquals(office, last(siteMap).getTitle());
            // The site title is "Site Office, " followed by the current page's office name.
            assertEquals("Site Office, " + office, text(site, R.id.site_title));
            assertEquals(page == 0 ? "IV" : page == 6 ? "VI" : "VV", arrows(site, R.id.site_left, R.id.site_right));
            click(site, R.id.site_right);
        }
        click(site, R.id.site_left);
        // After the loop the pager is on 6, and the left tap moves it to 5.
        assertEquals("Site Office, Madrid County, Vadodara", text(site, R.id.site_title));

        ContactUs_RegionalOffices regional = Robolectric.buildActivity(ContactUs_RegionalOffices.class).setup().get();
        GoogleMap regionalMap = map(regional, R.id.map2);
        // The regional screen's own pager has two pages, so one right tap reaches Delhi and its
        // unknown location.
        click(regional, R.id.right);
        assertEquals("Regional Office, Delhi", text(regional, R.id.map_title));
        assertEquals("Regional Office, Delhi", officeName(regional, R.id.viewpager_maps_head_office_address));
        assertEquals("Location is not available", last(regionalMap).getTitle());
        assertEquals("VI", arrows(regional, R.id.left, R.id.right));
        click(regional, R.id.left);
        assertEquals("Regional Office, Bengaluru", text(regional, R.id.map_title));
        assertEquals("IV", arrows(regional, R.id.left, R.id.right));
        assertEquals(BENGALURU, last(regionalMap).getPosition());
    }

    /** Taps that change the office before the map has come change the pages, and the map comes. */
    @Test
    public void officesChangeBeforeTheMapHasCome() {
        // No visible() and no looper idle, so the queued map callback has not run before the taps
        // below.
        ContactsUs contact = Robolectric.buildActivity(ContactsUs.class).create().start().resume().get();
        contact.findViewById(R.id.regional_office_layout_title).performClick();
        // The regional and site screens are only created, not resumed, yet their arrows already
        // move their pagers.
        ContactUs_RegionalOffices regional = Robolectric.buildActivity(ContactUs_RegionalOffices.class).create().get();
        regional.findViewById(R.id.right).performClick();
        ContactUS_SiteOffices site = Robolectric.buildActivity(ContactUS_SiteOffices.class).create().get();
        site.findViewById(R.id.site_right).performClick();
        assertEquals(1, ((ViewPager) site.findViewById(R.id.viewpager_maps_site_office_address)).getCurrentItem());
        // Once map idles the looper, the accordion's map still shows the head office, so the
        // earlier panel tap moved no camera.
        assertCamera(map(contact, R.id.map1), HEAD, 20f, "Northwind Estates, Head Office, Ahmedabad");
    }

    /** The map of the fragment, after the activity has been handed it. */
    static GoogleMap map(FragmentActivity activity, int id) {
        // A one-element array lets the lambda store its result, because a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id))
                .getMapAsync(googleMap -> map[0] = googleMap);
        // Idling runs the queued work, so the callback has filled map[0] before it is read. If it
        // never runs, null comes back and the caller's first map call fails.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Taps the view and lets the screen lay out, as the next frame would. */
    static void click(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the queued work after each tap lets layout, pager moves and map updates settle
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertCamera(GoogleMap map, LatLng target, float zoom, String title) {
        assertEquals(target, map.getCameraPosition().target);
        // A tolerance of 0 makes the zoom match exactly.
        assertEquals(zoom, map.getCameraPosition().zoom, 0f);
        // Besides the camera, the newest marker must sit on the target and carry the expected
        // title.
        assertEquals(target, last(map).getPosition());
        assertEquals(title, last(map).getTitle());
    }

    static Marker last(GoogleMap map) {
        // The last entry of the marker list is taken as the newest marker. An empty list makes
        // get(-1) throw.
        return map.getMarkers().get(map.getMarkers().size() - 1);
    }

    static Intent next(FragmentActivity from, Class<?> to) {
        // Takes the oldest recorded started intent not yet taken. The class check fails the test
        // when the screen started something else.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The office name on the pager's current page. */
    static String officeName(FragmentActivity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + item id, and
        // its default item id is the position. This tag therefore finds the fragment on the
        // current page.
        return ((TextView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pagerId + ":" + pager.getCurrentItem())
                .getView().findViewById(R.id.office_name)).getText().toString();
    }

    static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Visibility of the head, regional and site panels. */
    static String panels(FragmentActivity activity) {
        // Reuses arrows for the head and regional panels and appends the site panel, giving e.g.
        // "GVG".
        return arrows(activity, R.id.head_office_layout_desc, R.id.regional_office_layout_desc)
                + vis(activity.findViewById(R.id.site_office_layout_desc));
    }

    /** Visibility of the two views: V, I or G each. */
    static String arrows(FragmentActivity activity, int left, int right) {
        return vis(activity.findViewById(left)) + vis(activity.findViewById(right));
    }

    static String vis(View view) {
        // A view that is neither VISIBLE nor INVISIBLE can only be GONE, so G covers the rest.
        return view.getVisibility() == View.VISIBLE ? "V" : view.getVisibility() == View.INVISIBLE ? "I" : "G";
    }
}
