/*
 * Shows the list of project categories fetched from the server and opens ProjectCities for the
 * tapped one. onCreate wires the list, the pull-to-refresh gesture and the connectivity check,
 * then callAPI starts an AsyncComplex task whose reply comes back through processFinish tagged
 * "Projects_Categories". processFinish parses the JSON, appends names and ids to two parallel
 * lists and binds the names to the list view, and onItemClick reads both lists at the tapped
 * position. refreshContent empties the lists before repeating the request, or each reply would be
 * appended after the rows already shown.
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
import com.telnelix.pacifica.util.ConnectionDetector;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectCategories extends BaseActivity implements AdapterView.OnItemClickListener, AsyncResponse {
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout projectCategoriesLinearLayout;
    /**
     * Fixed endpoint; unlike the later screens, no id is appended to it.
     */
    String Projects_Categories_API = Config.PAC_API + "/API/Projects/Categories";
    ConnectionDetector cd;
    AsyncComplex asyncComplex;
    ProjectsListAdapter projectsListAdapter;
    ListView listView;
    MyTextView responseTextView;

    /**
     * Parallel to categoryId: index n in each list belongs to the same Data entry, which
     * onItemClick relies on.
     */
    ArrayList<String> categoryName = new ArrayList<String>();
    ArrayList<String> categoryId = new ArrayList<String>();
    /**
     * False for the first load; refreshContent sets it true and nothing resets it, so every later
     * request from this activity passes true to AsyncComplex.
     */
    Boolean isRefreshed=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projects);

        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.projects_swipe_refresh_layout);
        responseTextView=(MyTextView)findViewById(R.id.response_projects);

        listView = (ListView) findViewById(R.id.listview_projects);
        listView.setOnItemClickListener(this);

        projectCategoriesLinearLayout = (LinearLayout) findViewById(R.id.project_icon_layout);
        projectCategoriesLinearLayout.setBackgroundResource(R.drawable.projects_background_one);


        getSupportActionBar().setTitle( "" );
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            public void onScroll(AbsListView absListView, int i, int i1,
                                 int i2) {
                // Swipe refresh is enabled only when the first visible row is row 0 (parameter i)
                // and its top edge is not scrolled above the list. For example, first visible 0
                // with top at -12 disables it, so dragging down scrolls the list back instead of
                // starting a reload.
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

        cd = new ConnectionDetector(getApplicationContext());
        // The result goes into NetworkChangeReceiver's shared static flag, which refreshContent
        // here and the later screens read instead of checking again.
        NetworkChangeReceiver.isInternetPresent = cd.isConnectingToInternet();

        if(NetworkChangeReceiver.isInternetPresent){
            callAPI();
        }
        else {
            Toast.makeText(ProjectCategories.this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }

    }

    private void refreshContent(){
        // Acts only when the shared flag says online; otherwise it stops the spinner that the
        // gesture started and shows a toast.
        if (NetworkChangeReceiver.isInternetPresent) {
            isRefreshed=true;

            // The adapter exists only after a successful response, so before that there is nothing
            // to clear.
            if(projectsListAdapter!=null) {
                // clearData empties categoryName, the adapter's list.
                categoryId.clear();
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
            Toast.makeText(ProjectCategories.this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes both parallel lists; both get one entry per parsed Data item, so they
        // line up with the adapter rows.
        Intent i = new Intent(this, ProjectCities.class);
        i.putExtra("ProjectCategoryId", categoryId.get(position).toString());
        i.putExtra("CategoryName", categoryName.get(position).toString());
        startActivity(i);
    }

    private void callAPI(){
        // A new task is built on each call because an AsyncTask instance can run only once; its
        // reply arrives in processFinish with the tag "Projects_Categories".
        asyncComplex = new AsyncComplex( this , Projects_Categories_API , "Projects_Categories",isRefreshed );
        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);

        Log.d("Projects_Categories_API", "Projects_Categories_API " + Projects_Categories_API );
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
        if (information.equals("Projects_Categories")){
            try {
                JSONObject j = new JSONObject( response );
                String statuscode=j.getString("Statuscode");

                // Statuscode "1" fills the list, "0" shows no records and "-1" asks to try again;
                // any other value leaves the view as it is and only stops the spinner.
                if(statuscode.equals("1")){
                    JSONArray productData = j.getJSONArray("Data");

                    for (int i = 0; i < productData.length(); i++) {
                        try {
                            JSONObject jsonObj = productData.getJSONObject(i);
                            // Both fields are read before anything is added, so an entry missing
                            // either key is skipped whole and the two lists stay the same length.
                            String projectCategoryId = jsonObj.getString("ProjectCategoryId").toString();
                            categoryName.add(jsonObj.getString("CategoryName").toString());
                            categoryId.add(projectCategoryId);

                            /* Setting base adapter */
                            projectsListAdapter = new ProjectsListAdapter(ProjectCategories.this, categoryName);
                            // The adapter is rebuilt and rebound on each item, so after the loop
                            // it wraps the full categoryName list. If Data is empty, no adapter is
                            // set and the list keeps what it showed.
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

                // Reached for every status value, ending the refresh spinner.
                mSwipeRefreshLayout.setRefreshing(false);

            } catch (JSONException e) {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex asyncComplex) {
        // From API 11 on, plain execute() runs tasks one at a time; the thread pool lets this
        // request run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncComplex.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncComplex.execute();
    }


}
