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

/**
 * Third screen of the projects flow. It lists the projects of the category and city passed in by
 * ProjectCities, and tapping a row opens ProjectDetails.
 */
public class ProjectStatus extends BaseActivity implements AdapterView.OnItemClickListener, AsyncResponse {

    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout projectStatusLinearLayout;
    /**
     * callAPI appends the category id and then "&City=" with the city id.
     */
    String Projects_API = Config.PAC_API + "/API/Projects/GetProjects?CategoryId=";
    AsyncComplex asyncComplex;
    ProjectsListAdapter projectsListAdapter;
    ListView listView;
    MyTextView responseTextView;
    String category_Id, city_Id;

    /**
     * Filled in step from the "Data" array, so position i in each list belongs to row i.
     */
    ArrayList<String> projectName = new ArrayList<String>();
    ArrayList<String> projectId = new ArrayList<String>();
    Boolean isRefreshed=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.projects);

        // These keys must match the ones ProjectCities puts in its intent.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            category_Id = extras.getString("ProjectCategoryId");
            city_Id = extras.getString("ProjectCityId");
        }

        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.projects_swipe_refresh_layout);
        responseTextView=(MyTextView)findViewById(R.id.response_projects);

        listView = (ListView) findViewById(R.id.listview_projects);
        listView.setOnItemClickListener(this);

        // Same header background as ProjectCities.
        projectStatusLinearLayout = (LinearLayout) findViewById(R.id.project_icon_layout);
        projectStatusLinearLayout.setBackgroundResource(R.drawable.projects_background_second);

        getSupportActionBar().setTitle( "" );
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            public void onScroll(AbsListView absListView, int i, int i1,
                                 int i2) {
                // Refresh is allowed only when the first row is visible and not scrolled past the
                // top. An empty list counts as being at the top.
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
                refreshContent();
            }
        });

        // Uses the connectivity flag as last stored in NetworkChangeReceiver.
        if(NetworkChangeReceiver.isInternetPresent){
            callAPI();
        }
        else {
            Toast.makeText(ProjectStatus.this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reloads the projects on a swipe. Both lists are emptied first, since processFinish only
     * appends. When offline, the spinner is stopped and a toast is shown.
     */
    private void refreshContent(){
        if (NetworkChangeReceiver.isInternetPresent) {

            isRefreshed=true;
            if(projectsListAdapter!=null) {
                // clearData empties projectName, the adapter's list.
                projectId.clear();
                projectsListAdapter.clearData();
                projectsListAdapter.notifyDataSetChanged();
            }

            responseTextView.setVisibility(View.GONE);
            callAPI();

            // processFinish turns the spinner off again once the response arrives.
            mSwipeRefreshLayout.setRefreshing(true);
        }
        else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(ProjectStatus.this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ProjectDetails reads both as strings.
        Intent i = new Intent(this, ProjectDetails.class);
        i.putExtra("ProjectId", projectId.get(position).toString());
        i.putExtra("projectName", projectName.get(position).toString());
        startActivity(i);
    }

    private void callAPI(){
        // For example, category "3" and city "2" give ".../GetProjects?CategoryId=3&City=2". The
        // tag "Projects" must match the check in processFinish.
        asyncComplex = new AsyncComplex( this , Projects_API + category_Id + "&City=" + city_Id , "Projects",isRefreshed );
        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);
        Log.d("Projects_API", "Projects_API: " + Projects_API + category_Id + "&City=" + city_Id);
    }

    /**
     * A null output is replaced by a non-JSON string, so the JSONObject constructor throws and is
     * caught below, while the network error text stays visible.
     */
    @Override
    public void processFinish(String output, String information) {
        if(output == null){
            output = "THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.Network_error);
        }

        String response = output.toString();
        Log.i("INFO", "response :" + response );

        if (information.equals("Projects")){
            try {
                JSONObject j = new JSONObject( response );
                String statuscode=j.getString("Statuscode");

                // "1" carries rows in "Data", "0" means no records, and "-1" asks for a retry. Any
                // other value changes no text.
                if(statuscode.equals("1")){
                    JSONArray productData = j.getJSONArray("Data");

                    for (int i = 0; i < productData.length(); i++) {
                        // Both keys are read before anything is added, so a row missing one is
                        // skipped whole and the lists stay aligned.
                        try {
                            JSONObject jsonObj = productData.getJSONObject(i);
                            String name = jsonObj.getString("ProjectName").toString();
                            String id = jsonObj.getString("ProjectId").toString();
                            projectName.add(name);
                            projectId.add(id);

                            /* Setting base adapter */
                            projectsListAdapter = new ProjectsListAdapter(ProjectStatus.this, projectName);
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

    /**
     * On newer API levels execute() runs tasks one after another, so naming the thread pool
     * executor lets this request run alongside other tasks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex asyncComplex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncComplex.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncComplex.execute();
    }
}
