/*
 * Shows a project's gallery as a grid of thumbnails and opens FullScreenSwipeActivity at the
 * tapped image. onCreate reads the project id and name from the extras, shows the name in a custom
 * action-bar title and requests the gallery with the id appended to the endpoint. processFinish
 * turns each "ProjectGallery" entry into a thumbnail URL and a full image URL by adding Config
 * base paths in front, and keeps the two lists parallel. The grid shows the thumbnails, while the
 * full-screen view receives the list of full images. Pull-to-refresh clears both lists and
 * requests the same project again.
 */
package com.telnelix.pacifica.gui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.telnelix.pacifica.adapters.ProjectGalleryGridAdapter;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectGallery extends BaseActivity implements AdapterView.OnItemClickListener, AsyncResponse {
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * callAPI appends the project id, so id 12 gives "...?ProjectId=12".
     */
    String Project_Gallery_API = Config.PAC_API + "/API/Projects/GetProjectGallery?ProjectId=";
    AsyncComplex asyncComplex;
    ProjectGalleryGridAdapter projectGalleryGridAdapter;
    GridView gridView;

    MyTextView responseTextView;
    /**
     * Thumbnail URLs shown in the grid, at the same index as the matching entry in imagePath.
     */
    ArrayList<String> thumbnailPath = new ArrayList<String>();
    /**
     * Full-size image URLs, passed as a whole list to the full-screen view.
     */
    ArrayList<String> imagePath = new ArrayList<String>();
    /**
     * False for the first load; the first refresh sets it true and nothing resets it.
     */
    Boolean isRefreshed=false;
    String project_id, project_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_pics);


        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            project_id = extras.getString("ProjectId");
            project_name = extras.getString("ProjectName");
        }


        TextView title;
        // A custom TextView replaces the default title so the project name can use the asset font
        // named by Config.FONT_STYLE.
        title = new TextView(getApplicationContext());
        Typeface font = Typeface.createFromAsset(getAssets(), Config.FONT_STYLE);
        title.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT));
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        title.setTypeface(font);
        title.setText(project_name);
        // setDisplayOptions replaces all display flags with just the custom view, which hides the
        // standard title; home-as-up is switched back on below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(title);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#142361")));



        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.eventpics_swipe_refresh_layout);
        gridView = (GridView) findViewById(R.id.event_gridview);
        gridView.setOnItemClickListener(this);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            public void onScroll(AbsListView absListView, int i,
                                 int i1, int i2) {
                // Swipe refresh is enabled only when the first visible cell is index 0 and its top
                // is not scrolled above the grid. For example, first visible 0 with top -20
                // disables it, so the grid scrolls instead of reloading.
                int topRowVerticalPosition = (gridView == null || gridView
                        .getChildCount() == 0) ? 0 : gridView.getChildAt(0)
                        .getTop();
                mSwipeRefreshLayout.setEnabled((i == 0)
                        && (topRowVerticalPosition >= 0));
            }
        });

        responseTextView=(MyTextView)findViewById(R.id.response_event_pics);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });


        // Relies on the shared static connectivity flag rather than checking here.
        if(NetworkChangeReceiver.isInternetPresent) {
            callAPI(project_id);
        }
        else{
            Toast.makeText(this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }


    }

    private void refreshContent() {
        if (NetworkChangeReceiver.isInternetPresent) {
            isRefreshed=true;

            // The adapter exists only after a successful response; until then both lists are
            // empty.
            if(projectGalleryGridAdapter!=null) {
                thumbnailPath.clear();
                imagePath.clear();
                projectGalleryGridAdapter.clearData();
                projectGalleryGridAdapter.notifyDataSetChanged();
            }


            responseTextView.setVisibility(View.GONE);
            callAPI(project_id);

            // processFinish turns the spinner off again once the response arrives.
            mSwipeRefreshLayout.setRefreshing(true);
        }
        else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }

    }

    private void callAPI(String category_id){
        // The parameter named category_id carries the project id. Each call makes a new task,
        // since an AsyncTask runs only once, and the reply comes back in processFinish tagged
        // "ProjectGallery".
        asyncComplex = new AsyncComplex( this , Project_Gallery_API + category_id , "ProjectGallery",isRefreshed );
        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);

        Log.d("Project_Gallery_API", "Project_Gallery_API: " + Project_Gallery_API + category_id);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is also the index into imagePath, so the full-screen view opens at the
        // tapped image and can move through the rest.
        Intent i = new Intent(this, FullScreenSwipeActivity.class);
        // passing array index
        i.putExtra("id", position);
        // passing array list
        i.putStringArrayListExtra("image_path", imagePath);
        i.putExtra("project_name",project_name);
        startActivity(i);
    }

    @Override
    public void processFinish(String output, String information) {
        // A null output is replaced by text that is not JSON, so the parse below throws, the catch
        // stops the spinner and the network-error message stays visible.
        if(output == null){
            output = "THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.Network_error);
        }

        String response = output.toString();
        Log.i("INFO", "response :" + response );

        // Only replies tagged for this screen are parsed.
        if (information.equals("ProjectGallery")){
            try {
                JSONObject j = new JSONObject( response );
                String statuscode=j.getString("Statuscode");

                // "1" fills the grid, "0" shows no records and "-1" asks to try again; any other
                // code only stops the spinner.
                if(statuscode.equals("1")){
                    JSONArray productData = j.getJSONArray("Data");

                    for (int i = 0; i < productData.length(); i++) {
                        try {
                            JSONObject jsonObj = productData.getJSONObject(i);
                            // Both keys are read before either list is added to, so an entry
                            // missing one is skipped and the lists stay aligned. Each URL is a
                            // Config base path followed by the value from the reply.
                            String thumbnailPath1 = Config.Project_Gallery_ThumbnailPath + jsonObj.getString("ThumbnailImage").toString();
                            imagePath.add(Config.Project_Gallery_Path + jsonObj.getString("Image").toString());
                            thumbnailPath.add(thumbnailPath1);

                            /* Setting base adapter */
                            projectGalleryGridAdapter = new ProjectGalleryGridAdapter(ProjectGallery.this, thumbnailPath);
                            // Rebound on each item, so after the loop the adapter wraps all
                            // thumbnails. An empty Data array leaves the grid as it was.
                            gridView.setAdapter(projectGalleryGridAdapter);
                            projectGalleryGridAdapter.notifyDataSetChanged();
                            responseTextView.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                else if(statuscode.equals("0")){
                    responseTextView.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.No_records_found);
                }
                else if(statuscode.equals("-1")){
                    responseTextView.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.Please_try_again);
                }

                // Runs for every status code, ending the spinner.
                mSwipeRefreshLayout.setRefreshing(false);

            } catch (JSONException e) {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex asyncComplex) {
        // The thread pool lets this request run alongside other AsyncTasks instead of waiting
        // behind them on the serial default used from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncComplex.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncComplex.execute();
    }

}
