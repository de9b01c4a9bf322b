/*
 * Shows a grid of site-progress images for one project, month and year passed in as intent extras,
 * loaded from the site-progress API. onCreate builds the custom title bar and the request URL,
 * wires pull-to-refresh, and calls callAPI when the network flag is set. callAPI starts an
 * AsyncComplex task, and its result comes back to processFinish under the tag
 * "Site_Progress_Images". processFinish appends each usable JSON entry to four parallel lists and
 * rebinds an ImagesAdapter over them. refreshContent empties the adapter, marks the activity as
 * refreshed and repeats the request.
 */
package com.telnelix.pacifica.gui;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnelix.pacifica.AsyncComplex;
import com.telnelix.pacifica.AsyncResponse;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.adapters.ImagesAdapter;
import com.telnelix.pacifica.util.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewNotifications extends AppCompatActivity implements AsyncResponse,
        AdapterView.OnItemClickListener {

    GridView gridView;
    ImagesAdapter imagesAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Built once in onCreate from the extras and empty until then, so callAPI must only run after
     * it is set.
     */
    String SITE_PROGRESS_IMAGES_API="";

    /**
     * Four parallel lists filled in processFinish, where index i of each describes the same image;
     * they are appended together and handed to ImagesAdapter as a set.
     */
    ArrayList<String>thumbnail=new ArrayList<String>();
    ArrayList<String>image_path=new ArrayList<>();
    ArrayList<String>image_text=new ArrayList<>();
    ArrayList<String>created_date=new ArrayList<>();

    AsyncComplex asyncComplex;

    /**
     * Passed to every AsyncComplex that callAPI creates. It is false for the first load and true
     * from the first pull-to-refresh on, since nothing resets it.
     */
    Boolean isRefreshed=false;

    Boolean isNotificationClicked=false;

    String name,month,year;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_notifications);

        // A plain TextView becomes the action bar's custom view so the title can use the app font
        // from Config.FONT_STYLE; it shows the month and year.
        TextView textView = new TextView(getApplicationContext());
        Typeface font = Typeface.createFromAsset(getAssets(), Config.FONT_STYLE);
        ActionBar.LayoutParams layoutParms = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParms);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setTypeface(font);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(textView);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#142361")));

        Bundle extras = getIntent().getExtras();
        // Without extras the four fields keep their defaults, and string concatenation then makes
        // the title read "null null".
        if (extras != null) {

            isNotificationClicked=extras.getBoolean("Notification_Click");
            name = extras.getString("Name");
            month = extras.getString("Month");
            year = extras.getString("Year");

        }

        if(isNotificationClicked){

        }
        else{

        }
        textView.setText(month+" "+year);

        // Values are URL-encoded, so a space, '&' or '=' in the project name keeps the query intact.
        SITE_PROGRESS_IMAGES_API=Config.PAC_API+"/API/SiteProgress/GetSiteProgress?SiteID=0&ProjectName="+Uri.encode(name)
                +"&Month="+Uri.encode(month)+"&Year="+Uri.encode(year)+"&approved=True&Status=True";

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.projects_swipe_refresh_layout);

        gridView = (GridView) findViewById(R.id.event_gridview);
        gridView.setOnItemClickListener(this);

        // set the GridView scrolling listener
        gridView.setOnScrollListener(new GridView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Swipe-to-refresh is enabled only while the first grid item is showing and its
                // top edge is not above the grid. For example, firstVisibleItem 0 with a top of
                // -20 disables it, so a drag mid-list scrolls instead. An empty grid counts as top
                // 0, so refresh stays enabled.
                int topRowVerticalPosition = (gridView == null || gridView.getChildCount() == 0) ? 0 : gridView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                refreshContent();
            }
        });


        // With the static flag unset, the grid stays empty until a pull-to-refresh succeeds.
        if(NetworkChangeReceiver.isInternetPresent){

            callAPI();
        }

        else{

            Toast.makeText(this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }


    }

    private void callAPI() {

        // The type tag must equal the string checked in processFinish, or the response is ignored.
        asyncComplex=new AsyncComplex(this,SITE_PROGRESS_IMAGES_API,"Site_Progress_Images",isRefreshed);
        asyncComplex.asyncResponse=this;
        StartAsyncTaskInParallel(asyncComplex);
    }

    private void refreshContent(){
        if(NetworkChangeReceiver.isInternetPresent) {

            // Old items are cleared before the request so fresh results don't stack on the old
            // grid. The spinner is turned on here and turned off by processFinish.
            isRefreshed = true;


                if(imagesAdapter!=null) {

                    imagesAdapter.clearData();
                    imagesAdapter.notifyDataSetChanged();
                }




            callAPI();
            mSwipeRefreshLayout.setRefreshing(true);

        }
        else{
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();

        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex asyncComplex) {
        // On API level 11 and up the task goes to THREAD_POOL_EXECUTOR so it can run alongside
        // other tasks; older versions use execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncComplex.executeOnExecutor(AsyncComplex.THREAD_POOL_EXECUTOR);
        else
            asyncComplex.execute();
    }

    @Override
    public void processFinish(String output, String type) {

        // A null output is replaced by non-JSON text, so new JSONObject throws and the outer catch
        // still stops the spinner.
        String str = (output == null) ? "THERE WAS AN ERROR" : output;
        Log.i("INFO", "response :" + str);

        if(type.equals("Site_Progress_Images")) {

            try {

                JSONObject obj = new JSONObject(str);
                // No status code is checked here, and a missing "Data" array also ends in the
                // outer catch.
                JSONArray array=obj.getJSONArray("Data");
                for(int i=0;i<array.length();i++){

                    try {
                        JSONObject json = array.getJSONObject(i);
                        // Entries whose SubImages is the string "0" are skipped. Every field is
                        // read before anything is appended, so a missing key throws into the inner
                        // catch with all four lists still the same length.
                        if(!json.getString("SubImages").toString().equals("0")) {
                            String image_path1 = json.getString("SubImages").toString().replace(" ","%20"),
                                    image_text1 = json.getString("Details").toString(),
                                    created_date1 = json.getString("Createdate").toString();
                            thumbnail.add(json.getString("ThumbnailImagePath").toString().replace(" ","%20"));
                            image_path.add(image_path1);
                            image_text.add(image_text1);
                            created_date.add(created_date1);
                        }
                        // A new adapter is built and attached for every element, skipped ones
                        // included, so after the loop the grid covers the full lists; an empty
                        // Data array sets no adapter.
                        imagesAdapter=new ImagesAdapter(this,thumbnail,image_text,image_path,created_date);
                        gridView.setAdapter(imagesAdapter);
                        imagesAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                mSwipeRefreshLayout.setRefreshing(false);


            } catch (JSONException e) {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }


    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow acts like the back key.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
