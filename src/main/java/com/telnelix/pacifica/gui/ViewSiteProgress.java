/*
 * Shows a grid of construction-progress images for a project, month and year taken from the
 * intent, and opens a tapped image in ShowFullScreenSiteProgress. onCreate sets up the custom
 * title, the request URL, the scroll listener and pull-to-refresh, then calls callAPI if the
 * network flag is set. callAPI runs an AsyncComplex task tagged "Construction_Progress_Images"
 * that reports back through processFinish. processFinish reads Statuscode, then either appends
 * entries to four parallel lists and rebinds an ImagesAdapter, or shows a message in
 * responseTextView. refreshContent empties the grid, hides the message and repeats the request.
 */
package com.telnelix.pacifica.gui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnelix.pacifica.AsyncComplex;
import com.telnelix.pacifica.AsyncResponse;
import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.adapters.ImagesAdapter;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewSiteProgress extends BaseActivity implements AdapterView.OnItemClickListener, AsyncResponse {

    GridView gridView;

    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Message area for network errors, empty results and retry prompts; it is hidden whenever
     * images are shown or a refresh starts.
     */
    MyTextView responseTextView;


    ImagesAdapter siteProgressImagesAdapter;

    String month,year,name;

    String CONSTRUCTION_PROGRESS_IMAGES_API="";

    /**
     * Parallel lists where index i in each belongs to the same image. The grid adapter is built
     * from them in order, and onItemClick passes three of them on with the tapped position.
     */
    ArrayList<String>thumbnail=new ArrayList<String>();
    ArrayList<String>image_path=new ArrayList<String>();
    ArrayList<String>image_text=new ArrayList<String>();
    ArrayList<String>created_date=new ArrayList<String>();

    AsyncComplex asyncComplex;
    /**
     * Passed to every AsyncComplex from callAPI; it becomes true on the first pull-to-refresh and
     * is never reset.
     */
    Boolean isRefreshed=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_pics);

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

        Intent intent=getIntent();

        // The extras are cast to String, so a non-String value under these keys throws
        // ClassCastException, while a missing key gives null.
        name= (String) intent.getSerializableExtra("Name");
        month= (String) intent.getSerializableExtra("Month");
        year= (String) intent.getSerializableExtra("Year");

        Log.i("INFO","call for information in viewsiteprogress month :"+month);
        Log.i("INFO","call for information in viewsiteprogress year:"+year);
        Log.i("INFO","call for information in viewsiteprogress name:"+name);


        textView.setText(month+" "+year);


        // Values are URL-encoded, so a space or '&' in the project name keeps the query intact.
        CONSTRUCTION_PROGRESS_IMAGES_API= Config.PAC_API+"/api/SiteProgressImages/GetSiteProgress?SiteID=0&ProjectName="+Uri.encode(name)+
                "&Month="+Uri.encode(month)+"&Year="+Uri.encode(year)+"&approved=True&Status=True";


        Log.d("CONSTRUCTIONImage:","CONSTRUCTIONImage:"+CONSTRUCTION_PROGRESS_IMAGES_API);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.eventpics_swipe_refresh_layout);

        gridView=(GridView) findViewById(R.id.event_gridview);
        gridView.setOnItemClickListener(this);

        // set the GridView scrolling listener
        gridView.setOnScrollListener(new GridView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Refresh is allowed only when the first item is visible and its top is not
                // scrolled above the grid. An empty grid counts as top 0, so refresh stays
                // enabled.
                int topRowVerticalPosition = (gridView == null || gridView.getChildCount() == 0) ? 0 : gridView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        responseTextView=(MyTextView)findViewById(R.id.response_event_pics);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                refreshContent();
            }
        });

        if(NetworkChangeReceiver.isInternetPresent){

            callAPI();
        }

        else{

            Toast.makeText(this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshContent(){

        if(NetworkChangeReceiver.isInternetPresent) {

            isRefreshed = true;

            // The lists and the adapter are emptied only once an adapter exists; before the first
            // response there is nothing shown to clear.
            if(siteProgressImagesAdapter!=null) {

                thumbnail.clear();
                image_path.clear();

                siteProgressImagesAdapter.clearData();
                siteProgressImagesAdapter.notifyDataSetChanged();
            }

            // The old message is hidden so it doesn't sit over the reloading grid; processFinish
            // shows a new one if needed.
            responseTextView.setVisibility(View.GONE);

            callAPI();
            mSwipeRefreshLayout.setRefreshing(true);

        }
        else{
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();

        }

    }

    private void callAPI() {

        // This tag must equal the string tested in processFinish for the response to be handled.
        asyncComplex=new AsyncComplex(this,CONSTRUCTION_PROGRESS_IMAGES_API,"Construction_Progress_Images",isRefreshed);
        Log.d("callAPI:","callAPI:"+CONSTRUCTION_PROGRESS_IMAGES_API);
        asyncComplex.asyncResponse=this;
        StartAsyncTaskInParallel(asyncComplex);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The full-screen screen gets the tapped position as "id", together with the path, text
        // and date lists, so the position is used as an index into those lists.
        Intent in=new Intent(ViewSiteProgress.this,ShowFullScreenSiteProgress.class);

        in.putExtra("id",position);
        in.putStringArrayListExtra("image_path",image_path);
        in.putStringArrayListExtra("image_text",image_text);
        in.putStringArrayListExtra("created_date",created_date);
        in.putExtra("month",month);
        in.putExtra("year",year);

        startActivity(in);

    }

    @Override
    public void processFinish(String output, String type) {

        // On a null result the network-error text is shown. The replacement string then fails JSON
        // parsing, and the outer catch stops the spinner.
        if(output==null){
            output="THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.Network_error);
        }
        String str = output.toString();
        Log.i("INFO", "response :" + str);

        if(type.equals("Construction_Progress_Images")){

            try {

                JSONObject obj = new JSONObject(str);
                // Statuscode "1" carries images in Data, "0" shows the no-records text and "-1"
                // asks the user to retry. Any other value shows no message and only stops the
                // spinner.
                String statusCode=obj.getString("Statuscode");

                if(statusCode.equals("1")){

                    JSONArray array=obj.getJSONArray("Data");
                    for(int i=0;i<array.length();i++){

                        try {
                            JSONObject json = array.getJSONObject(i);

                            // All four fields are read before any append, so an element missing a
                            // key is dropped by the inner catch and the lists stay aligned. Spaces
                            // in the image URLs become %20.
                            String imagePath = json.getString("SubImages").toString().replace(" ", "%20"),
                                    createdDate = json.getString("Createdate").toString(),
                                    imageText = json.getString("Details").toString();
                            thumbnail.add(json.getString("ThambleImage").toString().replace(" ", "%20"));
                            image_path.add(imagePath);
                            created_date.add(createdDate);
                            image_text.add(imageText);


                            // A new adapter is attached for each element, so after the loop it
                            // covers every appended entry.
                            siteProgressImagesAdapter = new ImagesAdapter(this, thumbnail,image_text,image_path,created_date);
                            gridView.setAdapter(siteProgressImagesAdapter);
                            siteProgressImagesAdapter.notifyDataSetChanged();

                            responseTextView.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                else if(statusCode.equals("0")){

                    responseTextView.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.No_records_found);
                }

                else if(statusCode.equals("-1")){

                    responseTextView.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.Please_try_again);

                }
                // Runs after any status branch, so the spinner stops even when no message was set.
                mSwipeRefreshLayout.setRefreshing(false);
            } catch (JSONException e) {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }

        }


        }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex asyncComplex) {
        // On API level 11 and up the task uses THREAD_POOL_EXECUTOR so it can run alongside other
        // tasks; older versions call execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncComplex.executeOnExecutor(AsyncComplex.THREAD_POOL_EXECUTOR);
        else
            asyncComplex.execute();
    }
}
