/*
 * Lists the events of one project and opens EventPics for the tapped event. The project name
 * arrives URL-encoded in the ProjectName extra and is appended as-is to the GetEvents URL, e.g.
 * "...GetEvents?Project=Bay%20View". The request starts only if the shared
 * NetworkChangeReceiver.isInternetPresent flag is true; that flag is written elsewhere, for
 * example in Events.onCreate. processFinish turns the JSON reply into two index-aligned lists of
 * event names and descriptions behind the list adapter. Pull-to-refresh clears the adapter and
 * repeats the request, and processFinish stops its spinner.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnelix.pacifica.AsyncComplex;
import com.telnelix.pacifica.AsyncResponse;
import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.adapters.EventDetailsListAdapter;
import com.telnelix.pacifica.util.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsList extends BaseActivity implements AdapterView.OnItemClickListener,AsyncResponse {

    /**
     * callAPI appends the encoded project name to this prefix.
     */
    String Events_API = Config.PAC_API+"/API/Events/GetEvents?Project=";
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * eventName.get(i) and description.get(i) describe the same row.
     */
    ArrayList<String> eventName = new ArrayList<String>();
    ArrayList<String> description = new ArrayList<String>();
    ListView eventlistView;
    AsyncComplex asyncComplex;
    TextView responseTextView;
    /**
     * True from the first pull-to-refresh onward; every later AsyncComplex receives it.
     */
    Boolean isRefreshed = false;
    EventDetailsListAdapter eventDetailsListAdapter;
    String Project_Name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the Events layout, so the same view ids are looked up below.
        setContentView(R.layout.events);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Stays encoded; it is used only to build the request URL.
            Project_Name = bundle.getString("ProjectName");
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.events_swipe_refresh_layout);
        responseTextView = (TextView) findViewById(R.id.response_events);
        eventlistView = (ListView) findViewById(R.id.listview_events);
        eventlistView.setOnItemClickListener(EventsList.this);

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
                // Zero for an empty list; otherwise the first row's top edge, which is negative
                // when that row is partly hidden above.
                int topRowVerticalPosition =
                        (eventlistView == null || eventlistView.getChildCount() == 0) ?
                                0 : eventlistView.getChildAt(0).getTop();
                // Refresh is enabled only at the very top, where the first item is 0 and its top
                // is 0 or more. First item 0 with a top of -8 keeps refresh off.
                mSwipeRefreshLayout.setEnabled((firstVisibleItem == 0) && (topRowVerticalPosition >= 0));
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshContent();

            }
        });

        // Reads the shared flag as it stands, without checking connectivity again.
        if(NetworkChangeReceiver.isInternetPresent) {
            callAPI(Project_Name);
        }
        else{
            Toast.makeText(this,R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Clears the adapter's rows before asking again, since processFinish appends. When no entry
     * has been parsed yet, the adapter is null and nothing is cleared.
     */
    private void refreshContent(){

        if(NetworkChangeReceiver.isInternetPresent){
            isRefreshed = true;
            if(eventDetailsListAdapter !=null){
                eventDetailsListAdapter.clearData();
                eventDetailsListAdapter.notifyDataSetChanged();
            }
            responseTextView.setVisibility(View.GONE);
            callAPI(Project_Name);

            // The spinner stays on until processFinish stops it.
            mSwipeRefreshLayout.setRefreshing(true);
        }else{
            // Offline, the gesture's spinner is stopped and no request is sent.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this,R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * position indexes eventName directly because the adapter was built over that list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,EventPics.class);
        // URL-encoded, e.g. "Spring Fair" becomes "Spring%20Fair". EventPics appends this to its
        // URL and decodes it for its title.
        intent.putExtra("EventName",Uri.encode(eventName.get(position).toString()));
        startActivity(intent);
    }
    private void callAPI(String projectName){
        // The "Events" identifier must match the check in processFinish; otherwise the reply is
        // only logged.
        asyncComplex = new AsyncComplex(this, Events_API+projectName,"Events",isRefreshed);
        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);
    }

    @Override
    public void processFinish(String result, String identifier) {

        // On null, the network-error text is shown. The replacement string is not JSON, so parsing
        // throws and the outer catch stops the spinner.
        if (result == null) {
            result = "THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.Network_error);

        }

        String response = result.toString();
        Log.i("INFO", "response :" + response);

        if (identifier.equals("Events")) {

            try {
                JSONObject jsonObject = new JSONObject(response);
                String Statuscode = jsonObject.getString("Statuscode");
                if (Statuscode.equals("1")) {
                    JSONArray dataArray = jsonObject.getJSONArray("Data");

                    // Description is read before EventName is added; if either key is missing, the
                    // entry throws before both adds and is skipped, keeping the lists aligned.
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            JSONObject entry = dataArray.getJSONObject(i);
                            String eventDescription = entry.getString("Description").toString();
                            eventName.add(entry.getString("EventName").toString());
                            description.add(eventDescription);
                            // A new adapter over the shared lists is set after each entry, so the
                            // last one covers every entry that parsed.
                            eventDetailsListAdapter = new EventDetailsListAdapter(this,eventName,description);
                            eventlistView.setAdapter(eventDetailsListAdapter);
                            eventDetailsListAdapter.notifyDataSetChanged();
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
                // Reached for every status that parses, so the refresh spinner stops.
                mSwipeRefreshLayout.setRefreshing(false);
            } catch (JSONException e1) {
                e1.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }
    /**
     * On API 11 and later, runs on the thread pool rather than the serial default executor; older
     * versions use execute().
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex task){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }


}
