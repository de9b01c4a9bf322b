/*
 * Shows a pull-to-refresh list of leaflet PDFs fetched from a web API, and opens or downloads the
 * one the user taps. The first time the tab becomes visible, or on a pull, callAPI starts an
 * AsyncComplex task. Its result comes back through processFinish, which parses the JSON into four
 * parallel lists (name, thumbnail, file path, size string) and binds them to a LeafletsAdapter.
 * onItemClick reads those lists by row position. If the file is already in the public Downloads
 * folder it goes to a PDF viewer; otherwise free space and storage permission are checked and
 * downloadLeaflets queues it with DownloadManager.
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
import android.widget.ImageView;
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
import com.telnelix.pacifica.adapters.LeafletsAdapter;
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
 * Acts as its own list click listener and as the AsyncResponse callback for AsyncComplex, so
 * callAPI can pass itself as the receiver of the response.
 */
public class Leaflets extends Fragment implements AdapterView.OnItemClickListener, AsyncResponse
{
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView listView;
    MyTextView responseTextView;
    DownloadProgressView downloadProgressView;
    String LEAFLETS_API = Config.PAC_API + "/api/EDocuments/GetMagazines?DocumentType=Leaflets";
    LeafletsAdapter leafletsAdapter;
    /**
     * Parallel lists: index i in all four describes the same document and matches list row i.
     * processFinish appends to each one once per parsed entry, and this class never clears them
     * directly.
     */
    ArrayList<String> DocumentName = new ArrayList<>();
    ArrayList<String> DocumentThumbnail = new ArrayList<>();
    ArrayList<String> DocumentFilePath = new ArrayList<>();
    ArrayList<String> DocumentFileSize = new ArrayList<>();
    /**
     * Sent to AsyncComplex with each request; the first pull-to-refresh sets it to true and
     * nothing here resets it.
     */
    Boolean isRefreshed = false;
    private BroadcastReceiver receiverNotificationClicked, receiverDownloadComplete;

    /**
     * Id of the most recently queued download; each new download overwrites it.
     */
    private long myDownloadReference;
    DownloadManager downloadManager;
    ImageView shareEDoc;

    /**
     * Static, so it is shared by all instances. Its unit follows the size suffix of the last
     * tapped item, MB, KB or GB.
     */
    static Float availableSpace;
    AsyncComplex asyncComplex;
    /**
     * The number from the last tapped item's size string, in the unit written after it.
     */
    Float itemSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.company_edocuments, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.company_edocuments_swipe_refresh_layout);

        responseTextView = (MyTextView) rootView.findViewById(R.id.response_edocuments);
        listView = (ListView) rootView.findViewById(R.id.listview_company_edocuments);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Top edge of the first visible row; it is 0 when the list has no children, which
                // counts as being at the top.
                int topRowVerticalPosition =
                        (listView == null || listView.getChildCount() == 0) ?
                                0 : listView.getChildAt(0).getTop();
                // Refresh is enabled only when row 0 is visible and not scrolled up. For example,
                // first item 0 with a top of -12 disables it, so an upward drag scrolls the list
                // instead of starting a refresh.
                mSwipeRefreshLayout.setEnabled((firstVisibleItem == 0) && (topRowVerticalPosition >= 0));
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener()
                {
                    @Override
                    public void onRefresh()
                    {
                        refreshContent();
                    }
                }
        );
        // Kept for queueing in downloadLeaflets and for removing a download when the progress view
        // reports a cancel.
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        return rootView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    { super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only while no adapter exists, which is the first time the tab is shown; later
        // visits keep the current rows, and new data then comes only from pull-to-refresh.
        if (isVisibleToUser) {
            if (leafletsAdapter == null) {
                if (NetworkChangeReceiver.isInternetPresent) {
                    callAPI();
                } else {
                    Toast.makeText(getActivity(), R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    private void refreshContent() {
        if (NetworkChangeReceiver.isInternetPresent) {
            isRefreshed=true;
            // The adapter is still null if the first load failed or has not finished, so it is
            // only cleared when one exists.
            if (leafletsAdapter != null) {
                leafletsAdapter.clearData();
                leafletsAdapter.notifyDataSetChanged();
            }
            responseTextView.setVisibility(View.GONE);
            callAPI();
            // The spinner keeps running until processFinish stops it once the response arrives.
            mSwipeRefreshLayout.setRefreshing(true);
        } else {
            // Stops the spinner that the swipe gesture started, since no request will be made.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), R.string.Network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

        // The tapped row's progress view is kept in a field because the dialog in downloadLeaflets
        // attaches the queued download to it later.
        downloadProgressView = (DownloadProgressView) view.findViewById(R.id.edoc_downloadProgressView);
        String DownloadedfileName = DocumentName.get(position).toString();
        String DownloadedfilePath = DocumentFilePath.get(position).toString();
        String filesSize = DocumentFileSize.get(position).toString();
        // Encoded spaces are removed rather than decoded, and the last path segment becomes the
        // local file name: DocumentFilePath "/docs/Spring%20Offer.pdf" gives "SpringOffer.pdf".
        String pathWithOutSpaces = DownloadedfilePath.replaceAll("%20","");
        Log.i("INFO", "path :" + pathWithOutSpaces);
        Log.i("INFO", "filepath :" + DownloadedfilePath);
        final String fileName = pathWithOutSpaces.substring(pathWithOutSpaces.lastIndexOf('/') + 1, pathWithOutSpaces.length());
        Log.i("INFO", "fileName :" + fileName);
        // Size strings hold a number, a space and a unit: "2.5 MB" splits into "2.5" and "MB", so
        // itemSize becomes 2.5.
        String[] sizeParts = filesSize.split(" ");

        Log.i("INFO", "Size :" + sizeParts[0]);
        itemSize = Float.parseFloat(sizeParts[0]);

        Log.i("INFO", "itemSize :" + itemSize);

        // java.io.File drops the trailing slash, so this is Downloads/fileName, the same place
        // downloadLeaflets saves to; a finished download is therefore opened on the next tap
        // rather than fetched again.
        final File pdfFileInStorage= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+fileName+"/");
        final String DownloadedfileNameRep = DownloadedfileName;
        Log.i("INFO", "file :" + pdfFileInStorage);
        // Free space is read in the item's own unit, so the comparison below needs no conversion.
        // For GB the megabyte figure is divided by 1024, so 3072 MB free compares as 3.0 against a
        // size such as "1.2 GB".
        if (filesSize.contains("MB"))
            availableSpace = AvailableSpace.megabytesAvailable();
        else if (filesSize.contains("KB"))
            availableSpace = AvailableSpace.kilobytesAvailable();
        else if (filesSize.contains("GB"))
            availableSpace = AvailableSpace.megabytesAvailable() / 1024;

        if(pdfFileInStorage.exists())
        {
            Log.i("INFO", "file exists :" + pdfFileInStorage);
            Uri path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                path = FileProvider.getUriForFile(getActivity(), "com.telnelix.pacifica.provider", pdfFileInStorage);
            }

            else
                path = Uri.fromFile(pdfFileInStorage);
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setDataAndType(path, "application/pdf");
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The intent carries no grant flags of its own, because setFlags replaces them with
            // CLEAR_TOP. So every app that can view the PDF is given read and write access to the
            // Uri here.
            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getActivity().grantUriPermission(packageName, path, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            try
            { startActivity(mIntent);
            }
            catch (ActivityNotFoundException e)
            { Toast.makeText(getActivity(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Log.i("INFO", "file doesn't exist:" +pdfFileInStorage);

            // Both values are in the unit of the item's size suffix; if they are equal, that
            // counts as not enough space.
            if((availableSpace>itemSize))//checking for available space to save the e-document
                {

                if((Permissions.isWriteStoragePermissionGranted(getActivity())))
                {downloadLeaflets(position, DownloadedfileNameRep, fileName);
                }
                else
                    Toast.makeText(getActivity(),"Please give storage permission from settings",Toast.LENGTH_LONG).show();
            }

            else
                InsufficientStorage.InsufficientStorageInDevice(getActivity(), "Leaflets");
        }
    }

    /**
     * Asks the user to confirm, then queues the leaflet with DownloadManager and ties the row's
     * progress view to the new download id. It relies on onItemClick having already set
     * downloadProgressView, and on position indexing DocumentFilePath.
     */
    public  void downloadLeaflets(final int position, final String File_name,final String fileName)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.download)
                .setMessage(R.string.pdf_dwonload_toast_leaflets)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Nothing is queued unless DownloadManagerResolver.resolve returns true.
                        if(DownloadManagerResolver.resolve(getActivity()))
                        {
                            // The remote address uses the stored path as received, %20 included,
                            // while the local name has those sequences removed.
                            Uri uri = Uri.parse( Config.EDocuments_Thumbnail_Path + DocumentFilePath.get(position).toString());
                            DownloadManager.Request myRequest = new DownloadManager.Request(uri);
                            myRequest.setDescription("Download in progress")
                                    .setTitle(File_name);
                            // Saves under the same Downloads name that onItemClick checks for.
                            myRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                            myRequest.setVisibleInDownloadsUi(true);
                            myRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                            myRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            myRequest.allowScanningByMediaScanner();
                            myDownloadReference = downloadManager.enqueue(myRequest);
                            // Copied to a final local so the cancel callback removes this download
                            // even after another tap has overwritten myDownloadReference.
                            final long downloadReference = myDownloadReference;
                            Log.i("INFO", "myDownloadReference :" + myDownloadReference);
                            downloadProgressView.show(myDownloadReference, new DownloadProgressView.DownloadStatusListener()
                            {
                                @Override
                                public void downloadSuccessful()
                                {}
                                @Override
                                public void downloadFailed(int reason)
                                {}
                                @Override
                                public void downloadCancelled()
                                {  downloadManager.remove(downloadReference);}
                            });
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.stat_sys_download)
                .show();
    }

    private void callAPI()
    {
        // Each call builds a new task, since an AsyncTask instance can run only once; this
        // fragment receives the result through asyncResponse.
        asyncComplex = new AsyncComplex(getActivity(), LEAFLETS_API, "Leaflets", isRefreshed);
        asyncComplex.asyncResponse = Leaflets.this;
        StartAsyncTaskInParallel(asyncComplex);
    }

    @Override
    public void processFinish(String output, String fromEndPoint)
    {
        // A null result shows the network error and is replaced by a non-JSON string. Parsing
        // below then fails, the exception is caught and the spinner is stopped.
        if (output == null)
        {
            output = "THERE WAS AN ERROR";
            responseTextView.setVisibility(View.VISIBLE);
            responseTextView.setText(R.string.Network_error);
        }
        String leafletsResponse = output.toString();
        Log.i("INFO", "response :" + leafletsResponse);
        if(fromEndPoint.equals("Leaflets"))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(leafletsResponse);
                String statusCode = jsonObject.getString("Statuscode");
                // Statuscode "1" means there are rows in Data, "0" means no records and "-1" shows
                // a retry message; any other value changes no text and only stops the spinner.
                if (statusCode.equals("1")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries are parsed one at a time, so a malformed entry is skipped
                        // without stopping the rest. All four fields are read before any list is
                        // appended, which keeps the four lists the same length.
                        try {
                            JSONObject entry = jsonArray.getJSONObject(i);
                            String name = entry.getString("DocumentName"), thumbnail = entry.getString("DocumentThumbnail"),
                                    filePath = entry.getString("DocumentFilePath"), fileSize = entry.getString("DocumentFileSize");

                            DocumentName.add(name);
                            DocumentThumbnail.add(thumbnail);
                            DocumentFilePath.add(filePath);
                            DocumentFileSize.add(fileSize);

                            // A new adapter is built and set after every appended entry, so the
                            // list always shows the rows parsed so far.
                            leafletsAdapter = new LeafletsAdapter(getActivity(), DocumentName, DocumentFileSize, DocumentThumbnail,DocumentFilePath);
                            listView.setAdapter(leafletsAdapter);
                            leafletsAdapter.notifyDataSetChanged();
                            responseTextView.setVisibility(View.GONE);
                        } catch (JSONException e) { e.printStackTrace(); }
                    }

                } else if (statusCode.equals("0")) {
                    responseTextView.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.No_records_found);
                } else if (statusCode.equals("-1")) {
                    responseTextView.setVisibility(View.VISIBLE);
                    responseTextView.setText(R.string.Please_try_again);
                }
                // Reached for every response that parses, which ends the spinner started by
                // refreshContent.
                mSwipeRefreshLayout.setRefreshing(false);

            } catch (JSONException e) { e.printStackTrace(); mSwipeRefreshLayout.setRefreshing(false); }

        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void StartAsyncTaskInParallel(AsyncComplex asyncComplex)
    {
        // From Honeycomb, execute() runs AsyncTasks one at a time on a shared serial executor, so
        // using the thread pool lets this request run without waiting behind other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncComplex.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncComplex.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are created and registered on each resume and unregistered in onPause, so they
        // only listen while the fragment is resumed. The fields hold the same instances that
        // unregisterReceiver needs.
        IntentFilter filterNotification                        = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        receiverNotificationClicked                     = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String extraId = DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS;
                long[] references = intent.getLongArrayExtra(extraId);
                for (long reference : references) {
                    if (reference == myDownloadReference) {
                    }
                }
            }
        };
        getActivity().registerReceiver(receiverNotificationClicked, filterNotification);

        IntentFilter filterDownloadComplete                        = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiverDownloadComplete                     = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        getActivity().registerReceiver(receiverDownloadComplete, filterDownloadComplete);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiverDownloadComplete);
        getActivity().unregisterReceiver(receiverNotificationClicked);
    }
}
