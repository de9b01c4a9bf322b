/*
 * Fetches a list of booking-form documents from a web API, shows them in a swipe-to-refresh list,
 * and on tap either opens the already downloaded PDF or, after free-space and storage-permission
 * checks and a confirmation dialog, queues it with the system DownloadManager. onCreate or a swipe
 * calls callAPI, which runs an AsyncComplex on the thread pool; its result comes back through
 * processFinish, which parses the JSON and fills four parallel lists that feed
 * BookingFormsAdapter. Index i in each of those lists describes the same document, and onItemClick
 * reads them by the tapped position. onResume registers two download broadcast receivers and
 * onPause unregisters them, so the two calls must stay paired.
 */
package com.telnelix.pacifica.fragments;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnelix.pacifica.AsyncComplex;
import com.telnelix.pacifica.AsyncResponse;
import com.telnelix.pacifica.AvailableSpace;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.DownloadManagerResolver;
import com.telnelix.pacifica.InsufficientStorage;
import com.telnelix.pacifica.Permissions;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.adapters.BookingFormsAdapter;
import com.telnelix.pacifica.util.ConnectionDetector;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.DownloadProgressView;
import com.telnelix.pacifica.view.MyTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list-click listener and as the AsyncResponse callback that each AsyncComplex
 * reports back to.
 */
public class BookingForms extends Fragment implements AdapterView.OnItemClickListener, AsyncResponse {

    /**
     * Replaced by a new task on every callAPI.
     */
    AsyncComplex asyncComplex;
    /**
     * Set by enqueue for the most recent download only, so an earlier download's id is lost once
     * another starts.
     */
    private long myDownloadReference;
    private BroadcastReceiver receiverDownloadComplete;
    private BroadcastReceiver receiverNotificationClicked;
    DownloadManager downloadManager;
    /**
     * Taken from the tapped row in onItemClick; the dialog's Yes handler reads this field when
     * pressed, so it refers to the row tapped most recently.
     */
    DownloadProgressView downloadProgressView;

    String BOOKINGFORM_API = Config.PAC_API + "/API/EDocuments/GetMagazines?DocumentType=Booking%20forms";
    // Connection detector class
    ConnectionDetector cd;
    SwipeRefreshLayout mSwipeRefreshLayout;

    MyTextView responseTextView;
    ListView listView;
    BookingFormsAdapter bookingFormsAdapter;

    /**
     * processFinish appends to all four lists for the same entry, in the same order, which keeps
     * their indexes aligned for onItemClick.
     */
    ArrayList<String> DocumentName = new ArrayList<String>();
    ArrayList<String> DocumentThumbnail = new ArrayList<String>();
    ArrayList<String> DocumentFilePath = new ArrayList<String>();
    ArrayList<String> DocumentFileSize = new ArrayList<String>();

    /**
     * Passed to AsyncComplex; set to true by the first swipe refresh and not reset afterwards.
     */
    Boolean isRefreshed = false;
    /**
     * Numeric part of the tapped document's size string, in the unit named by that string.
     */
    Float itemSize;
    /**
     * Free space in the same unit as itemSize, so the two can be compared directly.
     */
    static Float availableSpace;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.company_edocuments, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.company_edocuments_swipe_refresh_layout);

        responseTextView = (MyTextView) rootView.findViewById(R.id.response_edocuments);
        listView = (ListView) rootView.findViewById(R.id.listview_company_edocuments);
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Treats an empty list as being at the top; otherwise takes the first visible
                // row's offset, which is negative once it is partly scrolled off.
                int topRowVerticalPosition =
                        (listView == null || listView.getChildCount() == 0) ?
                                0 : listView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only when row 0 is fully in view; e.g.
                // firstVisibleItem 0 with a top of -20 disables it, so an upward scroll inside the
                // list is not taken as a refresh.
                mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0 &&
                        topRowVerticalPosition >= 0);

            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });


        // Used later by the dialog's Yes handler and by the cancel callback.
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetches only on a fresh creation; when state is being restored, no request is made here.
        if (savedInstanceState == null) {

            cd = new ConnectionDetector(getActivity().getApplicationContext());
            boolean isInternetPresent = cd.isConnectingToInternet();
            // Stores the result in a shared static flag that refreshContent reads instead of
            // checking again.
            NetworkChangeReceiver.isInternetPresent = isInternetPresent;

            if (NetworkChangeReceiver.isInternetPresent) {
                callAPI();
            } else {
                Toast.makeText(getActivity(), R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void refreshContent() {

        if (NetworkChangeReceiver.isInternetPresent) {
            // From now on AsyncComplex receives true for this fragment.
            isRefreshed = true;
            // clear the current list before reloading
            if (bookingFormsAdapter != null) {
                bookingFormsAdapter.clearData();
                bookingFormsAdapter.notifyDataSetChanged();
            }
            responseTextView.setVisibility(View.GONE);
            callAPI();
            // Starts the spinner; processFinish stops it once a response has been handled.
            mSwipeRefreshLayout.setRefreshing(true);

        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, final int position, long arg3) {

        downloadProgressView = arg1.findViewById(R.id.edoc_downloadProgressView);

        final String formName = DocumentName.get(position).toString();
        String filePath = DocumentFilePath.get(position).toString();
        String Size = DocumentFileSize.get(position).toString();

        // Removes encoded spaces to build a local name, e.g. "/Forms/Booking%20Form.pdf" gives
        // "BookingForm.pdf"; the same name is used for the existence check and as the download
        // destination.
        String path = filePath.replaceAll("%20", "");
        Log.i("INFO", "path :" + path);
        Log.i("INFO", "filepath :" + filePath);
        final String fileName = path.substring(path.lastIndexOf('/') + 1, path.length());
        Log.i("INFO", "fileName :" + fileName);

        // Expects "number unit", e.g. "2.5 MB" gives itemSize 2.5; a non-numeric first part makes
        // parseFloat throw NumberFormatException.
        String value[] = Size.split(" ");
        Log.i("INFO", "Size :" + value[0]);
        itemSize = Float.parseFloat(value[0]);
        Log.i("INFO", "itemSize :" + itemSize);

        //check available space
        if (Size.contains("MB")) {

            availableSpace = AvailableSpace.megabytesAvailable();

        } else if (Size.contains("KB")) {

            availableSpace = AvailableSpace.kilobytesAvailable();
        } else if (Size.contains("GB")) {
            availableSpace = AvailableSpace.megabytesAvailable() / 1024;
        }


        // java.io.File drops the trailing slash, so this refers to Downloads/fileName, the same
        // place the download request writes to.
        final String localPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName + "/";
        final File file = new File(localPath);
        Log.i("INFO", "file :" + file);

        if (file.exists()) {

            Log.i("INFO", "file exists :" + file);
            //open file in pdf viewer
            Intent target = new Intent(Intent.ACTION_VIEW);

            Uri outputFileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outputFileUri = FileProvider.getUriForFile(getActivity(), "com.telnelix.pacifica.provider", file);
            } else {
                outputFileUri = Uri.fromFile(file);
            }

            target.setDataAndType(outputFileUri, "application/pdf");
            target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // A content URI is readable only with a grant, so each activity able to handle the
            // intent is given read and write access first.
            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getActivity().grantUriPermission(packageName, outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            }

            // Without an installed PDF viewer, startActivity throws, and a toast is shown instead.
            try {
                startActivity(target);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }


        } else {

            Log.i("INFO", "file doesn't exist:" + file);
            // Same-unit comparison, e.g. 2.5 MB needed against 300 MB free goes on to the
            // download; otherwise the insufficient-storage handler runs.
            if (availableSpace > itemSize) {

                if (Permissions.isWriteStoragePermissionGranted(getActivity())) {
                    downloadBookingForms(position, formName, fileName);
                } else {
                    Toast.makeText(getActivity(), "Please give storage permission from settings", Toast.LENGTH_LONG).show();
                }


            } else {
                InsufficientStorage.InsufficientStorageInDevice(getActivity(), "BookingForms");
            }
        }
    }


    /**
     * Only shows a confirmation dialog; the request is built and queued when the user presses Yes,
     * and nothing happens on No.
     */
    public void downloadBookingForms(final int position, final String formName, final String formFileName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.download).setMessage(R.string.pdf_dwonload_toast_booking)
                .setCancelable(true)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                // The request is queued only when DownloadManagerResolver.resolve
                                // returns true.
                                if (DownloadManagerResolver.resolve(getActivity())) {
                                    // The remote URL uses the unmodified path, with its %20 kept,
                                    // while the destination uses the stripped name.
                                    Uri Download_Uri = Uri.parse(Config.EDocuments_Thumbnail_Path + DocumentFilePath.get(position).toString());
                                    DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                                    request.setDescription("Download in progress").setTitle(formName);
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, formFileName);

                                    request.setVisibleInDownloadsUi(true);
                                    // Either Wi-Fi or mobile data may carry the download.
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.allowScanningByMediaScanner();
                                    // Only the latest enqueued id is kept for the notification
                                    // receiver; the cancel callback removes its own download.
                                    myDownloadReference = downloadManager.enqueue(request);
                                    final long downloadReference = myDownloadReference;
                                    Log.i("INFO", "myDownloadReference :" + myDownloadReference);
                                    // Ties the tapped row's progress view to this download id.
                                    downloadProgressView.show(myDownloadReference, new DownloadProgressView.DownloadStatusListener() {
                                        @Override
                                        public void downloadSuccessful() {

                                        }

                                        @Override
                                        public void downloadFailed(int reason) {

                                        }

                                        @Override
                                        public void downloadCancelled() {

                                            // Removing the entry from DownloadManager stops the
                                            // download.
                                            downloadManager.remove(downloadReference);
                                        }
                                    });
                                }
                            }
                        })

                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.dismiss();
                            }
                        })
                .setIcon(android.R.drawable.stat_sys_download).show();

    }

    /**
     * Builds a new task each time because an AsyncTask instance can be executed only once; the
     * "BookingForms" tag returns as the task argument of processFinish.
     */
    private void callAPI() {
        asyncComplex = new AsyncComplex(getActivity(), BOOKINGFORM_API, "BookingForms", isRefreshed);
        asyncComplex.asyncResponse = this;
        StartAsyncTaskInParallel(asyncComplex);
    }

    @Override
    public void processFinish(String output, String task) {

        // A null result shows the network error, then is replaced by a non-JSON string so the
        // JSONObject constructor throws and the outer catch stops the spinner.
        if (output == null) {
            output = "THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.Network_error);
        }
        String response = output.toString();
        Log.i("INFO", "response :" + response);

        if (task.equals("BookingForms")) {
            try {
                JSONObject obj = new JSONObject(response);
                String statuscode = obj.getString("Statuscode");
                // "1" fills the list, "0" and "-1" show a message; any other code changes nothing
                // on screen, but the spinner is still stopped below.
                if (statuscode.equals("1")) {

                    JSONArray arr = obj.getJSONArray("Data");

                    // Each entry has its own try, so a malformed entry is skipped and the rest are
                    // still loaded.
                    for (int i = 0; i < arr.length(); i++) {
                        try {

                            JSONObject entry = arr.getJSONObject(i);
                            // All four fields are read before any list is changed, so an entry
                            // missing one of them is added to none of the lists and the lists stay
                            // aligned.
                            String name = entry.getString("DocumentName"), thumbnail = entry.getString("DocumentThumbnail"),
                                    filePath = entry.getString("DocumentFilePath"), fileSize = entry.getString("DocumentFileSize");

                            DocumentName.add(name);
                            DocumentThumbnail.add(thumbnail);
                            DocumentFilePath.add(filePath);
                            DocumentFileSize.add(fileSize);


                            // The adapter is rebuilt and set again for each entry; after the loop
                            // it holds every entry that parsed.
                            bookingFormsAdapter = new BookingFormsAdapter(getActivity(), DocumentName, DocumentFileSize, DocumentThumbnail, DocumentFilePath);
                            listView.setAdapter(bookingFormsAdapter);
                            bookingFormsAdapter.notifyDataSetChanged();
                            responseTextView.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } else if (statuscode.equals("0")) {

                    responseTextView.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.No_records_found);

                } else if (statuscode.equals("-1")) {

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
     * With executeOnExecutor on the thread pool, this task can run alongside other AsyncTasks
     * instead of waiting on the default serial executor.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex task) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        //broadcast receiver to get notification clicks
        IntentFilter notificationFilter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        receiverNotificationClicked = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Matched only against the most recent download id.
                long[] references = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                for (long reference : references) {
                    if (reference == myDownloadReference) {

                    }
                }

            }
        };
        // A new receiver is created and registered on every resume, so onPause has to unregister
        // both each time or they would remain registered.
        getActivity().registerReceiver(receiverNotificationClicked, notificationFilter);

        //broadcast receiver to get notification when the download is complete
        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiverDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


            }
        };
        getActivity().registerReceiver(receiverDownloadComplete, downloadFilter);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both fields were set in onResume, which always runs before onPause.
        getActivity().unregisterReceiver(receiverDownloadComplete);
        getActivity().unregisterReceiver(receiverNotificationClicked);

    }
}
