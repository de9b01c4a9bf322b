/*
 * Lists the months that have site-progress images for one project and opens ViewSiteProgress for
 * the chosen month and year. onCreate reads ProjectId from the launching intent and copies it into
 * the shared static Config.ProjectId. If the shared connectivity flag is set, it calls callAPI.
 * processFinish parses the response into parallel Month, Year and Createdate lists. onItemClick
 * reads those lists by row position, and pull-to-refresh repeats the request for the same
 * ProjectId.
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
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstructionUpdateYear extends BaseActivity implements AdapterView.OnItemClickListener, AsyncResponse{

    ListView listView;
    MyTextView responseTextView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    AsyncComplex asyncComplex;
    /**
     * The project id is appended directly to this URL. If no id arrived, Java string concatenation
     * appends "null".
     */
    String        ConstructionUpdateYear_API =  Config.PAC_API +"/api/SiteProgressImages/GetMonthSiteProgress?ProjectName=";

    /**
     * Filled together per entry, so one index refers to the same month record in all three lists.
     * Month and Year supply the two text columns of each row.
     */
    ArrayList<String> Month = new ArrayList<String>();
    ArrayList<String> Year = new ArrayList<String>();
    ArrayList<String> Createdate = new ArrayList<String>();

    EventsListAdapter projectsListAdapter;

    Boolean isRefreshed = false;

    String month,year,category_Id,ProjectId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.construction);


        // When launched from ConstructionUpdate only "ProjectId" is present, so category_Id stays
        // null on that path.
        if( getIntent().getExtras() != null ) {
            Bundle extras       = getIntent().getExtras();
            category_Id         = extras.getString("ProjectCategoryId");
            ProjectId           = extras.getString("ProjectId");
        }
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Stored in shared static config. onItemClick later sends this static value rather than
        // the instance field.
        Config.ProjectId     = ProjectId;
        Log.i("INFO","call ProjectId:-"+Config.ProjectId);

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
                // The swipe is enabled only when the first row sits fully at the top. For example,
                // firstVisibleItem 0 with child top 0 enables it, while top -5 disables it.
                int topRowVerticalPosition =
                        (listView == null || listView.getChildCount() == 0) ?
                                0 : listView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent(ProjectId);
            }
        });

        // Reads the static flag last written elsewhere, such as by ConstructionUpdate.onCreate.
        // The connection is not checked again here.
        if (NetworkChangeReceiver.isInternetPresent) {
            callAPI(ProjectId);
        }else {
            Toast.makeText(this,R.string.Network_is_not_available,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the id captured from the activity's field, so a refresh always requests the project
     * this screen was opened for.
     */
    private void refreshContent(String Id){

        if(NetworkChangeReceiver.isInternetPresent) {
            isRefreshed=true;
            if (projectsListAdapter != null){
                projectsListAdapter.clearData();
                projectsListAdapter.notifyDataSetChanged();
            }

            responseTextView.setVisibility(View.GONE);

            // The spinner is set after the request starts, and processFinish clears it on every
            // status code or parse failure.
            callAPI(Id);
            mSwipeRefreshLayout.setRefreshing(true);
        }else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this,R.string.Network_is_not_available,Toast.LENGTH_SHORT).show();
        }

    }

    private void callAPI(String Id) {

        // The tag "ConstructionUpdateYear" lets processFinish ignore responses meant for other
        // handlers.
        asyncComplex = new AsyncComplex(this,ConstructionUpdateYear_API+Id,"ConstructionUpdateYear",isRefreshed);
        Log.d("callAPI:", "callAPI:" + ConstructionUpdateYear_API+Id);

        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // All three Month and Year reads assume the tapped position is within the lists. This
        // holds because rows are built from Month and Year in the same order.
        Log.i("INFO" ,"Name :" + Config.ProjectId);
        Log.i("INFO", "Month :" + Month.get(position).toString());
        Log.i("INFO" ,"Year :"  + Year.get(position).toString());

        Intent intnt = new Intent(this,ViewSiteProgress.class);

        Bundle bundle = new Bundle();
        // The project id is sent under the key "Name", taken from the static Config.ProjectId,
        // alongside the row's month and year strings.
        bundle.putSerializable("Name", Config.ProjectId);
        bundle.putSerializable("Month", Month.get(position).toString());
        bundle.putSerializable("Year", Year.get(position).toString());
        intnt.putExtras(bundle);

        Log.i("INFO", "call for inforamtion for month :"+ Month.get(position).toString());

        startActivity(intnt);
    }

    @Override
    public void processFinish(String response, String Tag) {

        // A null response shows the error message. The replacement string then fails JSON parsing,
        // and the catch below stops the spinner.
        if (response == null) {
            response = "THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.image_error);
        }
        String server_response = response.toString();

        Log.i("INFO", "response :" + server_response);

        if (Tag.equals("ConstructionUpdateYear")) {

            try {
                JSONObject jsonObject = new JSONObject(server_response);

                String Statuscode = jsonObject.getString( "Statuscode" );
                if (Statuscode.equals("1")){

                    JSONArray dataArray = jsonObject.getJSONArray("Data");

                    for (int i = 0; i < dataArray.length(); i++) {
                        // A bad entry is skipped by this inner catch. All fields are read before
                        // anything is appended, so the three lists stay the same length.
                        try {
                            JSONObject entry = dataArray.getJSONObject(i);

                            String updateYear = entry.getString("Year").toString(),
                                    createdDate = entry.getString("Createdate").toString();
                            Month.add(entry.getString("Month").toString());
                            Year.add(updateYear);
                            Createdate.add(createdDate);
                            // The adapter is recreated and reattached for every entry, each time
                            // over the same Month and Year lists. Only the one from the final
                            // entry remains set.
                            projectsListAdapter = new EventsListAdapter(this,Month,Year);
                            listView.setAdapter(projectsListAdapter);
                            projectsListAdapter.notifyDataSetChanged();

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

                // Stops the spinner for any status code; the catch below stops it when the JSON fails.
                mSwipeRefreshLayout.setRefreshing(false);

            } catch (JSONException e) {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    /**
     * Runs the request on the shared thread pool on API 11 and above instead of the serial default
     * queue, so it does not wait behind other AsyncTasks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex asynctask)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asynctask.execute();
    }

}
