/*
 * Lists Pac Buzz magazine documents from the server in a pull-to-refresh grid. onCreate wires the
 * grid and swipe layout, and when the shared network flag reports a connection, callAPI starts an
 * AsyncComplex task tagged "PacBuzz" whose JSON reply reaches processFinish. processFinish appends
 * each document's name, thumbnail, file path and size to four parallel lists, which it hands to a
 * PacBuzzAdapter. A swipe runs refreshContent, which clears the adapter and requests again. While
 * the screen is resumed it keeps two DownloadManager broadcast receivers registered, and onPause
 * removes them.
 */
package com.telnelix.pacifica.gui;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnelix.pacifica.AsyncComplex;
import com.telnelix.pacifica.AsyncResponse;
import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.adapters.PacBuzzAdapter;
import com.telnelix.pacifica.util.ConnectionDetector;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacBuzz extends BaseActivity implements AsyncResponse,AdapterView.OnItemClickListener
{
    GridView gridView;
    MyTextView responseTextView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    AsyncComplex asyncComplex;
    PacBuzzAdapter pacBuzzAdapter;
    /**
     * The query asks for documents of type "Pac Buzz", with the space URL-encoded as %20.
     */
    String PACBUZZ_API = Config.PAC_API+"/api/EDocuments/GetMagazines?DocumentType=Pac%20Buzz";
    ConnectionDetector cd;
    /**
     * False for the first load. refreshContent sets it to true and it stays true for every later
     * AsyncComplex.
     */
    Boolean isRefreshed = false;
    DownloadManager downloadManager;
    /**
     * Compared against the download ids carried by a notification-click broadcast in onResume.
     */
    private long myDownloadReference;
    private BroadcastReceiver receiverDownloadComplete;
    private BroadcastReceiver receiverNotificationClicked;

    /**
     * The four lists hold one document's fields at the same index and are passed by reference to
     * every PacBuzzAdapter built in processFinish.
     */
    ArrayList<String> DocumentName = new ArrayList<String>();
    ArrayList<String> DocumentThumbnail = new ArrayList<String>();
    ArrayList<String> DocumentFilePath = new ArrayList<String>();
    ArrayList<String> DocumentFileSize = new ArrayList<String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pacbuzz);
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor( "#132361" )));
            getSupportActionBar().setTitle(R.string.pacbuzz);

        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pacbuzz_swipe_refresh_layout);
        responseTextView = (MyTextView)findViewById(R.id.response_pacbuzz);
        gridView = (GridView)findViewById(R.id.pacbuzz_gridview);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Offset of the first visible grid cell, or 0 when nothing is laid out. A grid
                // scrolled 10 px into its first row gives -10.
                int topRowVerticalPosition = (gridView == null || gridView.getChildCount() == 0) ? 0 : gridView.getChildAt(0).getTop();
                // Swipe-to-refresh is enabled only when the first cell is fully at the top.
                // Otherwise a downward drag scrolls the grid.
                mSwipeRefreshLayout.setEnabled((firstVisibleItem == 0) && (topRowVerticalPosition >= 0));
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                refreshContent();
            }
        });
        downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        cd = new ConnectionDetector(getApplicationContext());
        // Writes the shared static flag that refreshContent reads later without rechecking.
        NetworkChangeReceiver.isInternetPresent = cd.isConnectingToInternet();
        if(NetworkChangeReceiver.isInternetPresent)
        {
            callAPI();
        }
        else
        {
            Toast.makeText(PacBuzz.this,R.string.Network_is_not_available,Toast.LENGTH_SHORT).show();
        }
    }
    private void refreshContent()
    {
        if(NetworkChangeReceiver.isInternetPresent)
        {
            isRefreshed = true;
            if (pacBuzzAdapter != null)
            {
                // Only the adapter's clearData runs here. The four lists are the same objects that
                // processFinish handed to the adapter.
                pacBuzzAdapter.clearData();
                pacBuzzAdapter.notifyDataSetChanged();
            }
            responseTextView.setVisibility(View.GONE);
            callAPI(); //METHOD TO EXECUTE WEB SERVICE
            // The spinner stays on until processFinish stops it.
            mSwipeRefreshLayout.setRefreshing(true);
        }
        else
        {
            // With no connection, the spinner started by the swipe gesture is turned off
            // immediately.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(PacBuzz.this,R.string.Network_is_not_available,Toast.LENGTH_SHORT).show();
        }
    }
    private void callAPI()
    {
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        asyncComplex = new AsyncComplex(PacBuzz.this,PACBUZZ_API,"PacBuzz",isRefreshed);
        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);
    }
    @Override
    public void processFinish(String result, String Tag)
    {
        // A null result shows the network error and substitutes a non-JSON string. The JSONObject
        // constructor then throws, and the outer catch stops the spinner.
        if (result == null)
        {
            result = "THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.Network_error);
        }
        String output = result.toString();
        Log.i("INFO" , "response :" + output);
        if (Tag.equals("PacBuzz"))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(output);
                String statuscode = jsonObject.getString("Statuscode");

                // "1" carries documents, "0" means no records and "-1" asks for a retry. Other
                // codes change no text but still stop the spinner.
                if (statuscode.equals("1"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    // Documents are appended to the existing lists, so rows accumulate unless
                    // refreshContent cleared the adapter first.
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        try {

                            // All four getString calls come before any add. An entry missing a key
                            // is skipped whole by the inner catch, so the lists stay aligned.
                            JSONObject resultJson = jsonArray.getJSONObject(i);
                            String   documentName       = resultJson.getString("DocumentName").toString();
                            String   documentThumbnail        = resultJson.getString("DocumentThumbnail").toString();
                            String   documentFilePath        = resultJson.getString("DocumentFilePath").toString();
                            String   documentFileSize        = resultJson.getString("DocumentFileSize").toString();

                            DocumentName.add(documentName);
                            DocumentThumbnail.add(documentThumbnail);
                            DocumentFilePath.add(documentFilePath);
                            DocumentFileSize.add(documentFileSize);

                            // A new adapter is attached per entry; after the loop it covers every
                            // document.
                            pacBuzzAdapter = new PacBuzzAdapter(PacBuzz.this,DocumentName,DocumentThumbnail,DocumentFilePath,DocumentFileSize);
                            gridView.setAdapter(pacBuzzAdapter);
                            pacBuzzAdapter.notifyDataSetChanged();
                            responseTextView.setVisibility(View.GONE);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else if (statuscode.equals("0"))
                {
                    responseTextView.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.No_records_found);
                }
                else if (statuscode.equals("-1"))
                {
                    responseTextView.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.Please_try_again);
                }
                // Stops the spinner for any status code.
                mSwipeRefreshLayout.setRefreshing(false);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex task) {

        // On API 11 and later the request uses the thread pool rather than the default serial
        // executor; older versions call execute.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The action-bar home button behaves exactly like the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Both receivers are created and registered on every resume, so they listen only while
        // this screen is in the foreground.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        receiverNotificationClicked = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Ids of the downloads whose system notification was tapped. Each is compared with
                // myDownloadReference.
                long [] references = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                for(long reference : references)
                {
                    if(reference==myDownloadReference)
                    {
                    }
                }
            }
        };
        registerReceiver(receiverNotificationClicked,filter);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiverDownloadComplete = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent)
            {
            }
        };
        // Completion broadcasts from DownloadManager are delivered here while the screen is
        // resumed.
        registerReceiver(receiverDownloadComplete,intentFilter);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so registration and
        // removal must stay in these two lifecycle methods.
        unregisterReceiver(receiverDownloadComplete);
        unregisterReceiver(receiverNotificationClicked);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }
}
