/*
 * Lists videos from the videos API in a vertical RecyclerView with pull-to-refresh. onCreate sets
 * up the action bar, the list and the refresh listener, and calls callAPI when the network flag is
 * set. callAPI starts an AsyncComplex task tagged "Videos", and its result arrives in
 * processFinish. processFinish checks Statuscode, turns each entry's Url into a video id with
 * getVideoId, appends the id and title to two parallel lists and rebinds a RecyclerAdapter, or
 * shows a message in responseTextView.
 */
package com.telnelix.pacifica.gui;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnelix.pacifica.AsyncComplex;
import com.telnelix.pacifica.AsyncResponse;
import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.adapters.RecyclerAdapter;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeActivity extends BaseActivity implements AsyncResponse {

    AsyncComplex asyncComplex;

    MyTextView responseTextView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerAdapter adapter;
    RecyclerView recyclerView;
    String VIDEOS_API=Config.PAC_API+"/API/Videos/GetAllVideos";

    /**
     * video_id and titleName grow together, so index i of each describes the same video.
     */
    ArrayList<String> video_id=new ArrayList<>();

    Boolean isRefreshed=false;

    ArrayList<String>titleName=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_recycler_main);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#132361")));

            getSupportActionBar().setTitle(R.string.videos);
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.videos_swipe_refresh_layout);
        responseTextView=(MyTextView) findViewById(R.id.response_videos);

        recyclerView = (RecyclerView) findViewById(R.id.list_videos);
        // Tells RecyclerView that changes to its items don't change the list's own size, so it can
        // skip re-measuring the container.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                refreshContent();
            }
        });

        if (NetworkChangeReceiver.isInternetPresent) {

            callAPI();
        } else {

            Toast.makeText(this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshContent(){

        if(NetworkChangeReceiver.isInternetPresent) {

            isRefreshed = true;

            // Clears the shown rows before a new request so refreshed results aren't shown twice;
            // the spinner stops in processFinish.
            if(adapter!=null) {

                adapter.clearData();
                adapter.notifyDataSetChanged();
            }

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

        asyncComplex=new AsyncComplex(this,VIDEOS_API,"Videos",isRefreshed);

        asyncComplex.asyncResponse=this;
        StartAsyncTaskInParallel(asyncComplex);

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

        if(type.equals("Videos")){
            try {

                JSONObject obj = new JSONObject(str);
                // "1" means videos are in Data, "0" shows no-records and "-1" asks for a retry;
                // any other value only stops the spinner.
                String statusCode=obj.getString("Statuscode");

                if(statusCode.equals("1")){

                    JSONArray array=obj.getJSONArray("Data");
                    for(int i=0;i<array.length();i++){

                        try {
                            JSONObject json = array.getJSONObject(i);

                            // getString throws for a missing Url or Title, sending the element to
                            // the inner catch before anything is appended.
                            String vId=getVideoId(json.getString("Url"));
                            String title=json.getString("Title").toString();
                            Log.i("INFO", "vId :" + vId);

                            // An entry whose Url gave no match is skipped, and the id and title
                            // are added together.
                            if(!vId.equals("") || vId!="") {

                                video_id.add(vId);
                                titleName.add(title);
                            }

                            // The adapter is rebuilt on each element, so after the loop it covers
                            // both lists in full.
                            adapter = new RecyclerAdapter(this,video_id,titleName);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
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
                mSwipeRefreshLayout.setRefreshing(false);
            } catch (JSONException e) {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }

        }


    }

    public String getVideoId(String videoUrl)
    {
        // The lookbehind covers plain and percent-encoded prefixes and keeps them out of the
        // match, so group() returns only the id.
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

        Pattern compiledPattern = Pattern.compile(pattern);

        Matcher matcher = compiledPattern.matcher(videoUrl);

        if(matcher.find()){

            return matcher.group();
        }
        else {
            return "";
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex asyncComplex) {
        // On API level 11 and up the task goes to THREAD_POOL_EXECUTOR; older versions call
        // execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncComplex.executeOnExecutor(AsyncComplex.THREAD_POOL_EXECUTOR);
        else
            asyncComplex.execute();
    }
}
