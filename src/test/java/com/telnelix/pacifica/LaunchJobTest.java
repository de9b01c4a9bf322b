/*
 * Robolectric tests that drive the app's start against the stub API server: the splash opening the
 * home screen, the home tiles and badge, the launch counter that posts the push token once, the
 * language picker and the version-check dialog. Static app state in Config and the stub's reported
 * version is reset before each test, and the static helpers below give every test the same ways to
 * launch, advance the main looper and read what was started or shown.
 */
package com.telnelix.pacifica;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.telnelix.pacifica.gui.*;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;

/** Launch, token post and language jobs of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    @Before
    public void setUp() {
        // Static: they outlive a test.
        TestSupport.startApi();
        // Keeping isFirstTime false keeps MainActivity from running its version check, so only
        // tests that set it to true, as updateDialog does, see the update dialog.
        Config.isFirstTime = false;
        // A zero count is what the badge tests start from.
        Config.NOTIFICATION_COUNT = 0;
        ApiServer.setVersion(null);
    }

    /** A start as the user makes it: the splash, then what it opens after 500 ms. */
    public static MainActivity launch() {
        // setup() runs create, start and resume, but the splash's next screen is scheduled on the
        // paused main looper, so nothing is started until the clock is advanced.
        StartUp splash = Robolectric.buildActivity(StartUp.class).setup().get();
        idleFor(500);
        // MainActivity is built from the intent the splash actually started, so any extras the
        // splash put on it reach the home screen as in a real start.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    public static void idleFor(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then;
        // idleFor(0) runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Class name of the screen the activity started last, or null. */
    public static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees a later start,
        // or null once none is left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Whether a shown TextView under root holds the text. */
    public static boolean shows(View root, String text) {
        // isShown() is true only when this view and all its ancestors are visible and attached, so
        // a hidden tile label does not match.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        // Depth-first search that stops at the first matching TextView.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void splashOpensHomeWhoseTilesShowLabelsAndStartTheirScreens() {
        Config.NOTIFICATION_COUNT = 3;
        // The clock is read before setup so the next wait ends exactly 499 ms after the splash
        // began, whatever time setup itself took.
        long start = SystemClock.uptimeMillis();
        StartUp splash = Robolectric.buildActivity(StartUp.class).setup().get();
        // If setup advanced the clock by 20 ms, this idles 479 ms, and the assertion proves
        // nothing was started before 500 ms.
        idleFor(start + 499 - SystemClock.uptimeMillis());
        assertNull(started(splash));
        idleFor(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 tells a missing extra apart from the 0 the splash is expected to send.
        assertEquals(0, next.getIntExtra("CountReview", -1));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = home.get();
        TextView badge = main.findViewById(R.id.badge);
        assertTrue(badge.isShown());
        assertEquals("3", badge.getText().toString());
        // The badge is refreshed from the static count while the home screen lives: dropping it to
        // 0 and idling one second must hide the badge.
        Config.NOTIFICATION_COUNT = 0;
        idleFor(1000);
        assertFalse(badge.isShown());

        // Each row is a tile's view id, the label that must be shown inside it, and the screen its
        // click starts; Language has null because it opens a dialog instead.
        Object[][] tiles = {{R.id.pacifica_logo, "Pacifica", PacificaActivity.class},
                {R.id.about_us, "About Us", AboutUs.class}, {R.id.projects, "Projects", ProjectCategories.class},
                {R.id.edocuments, "E-Documents", EDocuments.class}, {R.id.lang_layout, "Language", null},
                {R.id.notification_layout, "Notifications", Notifications.class},
                {R.id.pacbuzz, "Pac Buzz", PacBuzz.class}, {R.id.videos, "Videos", YouTubeActivity.class},
                {R.id.events, "Events", Events.class},
                {R.id.construction_update, "Construction Update", ConstructionUpdate.class},
                {R.id.contact_us, "Contact Us", ContactsUs.class}};
        for (Object[] tile : tiles) {
            View view = main.findViewById((Integer) tile[0]);
            assertTrue(shows(view, (String) tile[1]));
            if (tile[2] != null) {
                // started() consumes each intent, so every tile is checked against its own start
                // only.
                view.performClick();
                assertEquals(((Class<?>) tile[2]).getName(), started(main));
            }
        }

        // Destroyed, as on rotation: its badge loop ends with it.
        home.pause().stop().destroy();
        // After destroy, a new count and two more seconds must leave the text at the last value
        // set before destroy, which shows the refresh loop no longer runs.
        Config.NOTIFICATION_COUNT = 5;
        idleFor(2000);
        assertEquals("0", badge.getText().toString());
    }

    /**
     * StartUp raises a nonzero count too, so MainActivity finds 2 only on the second launch: the
     * token is posted then and never again. "guideViewSkipRateUs" true skips that post.
     */
    @Test
    public void launchCountingPostsTheTokenOnTheSecondLaunchOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String token = FirebaseInstanceId.getInstance().getToken();
        // launch_count after each of the four launches: the first two each add one, later launches
        // add two.
        int[] storedCounts = {1, 2, 4, 6};
        for (int launch = 1; launch <= 4; launch++) {
            int posted = ApiServer.tokens().size();
            final MainActivity main = launch();
            if (launch == 2) {
                // The post is asynchronous, so the test waits for the Status flag before reading
                // the tokens the stub received.
                TestSupport.waitUntil(() -> main.getPreferences(0).getBoolean("Status", false));
                List<String> tokens = ApiServer.tokens();
                assertEquals(posted + 1, tokens.size());
                // The newest token the stub received must be this device's token.
                assertEquals(token, tokens.get(tokens.size() - 1));
            } else {
                // On launches that must not post, 300 ms of real time lets any stray request reach
                // the stub and idleFor(0) runs what it posted back, so an extra post would show in
                // the count.
                Thread.sleep(300);
                idleFor(0);
                assertEquals(posted, ApiServer.tokens().size());
                // Status stays false before the posting launch and true after it.
                assertEquals(launch > 2, main.getPreferences(0).getBoolean("Status", false));
            }
            assertEquals(storedCounts[launch - 1], app.getSharedPreferences("ReviewMyApp", 0).getInt("launch_count", 0));
        }

        // Setting the counter back to 1 makes the next launch a second launch again, now with the
        // skip flag set, so only the flag can account for the missing post.
        app.getSharedPreferences("ReviewMyApp", 0).edit().putInt("launch_count", 1).commit();
        app.getSharedPreferences("MainRateUs", 0).edit().putBoolean("guideViewSkipRateUs", true).commit();
        int posted = ApiServer.tokens().size();
        launch();
        Thread.sleep(300);
        idleFor(0);
        assertEquals(2, app.getSharedPreferences("ReviewMyApp", 0).getInt("launch_count", 0));
        assertEquals(posted, ApiServer.tokens().size());
    }

    @Test
    public void languagePickerRelabelsTilesAndTheNextStartKeepsIt() {
        // The picker opens with English checked when nothing has been chosen yet.
        MainActivity main = launch();
        main.findViewById(R.id.lang_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertTrue(((RadioButton) picker.findViewById(R.id.english_rd)).isChecked());
        // One tap on a language both closes the dialog and relabels the tiles already on screen.
        picker.findViewById(R.id.telugu_rd).performClick();
        assertFalse(picker.isShowing());
        assertEquals("మా గురించి", text(main, R.id.about_us_txt));
        assertEquals("భాష", text(main, R.id.lang_txt));

        // A fresh splash-to-home start must read the stored choice back, both for the labels and
        // for which radio button the picker checks.
        MainActivity next = launch();
        assertEquals("మా గురించి", text(next, R.id.about_us_txt));
        next.findViewById(R.id.lang_layout).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.telugu_rd)).isChecked());
    }

    /** Each choice stores its radio index and locale code; English restores; Cancel keeps all. */
    @Test
    public void languageChoiceStoresIndexAndLocale() {
        MainActivity main = launch();
        // Parallel arrays: the radio tapped, the locale code stored, the radio index stored and
        // the labels expected; Gujarati stores 2 and Tamil 3, so the index is not the position in
        // this array.
        int[] radios = {R.id.gujarati_rd, R.id.english_rd, R.id.tamil_rd};
        String[] codes = {"gu", "en", "ta"};
        int[] indexes = {2, 0, 3};
        String[] aboutUs = {"અમારા વિશે", "About Us", "எங்களைப் பற்றி"};
        String[] contactUs = {"અમારો સંપર્ક કરો", "Contact Us", "எங்களைத் தொடர்புகொள்ள"};
        for (int i = 0; i < radios.length; i++) {
            main.findViewById(R.id.lang_layout).performClick();
            ShadowDialog.getLatestDialog().findViewById(radios[i]).performClick();
            assertEquals(aboutUs[i], text(main, R.id.about_us_txt));
            assertEquals(contactUs[i], text(main, R.id.contact_us_txt));
            assertEquals(indexes[i], main.getPreferences(0).getInt("SAVED_RADIO_BUTTON_INDEX", -1));
            assertEquals(codes[i], main.getPreferences(0).getString("Saved Locale", null));
            // The locale code is kept in two places: the activity's own preferences and the app's
            // default preferences under "LANG".
            assertEquals(codes[i], PreferenceManager.getDefaultSharedPreferences(main).getString("LANG", null));
        }
        // Cancel after Tamil must leave the Tamil labels and index 3 untouched.
        main.findViewById(R.id.lang_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_for_lang).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(aboutUs[2], text(main, R.id.about_us_txt));
        assertEquals(3, main.getPreferences(0).getInt("SAVED_RADIO_BUTTON_INDEX", -1));
    }

    /** Starts MainActivity with the version check due and waits for its dialog. */
    private static AlertDialog updateDialog(boolean viaSplash) {
        Config.isFirstTime = true;
        // The latest dialog from an earlier step is remembered, because getLatestDialog keeps
        // returning it until a new dialog is shown.
        final Dialog before = ShadowDialog.getLatestDialog();
        // viaSplash picks the full splash start or a bare MainActivity with no intent; isFirstTime
        // set above makes the check due on both paths.
        MainActivity main = viaSplash ? launch() : Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void otherServerVersionShowsUpdateDialog() {
        // A server version different from the app's own makes the dialog appear.
        ApiServer.setVersion("9.9");
        AlertDialog dialog = updateDialog(true);
        assertTrue(shows(dialog.getWindow().getDecorView(), dialog.getContext().getString(R.string.update_message)));
        assertEquals("Update now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertFalse(dialog.isShowing());
        // The store intent is read from the application's shadow and must be a VIEW of the store's
        // market link for this package.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.telnelix.pacifica", store.getDataString());
    }

    /**
     * No store app: Update now opens the web page; Later only closes; an equal version shows
     * nothing; offline nothing is asked and the check waits for a later start.
     */
    @Test
    public void updateDialogButtonsAndWhenNothingIsAsked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer.setVersion("9.9");
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so the market link fails and the web link is tried.
        shadowOf(app).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.telnelix.pacifica";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the web store link is made resolvable, by registering a browser for exactly that
        // VIEW intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        updateDialog(false).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());

        AlertDialog dialog = updateDialog(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(dialog.isShowing());
        // Later only dismisses the dialog and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        for (boolean online : new boolean[] {true, false}) {
            // Online, "1.0" stands for a version equal to the app's; offline, "9.9" would differ
            // but must still not be asked about.
            ApiServer.setVersion(online ? "1.0" : "9.9");
            if (!online) {
                // A null active network makes the device look offline.
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            Config.isFirstTime = true;
            Robolectric.buildActivity(MainActivity.class).setup();
            Thread.sleep(300);
            idleFor(0);
            // The dialog closed with Later stays the latest one, so no new dialog was shown in
            // either case.
            assertEquals(dialog, ShadowDialog.getLatestDialog());
            // The check clears isFirstTime only when it actually ran online; offline it stays true
            // for a later start.
            assertEquals(!online, Config.isFirstTime);
        }
    }
}
