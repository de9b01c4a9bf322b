/*
 * Lists every project returned by the GetAllProjects request and opens EventsList for the tapped
 * one. onCreate checks connectivity with ConnectionDetector and stores the result in the static
 * NetworkChangeReceiver.isInternetPresent flag, which EventsList and EventPics later read without
 * checking again. If online, it starts an AsyncComplex request. processFinish parses the JSON
 * reply into two index-aligned lists, project names and descriptions, that back the list adapter.
 * Pull-to-refresh is allowed only when the list is scrolled to its top; it clears the adapter and
 * repeats the request, and processFinish turns the spinner off.
 */
package com.telnelix.pacifica.gui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnelix.pacifica.AsyncComplex;
import com.telnelix.pacifica.AsyncResponse;
import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.adapters.EventsListAdapter;
import com.telnelix.pacifica.util.ConnectionDetector;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events extends BaseActivity implements AdapterView.OnItemClickListener,AsyncResponse {

    /**
     * A fixed URL; unlike the other two list screens, no parameter is appended.
     */
    String Get_All_Projects_API = Config.PAC_API+"/API/Events/GetAllProjects";
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * projectName.get(i) and placeName.get(i) belong to the same row; placeName holds each entry's
     * Description.
     */
    ArrayList<String> projectName = new ArrayList<String>();
    ArrayList<String> placeName = new ArrayList<String>();
    ListView eventlistView;
    AsyncComplex asyncComplex;
    ConnectionDetector cd;
    MyTextView responseTextView;
    /**
     * Becomes true on the first pull-to-refresh and stays true; each later AsyncComplex receives
     * it.
     */
    Boolean isRefreshed = false;
    EventsListAdapter eventsListAdapter;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.events_swipe_refresh_layout);
        responseTextView = (MyTextView) findViewById(R.id.response_events);
        eventlistView = (ListView) findViewById(R.id.listview_events);
        eventlistView.setOnItemClickListener(Events.this);

        // Clears the title text while keeping the up button enabled below.
        this.getSupportActionBar().setTitle("");
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        eventlistView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Zero when the list has no rows; otherwise the first row's top edge, which is
                // negative once that row is partly scrolled off.
                int topRowVerticalPosition =
                        (eventlistView == null || eventlistView.getChildCount() == 0) ?
                                0 : eventlistView.getChildAt(0).getTop();
                // Example: firstVisibleItem 0 with a top of -15 disables refresh. Only item 0 with
                // a top of 0 or more enables it, so pulling down mid-list scrolls instead.
                mSwipeRefreshLayout.setEnabled((firstVisibleItem == 0) && (topRowVerticalPosition >= 0));
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshContent();

            }
        });

        cd = new ConnectionDetector(getApplicationContext());
        // Written here and read by refreshContent, and by EventsList and EventPics when they
        // start.
        NetworkChangeReceiver.isInternetPresent = cd.isConnectingToInternet();
        if (NetworkChangeReceiver.isInternetPresent) {
            callAPI();
        }
        else {

            Toast.makeText(this,R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The adapter's data is cleared before requesting again because processFinish appends entries.
     * The adapter stays null until the first entry has been parsed, so before then there is
     * nothing to clear.
     */
    private void refreshContent(){

        if(NetworkChangeReceiver.isInternetPresent){
            isRefreshed = true;
            if(eventsListAdapter !=null){
                eventsListAdapter.clearData();
                eventsListAdapter.notifyDataSetChanged();
            }
            responseTextView.setVisibility(View.GONE);
            callAPI();

            // The spinner remains until processFinish stops it.
            mSwipeRefreshLayout.setRefreshing(true);
        }else{
            // Offline, the spinner is stopped immediately and no request is made.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this,R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * position indexes projectName directly because the adapter was built over that list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,EventsList.class);
        // URL-encoded, e.g. "Bay View" becomes "Bay%20View", because EventsList appends the name
        // straight onto its request URL.
        intent.putExtra("ProjectName",Uri.encode(projectName.get(position).toString()));
        startActivity(intent);
    }

    private void callAPI(){
        // The "GetAllProjects" identifier is what processFinish matches before parsing; with any
        // other identifier the reply would only be logged.
        asyncComplex = new AsyncComplex(this, Get_All_Projects_API,"GetAllProjects",isRefreshed);
        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);
    }

    @Override
    public void processFinish(String result, String identifier) {
        // On null, the error text is shown. The replacement string then fails JSON parsing, and
        // the outer catch stops the spinner.
        if (result == null) {
            result = "THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.Network_error);

        }
        String response = result.toString();
        Log.i("INFO", "response :" + response);

        if (identifier.equals("GetAllProjects")) {

            try {

                JSONObject jsonObject = new JSONObject(response);
                String Statuscode = jsonObject.getString("Statuscode");
                if (Statuscode.equals("1")) {
                    JSONArray dataArray = jsonObject.getJSONArray("Data");

                    // Description is read before ProjectName is added, so an entry lacking either
                    // key throws before either list grows. Such an entry is skipped, and the two
                    // lists stay aligned.
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            JSONObject entry = dataArray.getJSONObject(i);
                            String description = entry.getString("Description").toString();
                            projectName.add(entry.getString("ProjectName").toString());
                            placeName.add(description);
                            // A fresh adapter over the shared lists is set after each entry, so
                            // the last one covers every parsed entry.
                            eventsListAdapter = new EventsListAdapter(this,projectName,placeName);
                            eventlistView.setAdapter(eventsListAdapter);
                            eventsListAdapter.notifyDataSetChanged();
                            responseTextView.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (Statuscode.equals("0")) {
                    responseTextView.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.No_records_found);

                } else if (Statuscode.equals("-1")) {
                    responseTextView.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.Please_try_again);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            } catch (JSONException e1) {
                e1.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }

        }
    }
    /**
     * Uses thread-pool execution on API 11 and later so this task is not queued behind other
     * AsyncTasks; older versions fall back to execute().
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex task){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }
}
