/*
 * Shows a grid of thumbnails for one event and opens a full-screen swipe viewer when one is
 * tapped. onCreate reads the URL-encoded event name from the launching intent and shows its
 * decoded form as a custom action-bar title. If the shared NetworkChangeReceiver.isInternetPresent
 * flag is set, it starts an AsyncComplex request whose URL ends with the still-encoded name. The
 * reply comes back through processFinish, which parses the JSON and fills two index-aligned lists:
 * thumbnailPath for the grid and imagePath for the viewer. A pull-to-refresh gesture clears both
 * lists and repeats the request, and processFinish turns the gesture's spinner off again.
 */
package com.telnelix.pacifica.gui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.telnelix.pacifica.adapters.EventImagesGridAdpater;
import com.telnelix.pacifica.util.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPics extends BaseActivity implements AdapterView.OnItemClickListener, AsyncResponse {

    /**
     * Base URL for the image request. callAPI appends the event name, which arrives already
     * URL-encoded from EventsList, e.g. "Spring%20Fair".
     */
    String Event_Images_API = Config.PAC_API + "/API/Events/GetEventImages?Event=";
    /**
     * thumbnailPath.get(i) and imagePath.get(i) describe the same picture, because processFinish
     * appends to both for each entry and refreshContent clears both together.
     */
    ArrayList<String> thumbnailPath = new ArrayList<String>();
    ArrayList<String> imagePath = new ArrayList<String>();
    GridView gridView;
    AsyncComplex asyncComplex;
    TextView responseTextView;
    /**
     * Set to true on the first pull-to-refresh and never reset in this class; every later
     * AsyncComplex receives it.
     */
    Boolean isRefreshed = false;
    String event_name;
    EventImagesGridAdpater eventImagesGridAdpater;
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_pics);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Kept encoded for the request URL; it is decoded only for display in this title and
            // in the viewer's title.
            event_name = bundle.getString("EventName");
        }

        TextView textView = new TextView(getApplicationContext());
        Typeface fontStyle = Typeface.createFromAsset(getAssets(), Config.FONT_STYLE);
        textView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setTypeface(fontStyle);
        textView.setText(Uri.decode(event_name));

        // Passing only DISPLAY_SHOW_CUSTOM replaces the default title with the TextView built
        // above.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(textView);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#142361")));

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.eventpics_swipe_refresh_layout);
        gridView = (GridView) findViewById(R.id.event_gridview);
        gridView.setOnItemClickListener(this);
        responseTextView = (TextView) findViewById(R.id.response_event_pics);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first visible cell's top edge is negative once that cell is partly scrolled
                // off screen, e.g. -40 pixels; an empty grid counts as 0.
                int topRowVerticalPosition =
                        (gridView == null || gridView.getChildCount() == 0) ?
                                0 : gridView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only when the grid sits at its very top, so a
                // downward swipe in the middle of the grid scrolls instead of refreshing.
                mSwipeRefreshLayout.setEnabled((firstVisibleItem == 0) && (topRowVerticalPosition >= 0));
            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        // The flag is only read here; it holds whatever was last stored in
        // NetworkChangeReceiver.isInternetPresent, for example by Events.onCreate.
        if(NetworkChangeReceiver.isInternetPresent) {
            callAPI(event_name);
        }
        else{
            Toast.makeText(this,R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on a pull gesture. Both lists are emptied before the new request because processFinish
     * only appends; without this a refresh would list every picture twice. The adapter exists only
     * once an entry has been added, so when it is null the lists are already empty.
     */
    private void refreshContent(){

        if(NetworkChangeReceiver.isInternetPresent){
            isRefreshed = true;
            if(eventImagesGridAdpater !=null){
                thumbnailPath.clear();
                imagePath.clear();
                eventImagesGridAdpater.clearData();
                eventImagesGridAdpater.notifyDataSetChanged();
            }
            responseTextView.setVisibility(View.GONE);
            callAPI(event_name);

            // The spinner stays on until processFinish calls setRefreshing(false).
            mSwipeRefreshLayout.setRefreshing(true);
        }else{
            // Offline, the gesture's spinner is stopped at once and no request is sent.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this,R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    private void callAPI(String eventName){
        // The identifier "Event_Images" comes back as processFinish's second argument and selects
        // the parsing branch there.
        asyncComplex = new AsyncComplex(this, Event_Images_API + eventName,"Event_Images",isRefreshed);

        Log.d("callAPI:","callAPI:"+ Event_Images_API + eventName);
        // Registers this activity as the receiver of the reply before the task is started.
        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The viewer gets the whole imagePath list plus the tapped position, so it opens on the
        // same picture and can swipe to the rest; positions match because the grid and imagePath
        // share indices.
        Intent intent = new Intent(this,FullScreenSwipeActivity.class);
        intent.putExtra("id",position);
        intent.putStringArrayListExtra("image_path",imagePath);
        intent.putExtra("project_name",Uri.decode(event_name));
        startActivity(intent);
    }

    @Override
    public void processFinish(String result, String identifier) {
        // A null result shows the network-error text. The substitute string is not JSON, so the
        // parse below throws and the outer catch stops the spinner.
        if (result == null) {
            result = "THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.Network_error);

        }
        String response = result.toString();
        Log.i("INFO", "response :" + response);

        if (identifier.equals("Event_Images")) {

            try {

                JSONObject jsonObject = new JSONObject(response);
                String Statuscode = jsonObject.getString("Statuscode");
                if (Statuscode.equals("1")) {
                    JSONArray dataArray = jsonObject.getJSONArray("Data");

                    // For each entry, the full image URL is Config.Event_Gallery_Path plus its
                    // Image value, and the thumbnail is ThumbnailImage as given. Both getString
                    // calls run before their adds, so an entry missing either key throws before
                    // any list grows and is skipped whole, keeping the lists aligned.
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            JSONObject entry = dataArray.getJSONObject(i);
                            String imageUrl = Config.Event_Gallery_Path + entry.getString("Image").toString();
                            thumbnailPath.add(entry.getString("ThumbnailImage").toString());
                            imagePath.add(imageUrl);
                            // A new adapter over the shared thumbnailPath list is set after each
                            // entry, so after the loop the grid covers every entry that parsed.
                            eventImagesGridAdpater = new EventImagesGridAdpater(this, thumbnailPath);
                            gridView.setAdapter(eventImagesGridAdpater);
                            eventImagesGridAdpater.notifyDataSetChanged();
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
     * From API 11, AsyncTask.execute runs tasks one at a time on a serial executor; the thread
     * pool lets this request run alongside other tasks. Older versions only offer execute().
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex task){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }
}
