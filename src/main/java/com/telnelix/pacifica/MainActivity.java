/*
 * Runs the app's home screen. onCreate locks small screens to portrait and binds the menu views
 * and preferences. It then builds the API client and, once per process, compares the installed
 * version name with the server's. It also reapplies the saved language and may send the push
 * token. Most menu clicks open a section screen, while the language entry opens a radio dialog
 * whose choice is saved and applied to resources and labels at once. A handler loop copies the
 * shared notification count into the badge every second until onDestroy, and two broadcast
 * receivers are registered in onResume and removed in onPause.
 */
package com.telnelix.pacifica;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.telnelix.pacifica.gui.AboutUs;
import com.telnelix.pacifica.gui.ConstructionUpdate;
import com.telnelix.pacifica.gui.ContactsUs;
import com.telnelix.pacifica.gui.EDocuments;
import com.telnelix.pacifica.gui.Events;
import com.telnelix.pacifica.gui.Notifications;
import com.telnelix.pacifica.gui.PacBuzz;
import com.telnelix.pacifica.gui.PacificaActivity;
import com.telnelix.pacifica.gui.ProjectCategories;
import com.telnelix.pacifica.gui.YouTubeActivity;
import com.telnelix.pacifica.network.APIClient;
import com.telnelix.pacifica.network.APIInterface;
import com.telnelix.pacifica.util.ConnectionDetector;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.MyTextView;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, so one switch on the view id in onClick handles all eleven menu
 * layouts registered in getIDs.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout aboutUsLayout, projectsLayout, edocumentLayout, logoLayout, constructionUpdateLayout, eventsLayout,
            notificationsLayout, langLinearLayout, contactUsLayout, videosLayout, pacbuzzLayout;
    MyTextView aboutUsTextView, projectsTextView, pacbuzzTextView, videosTextView, edocumentTextView, languageTitleTextView,
            notificationsTextView, eventsTextView, constructionUpdateTextView, contactUsTextView;
    TextView badgeView;
    ConnectionDetector cd;
    Button cancelButton;
    Dialog dialog1;
    RadioGroup radioGroup;
    RadioButton checkedRadioButton, savedCheckedRadioButton;
    RadioButton englishRadioButton, hindiRadioButton, tamilRadioButton, teluguRadioButton, gujaratiRadioButton;
    private static final String Locale_Preference = "Locale Preference";
    private static final String Locale_KeyValue = "Saved Locale";
    /**
     * Static editor for this activity's private preferences, created in getIDs. saveLocale and the
     * token callback both write through it, so getIDs must run before either is reached.
     */
    private static SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    SharedPreferences sharedPreferencesToken;
    NotificationManager manager;
    /**
     * Preference key for the chosen radio position (0 English, 1 Telugu, 2 Gujarati, 3 Tamil),
     * which LoadPreferences reads so the dialog opens with the last choice selected.
     */
    final String KEY_SAVED_RADIO_BUTTON_INDEX = "SAVED_RADIO_BUTTON_INDEX";
    String lang;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Static, and rebuilt on each onCreate before checkVersion. checkVersion and
     * PostNotificationToken both call through it.
     */
    private static APIInterface mAPIInterface;
    String regId;
    int launch_count;
    int countReview;
    SharedPreferences guideViewSkipRateUsMain, prefs;
    AlertDialog alertDialog;
    int version_code;
    String version_name;
    BroadcastReceiver mNetworkChangeReceiver;
    /**
     * Created during construction, so it uses that thread's looper. The badge runnable therefore
     * runs on the UI thread, where it may touch badgeView.
     */
    final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DetectScreen();

        // Must come first: it creates the preferences and the static editor, and finds the text
        // views that loadLocale refreshes further down.
        getIDs();
        cd = new ConnectionDetector(getApplicationContext());
        // Stores the current connectivity in the receiver's static flag, which checkVersion reads
        // to decide whether to contact the server at all.
        NetworkChangeReceiver.isInternetPresent = cd.isConnectingToInternet();
        mAPIInterface = APIClient.getClient(MainActivity.this).create(APIInterface.class);

        // Depends on mAPIInterface and the connectivity flag being set on the two lines above.
        checkVersion();

        loadLocale();
        // Only created here; onResume registers it and onPause removes it.
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                countReview = extras.getInt("CountReview");
            }
        }
        Log.d("countReview ", "countReview " + countReview);
        // countReview stays 0 when there is no CountReview extra or the activity is restored from
        // saved state. The token step is therefore skipped only when a negative value is passed
        // in.
        if (countReview >= 0) {
            firebaseTokenGenerated();
        }
    }

    /**
     * Binds the views and preferences that the rest of the activity uses, registers this activity
     * as click listener for every menu layout, and starts the badge refresh loop.
     */
    public void getIDs() {

        // getPreferences gives a file private to this activity. The saved locale and radio index
        // live there, apart from the default preferences that changeLanguage also writes.
        sharedPreferences = getPreferences(MODE_PRIVATE);
        editor = sharedPreferences.edit();

        aboutUsLayout = (LinearLayout) findViewById(R.id.about_us);
        projectsLayout = (LinearLayout) findViewById(R.id.projects);
        edocumentLayout = (LinearLayout) findViewById(R.id.edocuments);
        logoLayout = (LinearLayout) findViewById(R.id.pacifica_logo);
        langLinearLayout = (LinearLayout) findViewById(R.id.lang_layout);
        notificationsLayout = (LinearLayout) findViewById(R.id.notification_layout);
        pacbuzzLayout = (LinearLayout) findViewById(R.id.pacbuzz);
        videosLayout = (LinearLayout) findViewById(R.id.videos);
        eventsLayout = (LinearLayout) findViewById(R.id.events);
        constructionUpdateLayout = (LinearLayout) findViewById(R.id.construction_update);
        contactUsLayout = (LinearLayout) findViewById(R.id.contact_us);

        aboutUsLayout.setOnClickListener(this);
        projectsLayout.setOnClickListener(this);
        edocumentLayout.setOnClickListener(this);
        logoLayout.setOnClickListener(this);
        notificationsLayout.setOnClickListener(this);
        langLinearLayout.setOnClickListener(this);
        pacbuzzLayout.setOnClickListener(this);
        videosLayout.setOnClickListener(this);
        eventsLayout.setOnClickListener(this);
        constructionUpdateLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);

        aboutUsTextView = (MyTextView) findViewById(R.id.about_us_txt);
        projectsTextView = (MyTextView) findViewById(R.id.projects_txt);
        edocumentTextView = (MyTextView) findViewById(R.id.edocuments_txt);
        languageTitleTextView = (MyTextView) findViewById(R.id.lang_txt);
        notificationsTextView = (MyTextView) findViewById(R.id.notifications_txt);
        pacbuzzTextView = (MyTextView) findViewById(R.id.pacbuzz_txt);
        videosTextView = (MyTextView) findViewById(R.id.videos_txt);
        eventsTextView = (MyTextView) findViewById(R.id.events_txt);
        constructionUpdateTextView = (MyTextView) findViewById(R.id.construction_update_txt);
        contactUsTextView = (MyTextView) findViewById(R.id.contact_us_txt);

        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        badgeView = (TextView) findViewById(R.id.badge);
        // Refreshes the notification badge every second until onDestroy
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A zero count hides the badge with INVISIBLE, so it keeps its layout space and
                // nearby views do not shift when it reappears.
                if (Config.NOTIFICATION_COUNT == 0) {
                    badgeView.setVisibility(View.INVISIBLE);
                } else {
                    badgeView.setVisibility(View.VISIBLE);
                }
                badgeView.setText(String.valueOf(Config.NOTIFICATION_COUNT));
                // Re-posting itself builds one endless chain per getIDs call; only onDestroy's
                // removeCallbacksAndMessages ends it.
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Section screens start with NEW_TASK and CLEAR_TOP. If the target already sits in the
        // task, the activities above it are cleared instead of a second copy being stacked.
        switch (view.getId()) {
            case R.id.about_us:
                Intent aboutUsIntent = new Intent(MainActivity.this, AboutUs.class);
                aboutUsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(aboutUsIntent);
                break;

            case R.id.projects:
                Intent projectIntent = new Intent(MainActivity.this, ProjectCategories.class);
                projectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(projectIntent);
                break;

            case R.id.edocuments:
                Intent edocumentsIntent = new Intent(MainActivity.this, EDocuments.class);
                edocumentsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(edocumentsIntent);
                break;

            case R.id.pacifica_logo:
                Intent logoIntent = new Intent(MainActivity.this, PacificaActivity.class);
                logoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(logoIntent);
                break;

            case R.id.lang_layout:

                // On API 19 and below, a toast replaces the language dialog.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
                    Toast.makeText(MainActivity.this,"This device does not support multi-language.", Toast.LENGTH_SHORT).show();
                }else{
                    changeLanguage();
                }

                break;

            case R.id.notification_layout:
                // Zeroing the shared count and cancelling posted notifications before leaving lets
                // the badge loop hide the badge on its next tick.
                Config.NOTIFICATION_COUNT = 0;
                manager.cancelAll();
                Intent notificationIntent = new Intent(MainActivity.this, Notifications.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(notificationIntent);

                break;

            case R.id.pacbuzz:
                Intent pacbuzzIntent = new Intent(MainActivity.this, PacBuzz.class);
                pacbuzzIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pacbuzzIntent);

                break;

            case R.id.videos:
                Intent videosIntent = new Intent(MainActivity.this, YouTubeActivity.class);
                videosIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(videosIntent);

                break;

            case R.id.events:
                Intent eventsIntent = new Intent(MainActivity.this, Events.class);
                eventsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(eventsIntent);

                break;

            case R.id.construction_update:
                Intent constructionUpdateIntent = new Intent(MainActivity.this, ConstructionUpdate.class);
                constructionUpdateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(constructionUpdateIntent);

                break;

            case R.id.contact_us:
                Intent contactUsIntent = new Intent(MainActivity.this, ContactsUs.class);
                contactUsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(contactUsIntent);

                break;

            default:
                break;
        }
    }

    /**
     * Builds a new language dialog on each call, selects the stored choice, and applies a new
     * choice as soon as it is tapped, then closes the dialog.
     */
    private void changeLanguage() {

        dialog1 = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View set_lang = getLayoutInflater().inflate(R.layout.language_settings, null);
        dialog1.setContentView(set_lang);
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        radioGroup = (RadioGroup) set_lang.findViewById(R.id.radiogroup);
        englishRadioButton = (RadioButton) set_lang.findViewById(R.id.english_rd);
        teluguRadioButton = (RadioButton) set_lang.findViewById(R.id.telugu_rd);
        gujaratiRadioButton = (RadioButton) set_lang.findViewById(R.id.gujarati_rd);
        tamilRadioButton = (RadioButton) set_lang.findViewById(R.id.tamil_rd);
        cancelButton = (Button) set_lang.findViewById(R.id.cancel_for_lang);

        MyTextView txtCancel = (MyTextView) set_lang.findViewById(R.id.textViewtitle);

        // Must run before the change listener is attached. Otherwise setChecked here would fire
        // the listener, reapply the language and close the dialog the moment it opened.
        LoadPreferences();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int i) {

                checkedRadioButton = (RadioButton) radioGroup.findViewById(i);
                // The position in the group, not the view id, picks the language, so the order of
                // the radio buttons in the layout must match cases 0 to 3 below.
                int index = radioGroup.indexOfChild(checkedRadioButton);

                switch (index) {
                    case 0: // English
                        // The code is stored in two places: under LANG in the default preferences
                        // here, and under the saved-locale key in the activity preferences by
                        // setLangRecreate.
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                                .edit()
                                .putString("LANG", "en")
                                .commit();
                        setLangRecreate("en");

                        SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, index);
                        dialog1.dismiss();
                        break;
                    case 1: // Telugu
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                                .edit()
                                .putString("LANG", "te")
                                .commit();
                        setLangRecreate("te");
                        SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, index);
                        dialog1.dismiss();
                        break;
                    case 2: // Gujarati
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                                .edit()
                                .putString("LANG", "gu")
                                .commit();
                        setLangRecreate("gu");
                        SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, index);
                        dialog1.dismiss();
                        break;
                    case 3: // Tamil
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                                .edit()
                                .putString("LANG", "ta")
                                .apply();
                        setLangRecreate("ta");
                        SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, index);
                        dialog1.dismiss();
                        break;

                    // Any other position is treated as English and stores index 0; for example, a
                    // fifth button at index 4 would land here.
                    default: // Falls back to English
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                                .edit()
                                .putString("LANG", "en")
                                .commit();
                        setLangRecreate("en");
                        SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
                        dialog1.dismiss();
                        break;
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * Writes synchronously with commit into the activity's private preferences, the same file that
     * LoadPreferences reads.
     */
    private void SavePreferences(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void LoadPreferences() {
        // The default of 0 selects the first button, English, until a choice has been saved.
        int savedRadioIndex = sharedPreferences.getInt(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
        savedCheckedRadioButton = (RadioButton) radioGroup.getChildAt(savedRadioIndex);
        savedCheckedRadioButton.setChecked(true);
    }

    /**
     * Applies a language code to the process default locale and this context's resources, saves
     * it, and then refreshes the home labels in place.
     */
    public void setLangRecreate(String lang) {
        // An empty code, which loadLocale passes when nothing was saved, leaves the device
        // language in effect.
        if (lang.equalsIgnoreCase(""))
            return;

        // The locale is built from the language code alone; for example, te gives Telugu with no
        // country part.
        Locale myLocale = new Locale(lang);
        saveLocale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // updateText then re-reads the labels from these updated resources, which is why it has to
        // follow this line.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        updateText(lang);
    }

    /**
     * Reloads each home label from resources so that a new locale shows without restarting the
     * activity.
     */
    private void updateText(String lang) {

                aboutUsTextView.setText(R.string.about_us);
                projectsTextView.setText(R.string.projects);
                edocumentTextView.setText(R.string.edocuments);
                languageTitleTextView.setText(R.string.language);
                notificationsTextView.setText(R.string.notifications);
                pacbuzzTextView.setText(R.string.pacbuzz);
                videosTextView.setText(R.string.videos);
                eventsTextView.setText(R.string.events);
                constructionUpdateTextView.setText(R.string.construction_update1);
                contactUsTextView.setText(R.string.contact_us);
    }

    //Set the selected Language through SharedPreferences
    public void saveLocale(String lang) {
        // Requires getIDs to have run, because the static editor is created there.
        editor.putString(Locale_KeyValue, lang);
        editor.commit();
    }

    //Load the language saved in Sharedpreferences
    public void loadLocale() {
        // The empty default means that, until a language is chosen, setLangRecreate returns early
        // and the device language stays.
        String language = sharedPreferences.getString(Locale_KeyValue, "");
        setLangRecreate(language);
    }

    /**
     * Counts launches in the ReviewMyApp preferences. Trace: the first call moves 0 to 1 and the
     * second 1 to 2. The third finds 2 and posts the token without incrementing, so each later
     * call posts again unless the skip flag is set. It also builds the registration receiver that
     * onResume registers.
     */
    private void firebaseTokenGenerated() {
        prefs = getSharedPreferences("ReviewMyApp", MODE_PRIVATE);
        int launchCount = prefs.getInt("launch_count", 0);
        if (launchCount != 2) {
            SharedPreferences.Editor ed = prefs.edit();
            launchCount = launchCount + 1;
            ed.putInt("launch_count", launchCount).apply();
        } else {
            // The flag is read from the MainRateUs preferences; only false, which is also the
            // default, lets the token go out.
            if (getSharedPreferences("MainRateUs", MODE_PRIVATE).getBoolean("guideViewSkipRateUs", false) == false) {
                PostNotificationToken(FirebaseInstanceId.getInstance().getToken(), "date", "ok");
            }
        }

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The id comes from the firebase preferences, key regId. It is only logged and
                // kept in the regId field.
                if (intent.getAction().equals("registrationComplete")) {
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("firebase", MODE_PRIVATE);
                    regId = sharedPreferences.getString("regId", null);
                    if (regId != null && !regId.isEmpty()) {
                        Log.i("INFO", "Firebase reg id: " + regId);
                    } else {
                        Log.i("INFO", "Firebase Reg Id is not received yet!" + regId);
                    }
                }
            }
        };
    }

    private void PostNotificationToken(final String token, final String date, final String status) {
        // Sends the request asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so preferences and fields can be touched directly.
        mAPIInterface.postTokenKey(token, "2017-06-23", "True", status).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only HTTP 200 counts. On success the activity preferences get Status true, and
                // launch_count in the tokenKey preferences goes up by one, for example from 3 to
                // 4.
                if (response.isSuccessful() && response.code() == 200) {
                    Log.i("INFO", "Token new Send:-" + String.valueOf(response.body()));
                    sharedPreferencesToken = getSharedPreferences("tokenKey", MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    editor.putBoolean("Status", true);
                    editor.commit();
                    launch_count = sharedPreferencesToken.getInt("launch_count", 0);
                    sharedPreferencesToken.edit().putInt("launch_count", launch_count + 1).apply();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                // Failures are only logged and not retried; the next call of
                // firebaseTokenGenerated that reaches the post is the next attempt.
                Log.e(getClass().getSimpleName(), "ERROR : " + e.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so both receivers are attached only while
        // the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mNetworkChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Log.d("lifecycle", "onResume invoked");
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNetworkChangeReceiver);
        super.onPause();
        // A language dialog still showing at pause is dismissed so its window does not outlive the
        // activity; changeLanguage builds a new one next time.
        if (dialog1 != null) {
            if (dialog1.isShowing()) {
                dialog1.dismiss();
                dialog1 = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the badge loop; otherwise the self-posting runnable would keep the activity and
        // its views reachable after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Computes the physical diagonal from pixel size and dpi. Trace: 480 by 800 pixels at 240 dpi
     * gives 2.0 and 3.33 inches, a diagonal of about 3.89. That is 4.5 or less, so portrait is
     * locked.
     */
    private void DetectScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Dividing the int pixel count by the float dpi yields inches as a float.
        float wi = width / dm.xdpi;
        float hi = height / dm.ydpi;
        double screenInches = Math.sqrt(wi * wi + hi * hi);
        Log.d("Test: ", "Test: " + screenInches);
        if (screenInches <= 4.5) {
            // Small screens are locked to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    //checking if any new version of app is available or not.
    private void checkVersion() {
        // Reads the installed version code and name. Then, only while Config.isFirstTime is set
        // and the device is online, it asks the server for a version string and offers an update
        // dialog when that string differs.
        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version_code = info.versionCode;
        version_name = info.versionName;
        Log.i("Info", "version_number : " + version_code);
        Log.i("Info", "version_name : " + version_name);
        // isFirstTime is cleared once the request is queued, so later onCreate calls in the same
        // process skip the check even if this request fails.
        if (Config.isFirstTime && NetworkChangeReceiver.isInternetPresent) {
            try {
                mAPIInterface.getVersion().enqueue(new Callback<VersionCheck>() {
                    @Override
                    public void onResponse(Call<VersionCheck> call, Response<VersionCheck> response) {
                        if (response.isSuccessful() && response.code() == 200) {
                            try {
                                String version_from_cloud = response.body().getData();
                                if (version_from_cloud != null) {
                                    // Any difference triggers the prompt, not only a higher
                                    // version; for example, server 1.2 against installed 1.3 still
                                    // shows the dialog.
                                    if (!version_from_cloud.equals(version_name)) {
                                        System.out.println("The two strings are not the same.");
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                new ContextThemeWrapper(MainActivity.this, R.style.Update_Dialog));
                                        builder.setPositiveButton(R.string.update_now,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        final String appPackageName = getPackageName();
                                                        try {
                                                            // The market scheme opens the store app. If no app
                                                            // handles it, the ActivityNotFoundException falls
                                                            // through to the store's web page for the same
                                                            // package.
                                                            startActivity(new Intent(
                                                                    Intent.ACTION_VIEW,
                                                                    Uri.parse("market://details?id=" + appPackageName)));
                                                        } catch (ActivityNotFoundException anfe) {
                                                            startActivity(new Intent(
                                                                    Intent.ACTION_VIEW,
                                                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                        }
                                                    }
                                                });
                                        builder.setNegativeButton(R.string.update_later,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        dialog.dismiss();

                                                    }

                                                });
                                        builder.setView(getLayoutInflater().inflate(R.layout.app_update_dialog, null));
                                        // The response can arrive after the activity has started
                                        // finishing, so the dialog is shown only while it is not.
                                        if (!MainActivity.this.isFinishing()) {
                                            builder.show();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Network errors are ignored, and because the flag is already cleared, the
                    // check is not repeated in this process.
                    @Override
                    public void onFailure(Call<VersionCheck> call, Throwable e) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            Config.isFirstTime = false;
        }
    }
}
