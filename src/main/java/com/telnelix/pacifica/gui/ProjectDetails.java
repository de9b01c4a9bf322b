/*
 * Loads and shows the details of one property project, and acts on taps on its links, phone
 * number, gallery and brochure. onCreate reads the project ID from the launching intent and binds
 * the views. When the device is online it calls callAPI, which runs an AsyncComplex request. The
 * JSON result comes back to processFinish, which fills the views and stores the URL, brochure
 * path, size, phone and booking link that onClick reads later. A swipe repeats the request through
 * refreshContent. The brochure tap opens a PDF already in Downloads, or asks before downloading it
 * through DownloadManager.
 */
package com.telnelix.pacifica.gui;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.telnelix.pacifica.AsyncComplex;
import com.telnelix.pacifica.AsyncResponse;
import com.telnelix.pacifica.AvailableSpace;
import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.DownloadManagerResolver;
import com.telnelix.pacifica.InsufficientStorage;
import com.telnelix.pacifica.Permissions;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.MyTextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own AsyncResponse, so results from AsyncComplex arrive in processFinish. It
 * is also the click listener that onCreate registers on five views.
 */
public class ProjectDetails extends BaseActivity implements AsyncResponse, View.OnClickListener {

    /**
     * A refresh runs processFinish again on these same views. Any visibility or weight set by an
     * earlier response stays in place unless the new response's branch sets it again.
     */
    ImageView projectImageView, brochureImageView, callBackImageView, visitImageView,projectTypeImageView;
    LinearLayout currentlayout, bhkLinearLayout, carpetLinearLayout,responseLayout,projectDetailsLayout,plotLinearLayout,investorslayout;
    MyTextView projectTextView, addressTextView, categoryTextView, priceTextView,bookingTextView,projectPriceText,currentstatustxt,currenttxt,
            possessionTextView, bhksTextView, carpetTextView, carpetTypeTextView, Investorstxt ,plotTextView,plotTypeTextView,typeTextView,noofroomtxt,noFoInvestorstxt,
            galleryTextView,descTextView;
    View plotView,roomView,roomnoview,investorsview;
    SwipeRefreshLayout mSwipeRefreshLayout;
    MyTextView responseTextView;
    CardView roomShowCardView;
    /**
     * Taken from the system service in onCreate. downloadBrochure uses it to enqueue the PDF.
     */
    DownloadManager downloadManager;
    /**
     * Holds the ID that enqueue returns. The code here only logs it.
     */
    private long myDownloadReference;
    AsyncComplex asyncComplex;
    /**
     * Url, EDocument and BookingVisitlink are filled by processFinish from the response, and
     * project_Id and project_Name come from the intent extras. onClick reads these fields, so they
     * stay null until a response with Statuscode "1" has been parsed.
     */
    String Url, project_Id, EDocument,project_Name,BookingVisitlink;
    /**
     * phonecall and fileSize are also set by processFinish. callAPI appends the project ID to
     * Project_Details_API; for ID 42 the request ends in "GetProjectDetails?ProjectId=42".
     */
    String phonecall,fileSize,Project_Details_API = Config.PAC_API + "/API/Projects/GetProjectDetails?ProjectId=";
    /**
     * Set to true by the first swipe refresh and never set back. From then on every AsyncComplex
     * gets true.
     */
    Boolean isRefreshed = false;
    /**
     * Set up in onCreate to group thousands. It formats the carpet and plot areas.
     */
    DecimalFormat formatter;
    /**
     * This is static, so every instance shares it. Its unit is MB, KB or GB, depending on the last
     * Size string parsed.
     */
    static Float availableSpace;
    /**
     * The number part of Size, in whatever unit Size names. It stays null until a brochure tap
     * sees a non-empty Size, and it keeps its value between taps.
     */
    Float itemSize=null;
    String telnelix="https://www.builder.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_details);

        // The toolbar title is left empty and the up button is shown.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extras are read under the keys "ProjectId" and "projectName". Without extras both
        // fields stay null.
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            project_Id = bundleExtra.getString("ProjectId");
            project_Name=bundleExtra.getString("projectName");
        }

        mSwipeRefreshLayout = findViewById(R.id.project_details_swipe_refresh_layout);

        projectTextView = findViewById(R.id.project_title);
        addressTextView = findViewById(R.id.project_address);
        categoryTextView = findViewById(R.id.project_category);
        priceTextView = findViewById(R.id.project_price);
        bookingTextView=findViewById(R.id.project_price_text);
        bhksTextView = findViewById(R.id.noofbhk);
        carpetTextView = findViewById(R.id.carpet_area);
        carpetTypeTextView = findViewById(R.id.carpet_area_type);
        plotTextView=findViewById(R.id.plot_area);
        plotTypeTextView=findViewById(R.id.plot_area_type);
        typeTextView=findViewById(R.id.project_type_txt);
        possessionTextView = findViewById(R.id.possession_txt);
        galleryTextView=findViewById(R.id.project_gallery_txt);
        descTextView=findViewById(R.id.project_desc);
        brochureImageView = findViewById(R.id.brochure_img);
        projectImageView = findViewById(R.id.project_image);
        callBackImageView = findViewById(R.id.callback_img);
        visitImageView = findViewById(R.id.bookvisit_img);
        projectTypeImageView=findViewById(R.id.project_type_img);
        responseTextView = findViewById(R.id.response_project_details);
        projectPriceText = findViewById(R.id.project_price_text);
        responseLayout = findViewById(R.id.response_project_details_layout);
        projectDetailsLayout = findViewById(R.id.project_details_layout);
        carpetLinearLayout = findViewById(R.id.carpet_layout);
        plotLinearLayout=findViewById(R.id.plot_layout);
        plotView =findViewById(R.id.plot_view);
        roomView =findViewById(R.id.room_view);
        roomShowCardView=findViewById(R.id.roomShowCardView);
        noofroomtxt=findViewById(R.id.noofroom);
        roomnoview =findViewById(R.id.no_room_view);
        investorslayout=findViewById(R.id.investors_layout);
        noFoInvestorstxt=findViewById(R.id.noFoInvestors);
        investorsview =findViewById(R.id.investors_view);
        currentlayout=findViewById(R.id.current_layout);
        currentstatustxt=findViewById(R.id.current_status_txt);

        descTextView.setOnClickListener(this);
        brochureImageView.setOnClickListener(this);
        callBackImageView.setOnClickListener(this);
        visitImageView.setOnClickListener(this);
        galleryTextView.setOnClickListener(this);
        downloadManager =(DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // Locale.US fixes the comma as the grouping separator whatever the device locale is. The
        // pattern groups digits in threes, so 1250000 is shown as "1,250,000".
        formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.applyPattern("#,###,###,###");

        // Pull to refresh asks for the same project again through refreshContent.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent(project_Id);
            }
        });

        // The first load runs only when the NetworkChangeReceiver flag says the device is
        // connected. Otherwise a toast is shown and the layouts stay as inflated.
        if (NetworkChangeReceiver.isInternetPresent) {
            callAPI(project_Id);

        } else {
            Toast.makeText(this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {

        Intent callingIntent;

        // Picks the action by view ID. The description, brochure, call and booking cases depend on
        // fields that processFinish sets.
        switch (v.getId()) {

            // Opens the project Url in whatever app handles ACTION_VIEW for it.
            case R.id.project_desc:
                if (NetworkChangeReceiver.isInternetPresent) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
                    startActivity(intent);
                } else {
                    Toast.makeText(ProjectDetails.this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.brochure_img:

                if (NetworkChangeReceiver.isInternetPresent)
                {
                    // An empty EDocument means no brochure, which falls through to the toast at
                    // the end of this branch.
                    if (!EDocument.equals("")) {

                        // Strips every "%20" and keeps the part after the last slash. For example,
                        // "docs/Site%20Plan.pdf" becomes "docs/SitePlan.pdf", so fileName is
                        // "SitePlan.pdf". downloadBrochure saves under this same name, so a later
                        // tap finds the file.
                        String path = EDocument.replaceAll("%20", "");
                        Log.i("INFO", "path:-" + path);
                        final String fileName = path.substring(path.lastIndexOf('/') + 1, path.length());
                        Log.i("INFO", "fileName :" + fileName);

                        String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

                        // java.io.File drops the trailing separator, so the existence check is for
                        // Downloads/SitePlan.pdf.
                        String dirPath = filepath +"/"+ fileName +"/";
                        File file = new File(dirPath);

                        Log.i("INFO", "file :" + file);

                        if(!fileSize.equals(""))
                        {
                            // Size is expected as "number unit". For "2.5 MB", parts[0] is "2.5"
                            // and itemSize becomes 2.5. A first token that is not a number makes
                            // parseFloat throw NumberFormatException.
                            String[] parts = fileSize.split(" ");
                            Log.i("INFO", "Size :" + parts[0]);
                            itemSize = Float.parseFloat(parts[0]);
                            Log.i("INFO", "itemSize :" + itemSize );

                            // Free space is fetched in the unit named by Size. If Size contains
                            // none of MB, KB and GB, availableSpace keeps whatever value it last had.
                            if (fileSize.contains("MB"))
                            {
                                availableSpace = AvailableSpace.megabytesAvailable();
                            }
                            else if (fileSize.contains("KB"))
                            {
                                availableSpace = AvailableSpace.kilobytesAvailable();
                            }
                            else if (fileSize.contains("GB"))
                            {
                                // GB is derived by dividing the free megabytes by 1024. With 3072
                                // MB free, availableSpace is 3.0, which is compared with 2.0 for a
                                // "2 GB" item.
                                availableSpace = AvailableSpace.megabytesAvailable() / 1024;
                            }
                        }

                        // A brochure already in Downloads is opened rather than downloaded again.
                        if (file.exists())
                        {
                            Log.i("INFO", "file exists :" + file );
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri brochureUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            {
                                brochureUri = FileProvider.getUriForFile(this,
                                        "com.telnelix.pacifica.provider", file);
                            }
                            else
                            {
                                brochureUri = Uri.fromFile(file);
                            }

                            intent.setDataAndType(brochureUri,"application/pdf");
                            // setFlags replaces any flags already on the intent with
                            // FLAG_ACTIVITY_CLEAR_TOP alone.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Every activity that can open this PDF gets read and write access to
                            // the URI, because the viewer cannot read a content URI without an
                            // explicit grant.
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                            for (ResolveInfo resolveInfo : resInfoList)
                            {
                                grantUriPermission(resolveInfo.activityInfo.packageName, brochureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            // If no app can show the PDF, the user gets a toast instead of a
                            // crash.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                            }
                        }

                        else
                        {
                            Log.i("INFO", "file doesn't exist:" + file );

                            // If itemSize is null, a missing file leads to nothing at all: no
                            // download and no message.
                            if(itemSize != null)
                            {
                                // Both values are in the same unit, because availableSpace was
                                // fetched for the unit in Size. For example, 2.5 MB against 800 MB
                                // free passes. Equal values fail, because the test is strictly
                                // greater.
                                if(availableSpace > itemSize)
                                {
                                    // The download dialog appears only with storage permission.
                                    // Without it a toast asks the user to grant it and nothing is
                                    // requested.
                                    if (Permissions.isWriteStoragePermissionGranted(this)) {

                                        downloadBrochure(fileName);

                                    } else {
                                        Toast.makeText(this, "Please give storage permission from settings", Toast.LENGTH_LONG).show();
                                    }
                                }
                                else
                                {
                                    // Not enough free space hands over to InsufficientStorage with
                                    // the label "Brochure".
                                    InsufficientStorage.InsufficientStorageInDevice(this,"Brochure");
                                }
                            }

                        }

                    }
                    else
                    {
                        Toast.makeText(this, "Brochure is not available.", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(ProjectDetails.this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.callback_img:
                // ACTION_DIAL opens the dialer with the response's phone number filled in but does
                // not place the call, so no call permission is needed.
                callingIntent = new Intent(Intent.ACTION_DIAL);
                callingIntent.setData(Uri.parse("tel:" + phonecall));
                startActivity(callingIntent);
                break;

            case R.id.bookvisit_img:

                if (NetworkChangeReceiver.isInternetPresent)
                {
                    // Opens the booking link from the response in whatever app handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BookingVisitlink));
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(ProjectDetails.this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.project_gallery_txt:
                // The gallery gets the project ID and name under "ProjectId" and "ProjectName".
                // Note the capital P, unlike the "projectName" key this activity reads.
                Intent i=new Intent(this,ProjectGallery.class);
                i.putExtra("ProjectId",project_Id);
                i.putExtra("ProjectName",project_Name);
                startActivity(i);
                break;
        }
    }

    /**
     * Asks for confirmation first. Yes enqueues the download, but only if
     * DownloadManagerResolver.resolve returns true, and No just dismisses the dialog. fileName is
     * both the notification title and the name in public Downloads, which is the path the brochure
     * tap checks.
     */
    private void downloadBrochure(final String fileName)
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.download)
                .setMessage(R.string.brochure_download_toast)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if(DownloadManagerResolver.resolve(getApplicationContext())) {
                            // The URL is built from EDocument with spaces encoded as %20, while
                            // fileName was made by removing %20. For "docs/Site Plan.pdf" the URL
                            // ends "docs/Site%20Plan.pdf" and the file is saved as "Site
                            // Plan.pdf".
                            String pdfPath = Config.Project_Details_Path + EDocument.replaceAll(" ", "%20");


                            Uri uri = Uri.parse(pdfPath);
                            // Create request for android download manager
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setDescription("Download in progress").setTitle(fileName);
                            // Save the file in the public Downloads directory
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                            request.setVisibleInDownloadsUi(true);
                            // The download may run over either mobile data or Wi-Fi.
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);//alow mobile data or wifi to download
                            // The notification shows while the download runs and stays after it
                            // completes.
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.allowScanningByMediaScanner();// make the download available to the media scanner

                            // The system DownloadManager carries out the transfer, so it goes on
                            // even if this activity closes.
                            myDownloadReference = downloadManager.enqueue(request);
                            Log.i("INFO", "myDownloadReference :" + myDownloadReference);
                        }

                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.stat_sys_download)
                .show();
    }

    /**
     * isRefreshed is set before callAPI so the flag reaches AsyncComplex. The error layout is
     * hidden and the spinner kept on until processFinish turns it off. When offline, the spinner
     * that the swipe started is stopped at once.
     */
    private void refreshContent(String project_Id) {
        if (NetworkChangeReceiver.isInternetPresent) {
            isRefreshed = true;
            callAPI(project_Id);
            responseLayout.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(true);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);

            Toast.makeText(this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    //Calling API
    private void callAPI(String project_Id) {
        // The caller tag "Project_Details" is the value processFinish checks. asyncResponse is set
        // before the task starts, so the result comes back to this activity.
        asyncComplex = new AsyncComplex(this, (Project_Details_API + project_Id), "Project_Details", isRefreshed);
        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);
        Log.d("ProjectDesc:","ProjectDesc:"+Project_Details_API+project_Id);
    }

    //Parsing response
    @Override
    public void processFinish(String response, String caller) {
        // For a null response the network error is shown and a non-JSON text is used instead.
        // Parsing it then throws JSONException, and the outer catch stops the spinner while
        // leaving the details layout as it was.
        if (response == null) {
            response = "THERE WAS AN ERROR";
            responseLayout.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.Network_error);
        }

        String output = response.toString();
        Log.i("INFO", "response :" + output);

        // Only the "Project_Details" caller is handled; any other tag leaves the screen unchanged.
        if (caller.equals("Project_Details")) {

            try {
                JSONObject jsonObject = new JSONObject(output);
                // "1" carries data, "0" means no records and "-1" means try again. Any other value
                // changes no layout.
                String statuscode = jsonObject.getString("Statuscode");
                if (statuscode.equals("1")) {
                    JSONArray dataArray = jsonObject.getJSONArray("Data");
                    // Each element writes the same views and fields, so with several elements the
                    // last one wins. An empty array changes nothing but the spinner. A missing key
                    // throws into the inner catch, which skips the rest of that element, including
                    // the switch to the details layout.
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            JSONObject jsonObject1 = dataArray.getJSONObject(i);
                            // The title comes from the intent extra and the category from Config,
                            // not from the response.
                            projectTextView.setText(project_Name);

                            addressTextView.setText(jsonObject1.getString("Address").toString());
                            categoryTextView.setText(Config.Project_Category);

                            // The image URL is the details path plus Images. Glide caches both the
                            // source and the resized image, and shows the load drawable until the
                            // image arrives.
                            Glide.with(this).load(Config.Project_Details_Path+ jsonObject1.getString("Images").toString())
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.load)
                                    .into(projectImageView);

                            Log.d("ProjectDescImage:","ProjectDescImage: " +Config.Project_Details_Path+ jsonObject1.getString("Images").toString());

                            possessionTextView.setText(jsonObject1.getString("PossessionDate").toString());

                            Url = jsonObject1.getString("Url").toString();
                            EDocument = jsonObject1.getString("EDocument").toString();

                            // A JSON null Size becomes an empty string. The brochure tap treats
                            // that as an unknown size and does nothing when the file is missing.
                            if(jsonObject1.isNull("Size")){
                                fileSize = "";
                            }
                            else{
                                fileSize = jsonObject1.getString("Size").toString();
                            }

                            try
                            {
                                // Price is parsed as a double and shown with two decimals: 45000
                                // becomes "45000.00" and 0.5 becomes ".50". The text joins the
                                // dollar string, the amount and PriceType. A Price that is not a
                                // number throws NumberFormatException, which is caught, and the
                                // price view keeps its earlier state.
                                if(jsonObject1.getString("Price").toString() != null)
                                {
                                    double price=Double.parseDouble(jsonObject1.getString("Price").toString());
                                    DecimalFormat myFormatter = new DecimalFormat("#.00");
                                    String priceText = this.getString(R.string.dollar)+" "+myFormatter.format(price)+" "+ jsonObject1.getString("PriceType").toString();

                                    // getString turns a JSON null PriceType into the text "null",
                                    // so the price is hidden. INVISIBLE still keeps its space in
                                    // the layout.
                                    if(priceText.contains("null")){
                                        priceTextView.setVisibility(View.INVISIBLE);
                                    }
                                    else{
                                        priceTextView.setVisibility(View.VISIBLE);
                                    }

                                    priceTextView.setText(priceText);
                                }

                            }
                            catch(NumberFormatException ex)
                            {

                                ex.printStackTrace();
                            }

                            phonecall = jsonObject1.getString("Phone").toString();

                            projectPriceText.setText(jsonObject1.getString("PriceLabel").toString());

                            BookingVisitlink=jsonObject1.getString("BookingVisitlink").toString();

                            // RoomType gets a space after each comma, so "2BHK,3BHK" is shown as
                            // "2BHK, 3BHK".
                            bhksTextView.setText(jsonObject1.getString("RoomType").toString().replace(",", ", "));
                            // A non-zero AreaCarpet is formatted, so 1250 becomes "1,250". Zero
                            // hides the carpet block and its divider, and sets the weights of the
                            // BHK text and the carpet layout to 0.5. A value that is not an
                            // integer makes getInt throw JSONException.
                            if(jsonObject1.getInt("AreaCarpet") != 0){
                                Long carpetarea= Long.parseLong(String.valueOf(jsonObject1.getInt("AreaCarpet")));
                                String areaCarpet = formatter.format(carpetarea);
                                carpetTextView.setText(areaCarpet);
                                carpetTypeTextView.setText(jsonObject1.getString("AreaCarpetType").toString() + " " + this.getString(R.string.sq_ft_carpet));
                                Log.i("INFO","call for AreaCarpet"+jsonObject1.getString("AreaCarpetType").toString());
                            }
                            else{
                                LinearLayout.LayoutParams bhklayoutParam = (LinearLayout.LayoutParams) bhksTextView.getLayoutParams();
                                LinearLayout.LayoutParams carpetlayoutParam = (LinearLayout.LayoutParams) carpetLinearLayout.getLayoutParams();
                                bhklayoutParam.weight = 0.5f;
                                carpetlayoutParam.weight = 0.5f;
                                carpetLinearLayout.setVisibility(View.GONE);
                                roomView.setVisibility(View.GONE);
                            }

                            // A zero AreaPlot hides the plot block and its divider, with the same
                            // 0.5 weights as above.
                            if(jsonObject1.getInt("AreaPlot") != 0){
                                Long plotarea= Long.parseLong(String.valueOf(jsonObject1.getInt("AreaPlot")));
                                String areaPlot = formatter.format(plotarea);
                                plotTextView.setText(areaPlot);
                                plotTypeTextView.setText(jsonObject1.getString("AreaPlotType").toString() + " " + this.getString(R.string.sq_ft_plot));
                                Log.i("INFO","call for AreaCarpet"+jsonObject1.getString("AreaPlotType").toString());
                            }
                            else{
                                LinearLayout.LayoutParams bhklayoutParam = (LinearLayout.LayoutParams) bhksTextView.getLayoutParams();
                                LinearLayout.LayoutParams carpetlayoutParam = (LinearLayout.LayoutParams) carpetLinearLayout.getLayoutParams();
                                bhklayoutParam.weight = 0.5f;
                                carpetlayoutParam.weight = 0.5f;
                                plotView.setVisibility(View.GONE);
                                plotLinearLayout.setVisibility(View.GONE);
                            }

                            // A HousesType of "null", whether JSON null or that text, hides the
                            // type icon and text. "Villa" in any case shows the plot block again,
                            // even after a zero AreaPlot hid it. Any other value gets the
                            // apartment icon.
                            if(jsonObject1.getString("HousesType").toString().equals("null"))
                            {
                                projectTypeImageView.setVisibility(View.GONE);
                                typeTextView.setVisibility(View.GONE);
                            }
                            else if(jsonObject1.getString("HousesType").toString().equalsIgnoreCase("Villa")){

                                plotView.setVisibility(View.VISIBLE);
                                plotLinearLayout.setVisibility(View.VISIBLE);
                                projectTypeImageView.setImageResource(R.drawable.villa_icon);
                                typeTextView.setText(jsonObject1.getString("HousesType").toString().replace(",", ", "));

                            }
                            else{
                                projectTypeImageView.setImageResource(R.drawable.apartment_icon);
                                typeTextView.setText(jsonObject1.getString("HousesType").toString().replace(",", ", "));
                            }

                            // The branches depend on which of NoOfRooms, NoOfInvestors and
                            // CurrentStatus are empty. When all three are empty, the whole card is
                            // hidden.
                            if(jsonObject1.getString("NoOfRooms").toString().equals("") && jsonObject1.getString("NoOfInvestors").toString().equals("") && jsonObject1.getString("CurrentStatus").toString().equals("")){
                                roomShowCardView.setVisibility(View.GONE);
                            }
                            else if(jsonObject1.getString("NoOfInvestors").toString().equals("") && jsonObject1.getString("CurrentStatus").toString().equals("")){
                                roomShowCardView.setVisibility(View.VISIBLE);
                                String noOfrooms = this.getString(R.string.NoOfRooms)+ "<br/>" + "<b>"
                                        + jsonObject1.getString("NoOfRooms").toString()
                                        + "</b> ";

                                noofroomtxt.setText(Html.fromHtml(noOfrooms));
                                LinearLayout.LayoutParams noofroomparam = (LinearLayout.LayoutParams) noofroomtxt.getLayoutParams();
                                noofroomparam.weight = 1.0f;
                                noofroomtxt.setGravity(Gravity.CENTER);

                                roomnoview.setVisibility(View.GONE);
                                investorsview.setVisibility(View.GONE);
                                investorslayout.setVisibility(View.GONE);
                                currentlayout.setVisibility(View.GONE);
                            }
                            else if(jsonObject1.getString("CurrentStatus").toString().equals("")){
                                roomShowCardView.setVisibility(View.VISIBLE);

                                if(!jsonObject1.getString("NoOfRooms").toString().equals("")) {
                                    String noOfrooms = this.getString(R.string.NoOfRooms) + "<br/>" + "<b>"
                                            + jsonObject1.getString("NoOfRooms").toString()
                                            + "</b> ";

                                    noofroomtxt.setText(Html.fromHtml(noOfrooms));
                                    roomnoview.setVisibility(View.VISIBLE);
                                    investorslayout.setVisibility(View.VISIBLE);

                                    LinearLayout.LayoutParams noofroomparam = (LinearLayout.LayoutParams) noofroomtxt.getLayoutParams();
                                    noofroomparam.weight = 0.5f;
                                    noofroomtxt.setGravity(Gravity.CENTER);
                                }
                                if(!jsonObject1.getString("NoOfInvestors").toString().equals("")) {
                                    String noOfInvestors = this.getString(R.string.NoOfInvestors) + "<br/>" + "<b>"
                                            + jsonObject1.getString("NoOfInvestors").toString()
                                            + "</b> ";
                                    noFoInvestorstxt.setText(Html.fromHtml(noOfInvestors));

                                    LinearLayout.LayoutParams investorslayoutparam = (LinearLayout.LayoutParams) investorslayout.getLayoutParams();
                                    if(jsonObject1.getString("NoOfRooms").toString().equals(""))
                                    {
                                        investorslayoutparam.weight = 0.3f;
                                        noFoInvestorstxt.setGravity(Gravity.CENTER);
                                        roomnoview.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        investorslayoutparam.weight = 0.5f;
                                        noFoInvestorstxt.setGravity(Gravity.CENTER);
                                    }

                                }
                                investorsview.setVisibility(View.GONE);
                                currentlayout.setVisibility(View.GONE);
                            }
                            else{
                                // With no rooms, the status takes weight 0.5. Investors, when
                                // present, take 0.5 with a divider; otherwise their layout gets
                                // 0.25 and the divider is hidden.
                                if(jsonObject1.getString("NoOfRooms").toString().equals("")){
                                    roomShowCardView.setVisibility(View.VISIBLE);
                                    noofroomtxt.setVisibility(View.GONE);
                                    roomnoview.setVisibility(View.GONE);

                                    String current_status= this.getString(R.string.CurrentStatus) +"<br/>"+ "<b>"
                                            +jsonObject1.getString("CurrentStatus").toString()
                                            +"</b> ";

                                    currentstatustxt.setText(Html.fromHtml(current_status));
                                    LinearLayout.LayoutParams currentlayoutParam = (LinearLayout.LayoutParams) currentlayout.getLayoutParams();
                                    currentlayoutParam.weight = 0.5f;

                                    if(!jsonObject1.getString("NoOfInvestors").toString().equals(""))
                                    {
                                        String noOfInvestors = this.getString(R.string.NoOfInvestors) + "<br/>" + "<b>"
                                                + jsonObject1.getString("NoOfInvestors").toString()
                                                + "</b> ";
                                        noFoInvestorstxt.setText(Html.fromHtml(noOfInvestors));

                                        LinearLayout.LayoutParams investorslayoutparam = (LinearLayout.LayoutParams) investorslayout.getLayoutParams();
                                        investorslayoutparam.weight = 0.5f;
                                        investorsview.setVisibility(View.VISIBLE);
                                        investorslayout.setVisibility(View.VISIBLE);

                                    }
                                    else
                                    {
                                        LinearLayout.LayoutParams investorslayoutparam = (LinearLayout.LayoutParams) investorslayout.getLayoutParams();
                                        investorslayoutparam.weight = 0.25f;
                                        investorsview.setVisibility(View.GONE);
                                    }

                                    currentlayout.setVisibility(View.VISIBLE);
                                }
                                else if(jsonObject1.getString("NoOfInvestors").toString().equals("")){
                                    investorslayout.setVisibility(View.GONE);
                                    roomnoview.setVisibility(View.GONE);
                                    roomShowCardView.setVisibility(View.VISIBLE);
                                    noofroomtxt.setVisibility(View.VISIBLE);
                                    String noOfrooms = this.getString(R.string.NoOfRooms) + "<br/>" +"<b>"
                                            + jsonObject1.getString("NoOfRooms").toString()
                                            + "</b> ";

                                    noofroomtxt.setText(Html.fromHtml(noOfrooms));
                                    LinearLayout.LayoutParams noofroomparam = (LinearLayout.LayoutParams) noofroomtxt.getLayoutParams();
                                    noofroomparam.weight = 0.5f;
                                    noofroomtxt.setGravity(Gravity.CENTER);

                                    String current_status= this.getString(R.string.CurrentStatus) +"<br/>"+ "<b>"
                                            +jsonObject1.getString("CurrentStatus").toString()
                                            +"</b> ";

                                    currentstatustxt.setText(Html.fromHtml(current_status));
                                    LinearLayout.LayoutParams currentlayoutParam = (LinearLayout.LayoutParams) currentlayout.getLayoutParams();
                                    currentlayoutParam.weight = 0.5f;

                                    investorsview.setVisibility(View.VISIBLE);
                                    currentlayout.setVisibility(View.VISIBLE);
                                }
                                else{
                                    // With all three present, only the texts are set. Visibility
                                    // and weights stay as the layout file or an earlier response
                                    // left them.
                                    roomShowCardView.setVisibility(View.VISIBLE);
                                    String noOfroom = this.getString(R.string.NoOfRooms)+ "<br/>" + "<b>"
                                            + jsonObject1.getString("NoOfRooms").toString()
                                            + "</b> ";
                                    noofroomtxt.setText(Html.fromHtml(noOfroom));

                                    String noOfInvestors = this.getString(R.string.NoOfInvestors)+ "<br/>" + "<b>"
                                            + jsonObject1.getString("NoOfInvestors").toString()
                                            + "</b> ";

                                    noFoInvestorstxt.setText(Html.fromHtml(noOfInvestors));

                                    String current_status= this.getString(R.string.CurrentStatus) +"<br/>"+ "<b>"
                                            +jsonObject1.getString("CurrentStatus").toString()
                                            +"</b> ";

                                    currentstatustxt.setText(Html.fromHtml(current_status));
                                }
                            }
                            // An element that parsed all the way through hides the error layout
                            // and shows the details.
                            responseLayout.setVisibility(View.GONE);
                            projectDetailsLayout.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (statuscode.equals("0")) {
                    // Both "0" and "-1" hide the details and show a message in the response
                    // layout.
                    projectDetailsLayout.setVisibility(View.GONE);
                    responseLayout.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.No_records_found);
                } else if (statuscode.equals("-1")) {
                    projectDetailsLayout.setVisibility(View.GONE);
                    responseLayout.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.Please_try_again);
                }
                // The refresh indicator is stopped for every status code. The catch below stops
                // it when the outer JSON parse fails.
                mSwipeRefreshLayout.setRefreshing(false);
            } catch (JSONException e) {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * From API 11, executeOnExecutor with THREAD_POOL_EXECUTOR runs this request alongside other
     * AsyncTasks instead of queuing it on the serial default executor. Older versions use plain
     * execute.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

}
