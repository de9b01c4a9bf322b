/*
 * Shows a pull-to-refresh list of ongoing projects and opens the chosen project's month list in
 * ConstructionUpdateYear. onCreate wires the views, checks connectivity once, stores the result in
 * the shared static NetworkChangeReceiver.isInternetPresent and, if online, calls callAPI. callAPI
 * runs an AsyncComplex request whose result comes back through processFinish, which fills four
 * parallel lists. Those lists are what onItemClick reads from. Refreshing clears the lists and
 * repeats the same request.
 */
package com.telnelix.pacifica.gui;

import android.annotation.TargetApi;
import android.content.Intent;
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

public class ConstructionUpdate extends BaseActivity implements AdapterView.OnItemClickListener, AsyncResponse {

    ListView listView;
    MyTextView responseTextView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    AsyncComplex asyncComplex;
    ConnectionDetector cd;

    /**
     * Fixed query URL with no per-call parameters, so every load and refresh asks for the same
     * ongoing-project set.
     */
    String     Projects_Categories_API = Config.PAC_API +"/API/SiteProgressImages/GetProject?ProjectStatus=OnGoing";

    /**
     * These four lists are filled in the same loop pass, so index i in each refers to the same
     * project, and list row positions match these indices.
     */
    ArrayList<String> ProjectName = new ArrayList<String>();
    ArrayList<String> Description = new ArrayList<String>();
    ArrayList<String> ProjectId = new ArrayList<String>();
    ArrayList<String> ProjectCategoryId = new ArrayList<String>();
    EventsListAdapter constructionupdate;

    /**
     * Passed to each AsyncComplex. Once a refresh has happened it stays true for every later
     * request of this activity.
     */
    Boolean isRefreshed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.construction_update);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.construction_swipe_refresh_layout);
        responseTextView = (MyTextView)findViewById( R.id.response_construction );
        listView = (ListView)findViewById( R.id.listview_construction );
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top of the first child goes below zero once the first row is partly scrolled
                // off. For example, first item 0 with top -12 disables the swipe, so pulling down
                // scrolls the list instead of refreshing.
                int topRowVerticalPosition =
                        (listView == null || listView.getChildCount() == 0) ?
                                0 : listView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        // get Internet status
        cd = new ConnectionDetector(getApplicationContext());

        // Written to the shared static flag, which ConstructionUpdateYear reads later without
        // checking again.
        NetworkChangeReceiver.isInternetPresent = cd.isConnectingToInternet();

        if (NetworkChangeReceiver.isInternetPresent) {
            callAPI();
        }else {
            Toast.makeText(this,R.string.Network_is_not_available,Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reloads the list only when the stored flag says a connection exists. Otherwise it stops the
     * spinner and shows a toast.
     */
    private void refreshContent(){

        if(NetworkChangeReceiver.isInternetPresent) {
            isRefreshed=true;
            if (constructionupdate != null){
                // The adapter clears only names and descriptions; the ids must follow, or rows
                // would open the projects of the previous load.
                ProjectId.clear();
                ProjectCategoryId.clear();
                constructionupdate.clearData();
                constructionupdate.notifyDataSetChanged();
            }

            responseTextView.setVisibility(View.GONE);

            callAPI();
            // The spinner is turned on after the request starts. processFinish turns it off
            // whether parsing succeeds or fails.
            mSwipeRefreshLayout.setRefreshing(true);
        }else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this,R.string.Network_is_not_available,Toast.LENGTH_SHORT).show();
        }

    }

    private void callAPI() {

        // The tag "Projects_Categories" is echoed back to processFinish, which ignores responses
        // carrying any other tag.
        asyncComplex = new AsyncComplex(this,Projects_Categories_API,"Projects_Categories",isRefreshed);
        Log.d("callAPI:", "callAPI:" + Projects_Categories_API);

        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);
    }


    @Override
    public void processFinish(String response, String Tag) {
        // A null response still shows the error text. The replacement string is not valid JSON, so
        // new JSONObject throws, and the outer catch stops the spinner.
        if (response == null) {
            response = "THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.image_error);
        }
        String server_response = response.toString();

        Log.i("INFO", "response :" + server_response);

        if (Tag.equals("Projects_Categories")){

            try {
                JSONObject jsonObject = new JSONObject(server_response);

                String Statuscode = jsonObject.getString( "Statuscode" );
                // Only "1" adds rows. For "0" and "-1" a message is shown, and any other code
                // changes nothing but the spinner.
                if (Statuscode.equals("1")){

                    JSONArray dataArray = jsonObject.getJSONArray("Data");

                    for (int i = 0; i < dataArray.length(); i++) {
                        // A malformed entry is skipped by this inner catch, and the rest of the
                        // array is still processed. Because every field is read before any list is
                        // appended, the parallel lists stay aligned.
                        try {
                            JSONObject entry = dataArray.getJSONObject(i);

                            String projectCategoryId = entry.getString("ProjectCategoryId").toString(),
                                    projectName = entry.getString("ProjectName").toString(),
                                    description = entry.getString("Description").toString();
                            ProjectId.add(entry.getString("ProjectId").toString());
                            ProjectCategoryId.add(projectCategoryId);
                            ProjectName.add(projectName);
                            Description.add(description);
                            // A new adapter over the same two lists is built and set on each
                            // iteration. With three entries, three adapters are created and the
                            // last one stays on the list.
                            constructionupdate = new EventsListAdapter(this,ProjectName,Description);
                            listView.setAdapter(constructionupdate);
                            constructionupdate.notifyDataSetChanged();

                            responseTextView.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }else if (Statuscode.equals("0")) {
                    responseTextView.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.No_records_found);

                } else if (Statuscode.equals("-1")) {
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


    /**
     * Since Honeycomb, plain execute runs tasks one at a time on a shared serial queue. The
     * thread-pool executor lets this request run alongside other AsyncTasks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex asynctask)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asynctask.execute();
    }

    /**
     * The position indexes ProjectId, which is valid because rows and ids were appended together.
     * Only ProjectId is sent; ConstructionUpdateYear also looks for ProjectCategoryId, which is
     * not added here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        Intent intnt = new Intent(this,ConstructionUpdateYear.class);
        intnt.putExtra("ProjectId", ProjectId.get(position).toString());
        startActivity(intnt);
    }

}
