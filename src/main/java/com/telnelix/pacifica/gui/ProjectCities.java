/*
 * Shows the cities that have projects in the category chosen on the previous screen and opens
 * ProjectStatus for the tapped city. onCreate reads the category id and name from the intent
 * extras, stores the name in Config, then requests the city list with the id appended to the
 * endpoint. processFinish parses the "Projects_Cities" reply into three parallel lists (names,
 * city ids and category ids) and binds the names to the list, and onItemClick passes the ids at
 * the tapped position on. Pull-to-refresh clears the lists and repeats the same request for the
 * same category id.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnelix.pacifica.AsyncComplex;
import com.telnelix.pacifica.AsyncResponse;
import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.adapters.ProjectsListAdapter;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectCities extends BaseActivity implements AdapterView.OnItemClickListener, AsyncResponse {

    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout projectCitiesLinearLayout;
    /**
     * callAPI appends the category id, so id 3 gives ".../Cities?CategoryId=3".
     */
    String Projects_Cities_API = Config.PAC_API + "/API/Projects/Cities?CategoryId=";
    AsyncComplex asyncComplex;
    ProjectsListAdapter projectsListAdapter;
    ListView listView;
    MyTextView responseTextView;
    /**
     * Filled from the extras in onCreate; both stay null if the activity is started without
     * extras.
     */
    String category_Id, category_Name;

    ArrayList<String> cityName = new ArrayList<String>();
    ArrayList<String> cityId = new ArrayList<String>();
    /**
     * The category id returned for each city, one entry per cityName entry; onItemClick sends this
     * value rather than category_Id.
     */
    ArrayList<String> categoryId = new ArrayList<String>();
    Boolean isRefreshed=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.projects);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            category_Id = extras.getString("ProjectCategoryId");
            category_Name = extras.getString("CategoryName");

        }

        // Stored in a shared static field so code outside this activity can read the chosen
        // category's name.
        Config.Project_Category = category_Name;

        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.projects_swipe_refresh_layout);
        responseTextView=(MyTextView)findViewById(R.id.response_projects);

        listView = (ListView) findViewById(R.id.listview_projects);
        listView.setOnItemClickListener(this);

        projectCitiesLinearLayout = (LinearLayout) findViewById(R.id.project_icon_layout);
        projectCitiesLinearLayout.setBackgroundResource(R.drawable.projects_background_second);

        getSupportActionBar().setTitle( "" );
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            public void onScroll(AbsListView absListView, int i, int i1,
                                 int i2) {
                // Swipe refresh is enabled only when row 0 is the first visible row and its top is
                // not above the list edge; dragging down from the middle of the list scrolls
                // instead of reloading.
                int topRowVerticalPosition = (listView == null || listView
                        .getChildCount() == 0) ? 0 : listView.getChildAt(0)
                        .getTop();
                mSwipeRefreshLayout.setEnabled((i == 0)
                        && (topRowVerticalPosition >= 0));
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes the field captured from the extras, so a refresh always reloads the same
                // category.
                refreshContent(category_Id);
            }
        });


        // This screen does not test connectivity itself; it uses the static flag last written, for
        // example by ProjectCategories.onCreate.
        if(NetworkChangeReceiver.isInternetPresent){
            callAPI(category_Id);
        }
        else {
            Toast.makeText(ProjectCities.this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The parameter hides the field of the same name; the refresh listener passes the field, so
     * both hold the same value.
     */
    private void refreshContent(String category_Id){
        if (NetworkChangeReceiver.isInternetPresent) {

            isRefreshed=true;
            // Nothing to clear until a first successful response has created the adapter.
            if(projectsListAdapter!=null) {
                // clearData empties cityName, the adapter's list.
                cityId.clear();
                categoryId.clear();
                projectsListAdapter.clearData();
                projectsListAdapter.notifyDataSetChanged();
            }

            responseTextView.setVisibility(View.GONE);
            callAPI(category_Id);

            // processFinish turns the spinner off again once the response arrives.
            mSwipeRefreshLayout.setRefreshing(true);
        }
        else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(ProjectCities.this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes cityId and categoryId, which are appended in the same iteration as
        // cityName and so match the rows.
        Intent i = new Intent(this, ProjectStatus.class);
        i.putExtra("ProjectCategoryId", categoryId.get(position).toString());
        i.putExtra("ProjectCityId", cityId.get(position).toString());
        startActivity(i);
    }

    private void callAPI(String category_id){
        // A fresh task on each call, since an AsyncTask runs only once, and the reply arrives in
        // processFinish tagged "Projects_Cities". isRefreshed is false for the first load and true
        // from the first pull onward.
        asyncComplex = new AsyncComplex( this , Projects_Cities_API + category_id , "Projects_Cities",isRefreshed );
        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);
        // Logs the endpoint without the appended id.
        Log.d("Projects_Cities_API", "Projects_Cities_API: " + Projects_Cities_API);
    }

    @Override
    public void processFinish(String output, String information) {
        // A null output is replaced by text that is not JSON, so the parse throws, the catch stops
        // the spinner and the network-error message stays shown.
        if(output == null){
            output = "THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.Network_error);
        }

        String response = output.toString();
        Log.i("INFO", "response :" + response );

        if (information.equals("Projects_Cities")){
            try {
                JSONObject j = new JSONObject( response );
                String statuscode=j.getString("Statuscode");

                // "1" fills the list, "0" shows no records and "-1" asks to try again; other codes
                // only stop the spinner.
                if(statuscode.equals("1")){
                    JSONArray productData = j.getJSONArray("Data");

                    for (int i = 0; i < productData.length(); i++) {
                        try {
                            JSONObject jsonObj = productData.getJSONObject(i);
                            // All three fields are read before any add, so an entry lacking a key
                            // is skipped whole and the three lists keep equal length.
                            String cityId1 = jsonObj.getString("ProjectCityId").toString(),
                                    categoryId1 = jsonObj.getString("ProjectCategoryId").toString();
                            cityName.add(jsonObj.getString("CityName").toString());
                            cityId.add(cityId1);
                            categoryId.add(categoryId1);

                            /* Setting base adapter */
                            projectsListAdapter = new ProjectsListAdapter(ProjectCities.this, cityName);
                            // Rebuilt and rebound on every item, so after the loop the adapter
                            // wraps the whole cityName list. An empty Data array leaves the list
                            // as it was.
                            listView.setAdapter(projectsListAdapter);
                            projectsListAdapter.notifyDataSetChanged();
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

                mSwipeRefreshLayout.setRefreshing(false);

            } catch (JSONException e) {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex asyncComplex) {
        // The thread pool lets this request run at the same time as other AsyncTasks instead of
        // queueing behind them on the serial default used from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncComplex.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncComplex.execute();
    }
}
