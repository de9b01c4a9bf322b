/*
 * Shows the server's notification list in a pull-to-refresh list and opens the matching screen
 * when a row is tapped. onCreate wires the views and, if the shared network flag reports a
 * connection, calls callAPI, which runs an AsyncComplex task tagged "Notifications" whose reply
 * comes back through processFinish. processFinish parses the JSON and appends each entry to three
 * parallel lists, message, created_date and redirect, which share one index with the list rows. A
 * swipe runs refreshContent, which empties the data, cancels the app's posted notifications and
 * requests again; leaving the screen cancels them as well.
 */
package com.telnelix.pacifica.gui;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnelix.pacifica.AsyncComplex;
import com.telnelix.pacifica.AsyncResponse;
import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.adapters.NotificationsListViewAdapter;
import com.telnelix.pacifica.util.ConnectionDetector;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.MyTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifications extends BaseActivity implements AdapterView.OnItemClickListener,AsyncResponse

{
    ListView lview;
    MyTextView responseTextView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    AsyncComplex asyncComplex;
    NotificationsListViewAdapter notificationsListViewAdapter;
    /**
     * Endpoint built on Config.PAC_API; every callAPI requests this same address.
     */
    String NOTIFICATIONS_API = Config.PAC_API+"/API/Notifications/NotificationList";
    ConnectionDetector cd;
    /**
     * message, created_date and redirect hold the fields of one entry at the same index.
     * onItemClick reads created_date and redirect by row position, so all three must grow and
     * shrink together.
     */
    ArrayList<String> message = new ArrayList<String>();
    ArrayList<String>  created_date = new ArrayList<String>();
    ArrayList<String>  redirect = new ArrayList<String>();
    NotificationManager manager;
    /**
     * False for the first load. refreshContent sets it to true and nothing resets it, so every
     * later AsyncComplex is built with true.
     */
    Boolean isRefreshed = false;
    /**
     * onItemClick fills year and month from the tapped entry's date; month holds the full English
     * month name.
     */
    String year="";
    String month="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications );

        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor( "#132361" )));
            getSupportActionBar().setTitle( R.string.notifications);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_notification_swipe_refresh_layout);
        lview = (ListView)findViewById(R.id.notifications_listview);
        lview.setOnItemClickListener(this);
        responseTextView = (MyTextView) findViewById(R.id.response_notifications);
        manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        lview.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Gives the pixel offset of the first visible row, or 0 when the list has no
                // children. For example, scrolling 10 px into row 0 gives -10.
                int topRowVerticalPosition = (lview == null || lview.getChildCount() == 0) ? 0 : lview.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only when row 0 is fully at the top. With a -10
                // offset the swipe stays disabled, so a downward drag scrolls the list instead of
                // triggering a refresh.
                mSwipeRefreshLayout.setEnabled((firstVisibleItem == 0) && (topRowVerticalPosition >= 0));
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshContent();
            }
        });
        cd = new ConnectionDetector(getApplicationContext());
        // Writes the shared static flag; refreshContent later reads it without probing the
        // connection again.
        NetworkChangeReceiver.isInternetPresent = cd.isConnectingToInternet();
        if(NetworkChangeReceiver.isInternetPresent)
        {
            callAPI();
        }
        else
        {
            Toast.makeText(Notifications.this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    private void callAPI()
    {
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        asyncComplex = new AsyncComplex(Notifications.this,NOTIFICATIONS_API,"Notifications",isRefreshed);
        // Routes the task's result back to processFinish on this activity.
        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Removes every notification this app has posted once the user leaves the list.
        manager.cancelAll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // onBackPressed finishes the screen and already cancels notifications; the next
                // line repeats that cancel.
                onBackPressed();
                manager.cancelAll();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l)
    {
        // The row position indexes straight into the parallel lists filled by processFinish.
        String dt = created_date.get(position).toString();

        String delims = "[T]";
        // Splits the timestamp at 'T', so a value shaped "yyyy-MM-ddTHH:mm:ss" yields the date
        // part in tokens[0] and the time in tokens[1].
        String[] tokens = dt.split(delims);
        System.out.println("Date: " + tokens[0]);
        try {
            // If parsing fails, the exception is caught and year and month keep their earlier
            // values; navigation below still runs.
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(tokens[0]);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month1 = cal.get(Calendar.MONTH);
            year = String.valueOf(cal.get(Calendar.YEAR));
            month = new SimpleDateFormat("MMMM",Locale.ENGLISH).format(date);
            System.out.println("Date: day : " + day);
            System.out.println("Date: month : " + month);
            System.out.println("Date: year : " + year);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tags are compared exactly and case-sensitively. A tag that matches none of the branches
        // opens nothing.
        if(redirect.get(position).toString().equals("Pac Buzz"))
        {
            Intent intent = new Intent(Notifications.this, PacBuzz.class);
            startActivity(intent);
        }
        else if(redirect.get(position).toString().equals("Video"))
        {
            Intent intent = new Intent(Notifications.this, YouTubeActivity.class);
            startActivity(intent);
        }
       else if(redirect.get(position).toString().equals("Event"))
        {
            Intent intent = new Intent(Notifications.this, Events.class);
            startActivity(intent);
        }
       else if(redirect.get(position).toString().equals("Project"))
        {
            Intent intent = new Intent(Notifications.this, ProjectCategories.class);
            startActivity(intent);
        }
       else if(redirect.get(position).toString().equals("EDocument"))
        {
            Intent intent = new Intent(Notifications.this, EDocuments.class);
            startActivity(intent);
        }
        else if(redirect.get(position).toString().equals("Construcation Update"))
        {
            Intent intent = new Intent(Notifications.this, ConstructionUpdate.class);
            startActivity(intent);
        }
        else if(redirect.get(position).toString().equals("Other"))
        {

        }
    }
   /**
    * Pads values up to 9 with a leading zero: 7 gives "07", while 12 gives "12".
    */
   public String checkDigit(int number)
    {
        String fString ;
        if (number <= 9)
            fString = "0" + number;
        else
            fString = String.valueOf(number);
        return fString;
    }
    @Override
    public void processFinish(String result, String Tag)
    {
        // A null result means the request produced no body. The error text is shown, and a
        // placeholder string replaces the result so later lines get a non-null value. That string
        // is not JSON, so the JSONObject constructor throws and the outer catch stops the spinner.
        if (result == null)
        {
            result = "THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.Network_error);
        }
        String output = result.toString();
        Log.i("INFO" , "response :" + output);
        // Matches the tag passed to AsyncComplex in callAPI.
        if (Tag.equals("Notifications"))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(output);
                String statuscode = jsonObject.getString("Statuscode");

                // "1" carries data, "0" means no records and "-1" asks the user to retry. Any
                // other code leaves the message view unchanged but still stops the spinner below.
                if (statuscode.equals("1"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    // Entries are appended, not substituted, so earlier rows stay unless
                    // refreshContent cleared them first.
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        try {

                            // All three getString calls run before any list is appended. If one
                            // entry lacks a key, the inner catch skips that entry whole and the
                            // lists stay aligned.
                            JSONObject resultJson = jsonArray.getJSONObject(i);
                            String   more_details       = resultJson.getString("MoreDetails").toString();
                            String   createdDate       = resultJson.getString("CreatedDate").toString();
                            String   link_tag        = resultJson.getString("LinkTag").toString();

                            message.add(more_details);
                            created_date.add(createdDate);
                            redirect.add(link_tag);

                            // The adapter is rebuilt and reattached for each entry, so after the
                            // loop it shows all rows. redirect is not passed to it.
                            notificationsListViewAdapter = new NotificationsListViewAdapter(Notifications.this, message, created_date);
                            lview.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                            lview.setAdapter(notificationsListViewAdapter);
                            notificationsListViewAdapter.notifyDataSetChanged();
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
                // Stops the spinner whichever status code arrived.
                mSwipeRefreshLayout.setRefreshing(false);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }
    private void refreshContent()
    {
        if(NetworkChangeReceiver.isInternetPresent)
        {
            isRefreshed = true;
            if (notificationsListViewAdapter != null)
            {
                notificationsListViewAdapter.clearData();
                // redirect is never handed to the adapter, so clearing the adapter cannot reach
                // it; it is cleared here to keep it aligned with the rows.
                redirect.clear();
                notificationsListViewAdapter.notifyDataSetChanged();
            }
            responseTextView.setVisibility(View.GONE);
            callAPI();
            manager.cancelAll();
            // The spinner stays on until processFinish turns it off.
            mSwipeRefreshLayout.setRefreshing(true);

        }
        else
        {
            // Without a connection the spinner started by the swipe gesture is stopped at once.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(Notifications.this, R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex task)
    {

        // On API 11 and later, the thread pool lets this request run alongside other AsyncTasks
        // instead of waiting on the default serial executor. Older versions call execute.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }
}
