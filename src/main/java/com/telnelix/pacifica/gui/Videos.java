/*
 * Shows a pull-to-refresh list of videos fetched from a JSON service. Tapping a row either opens
 * the already downloaded file in a video player or offers to download it through the system
 * DownloadManager. onCreate starts an AsyncComplex task on a thread pool when a connection is
 * reported, and the task calls back into processFinish. processFinish fills four parallel lists
 * (title, size, thumbnail, url) that VideosAdapter and onItemClick read by row position.
 * downloadVideo enqueues the request and passes its id to the tapped row's DownloadProgressView.
 * Download broadcast receivers are registered in onResume and unregistered in onPause, so these
 * two calls must stay paired.
 */
package com.telnelix.pacifica.gui;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnelix.pacifica.AsyncComplex;
import com.telnelix.pacifica.AsyncResponse;
import com.telnelix.pacifica.AvailableSpace;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.DownloadManagerResolver;
import com.telnelix.pacifica.InsufficientStorage;
import com.telnelix.pacifica.Permissions;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.adapters.VideosAdapter;
import com.telnelix.pacifica.util.ConnectionDetector;
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.DownloadProgressView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Videos extends AppCompatActivity implements AdapterView.OnItemClickListener, AsyncResponse {

	/**
	 * Endpoint that returns every video as JSON with a Statuscode and a Data array.
	 */
	String VIDEOS_API=Config.PAC_API+"/API/Videos/GetAllVideos";
	/**
	 * Parallel lists: entry n of each list describes the same video, and the adapter and
	 * onItemClick index them by list position, so entries must be appended together.
	 */
	ArrayList<String> title=new ArrayList<>();
	ArrayList<String> size =new ArrayList<>();
	ArrayList<String> thumbnail=new ArrayList<>();
	ArrayList<String> url=new ArrayList<>();
	TextView responseTextView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	VideosAdapter videosAdapter;
	ConnectionDetector cd;
	Boolean isNotificationClicked=false;
	/**
	 * Numeric part of the tapped row's size text, for example 12.5 from "12.5 MB", compared with
	 * availableSpace in the same unit.
	 */
	Float itemSize;
	AsyncComplex asyncComplex;
	/**
	 * Passed to each AsyncComplex; the first pull-to-refresh sets it to true and nothing here
	 * resets it.
	 */
	Boolean isRefreshed=false;
	/**
	 * Progress view of the most recently tapped row; the dialog's confirm handler in downloadVideo
	 * reads it.
	 */
	DownloadProgressView downloadProgressView;
	ListView listView;
	DownloadManager downloadManager;
	private static final int REQUEST_WRITE_STORAGE = 112;
	/**
	 * Compared against the ids in notification-click broadcasts in onResume's receiver.
	 */
	private long myDownloadReference;
	private BroadcastReceiver receiverNotificationClicked;
	private BroadcastReceiver receiverDownloadComplete;
	/**
	 * Static, so it outlives this activity and keeps the last value read. Its unit follows the
	 * clicked size text, megabytes, kilobytes or gigabytes.
	 */
	static Float availableSpace;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);

		// getSupportActionBar returns null when the theme has no action bar, so every bar call is
		// guarded.
		if(getSupportActionBar()!=null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#132361")));
			getSupportActionBar().setTitle(R.string.videos);
		}


		mSwipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.company_edocuments_swipe_refresh_layout);
		responseTextView=(TextView) findViewById(R.id.response_videos);

		listView = (ListView) findViewById(R.id.listview_videos);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
				// Top edge of the first visible child; an empty list counts as 0, so refresh stays
				// enabled.
				int topRowVerticalPosition =
						(listView == null || listView.getChildCount() == 0) ?
								0 : listView.getChildAt(0).getTop();
				// Refresh is allowed only when the list sits fully at the top, with the first row
				// visible and not scrolled up (top >= 0). A downward drag in mid-list then scrolls
				// the list and does not start a refresh.
				mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshContent();
			}
		});

		downloadManager= (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);


		// Seeds the shared static connectivity flag that refreshContent reads later.
		cd=new ConnectionDetector(getApplicationContext());
		NetworkChangeReceiver.isInternetPresent=cd.isConnectingToInternet();

		if(NetworkChangeReceiver.isInternetPresent){
			callAPI();
		}else{
			Toast.makeText(Videos.this,R.string.Network_is_not_available,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Runs on pull-to-refresh. With a connection it clears the adapter's data and the message
	 * text, then requests the list again. The spinner stays on until processFinish turns it off.
	 * Without a connection it stops the spinner at once and shows a toast.
	 */
	private void refreshContent(){

		if(NetworkChangeReceiver.isInternetPresent){
			isRefreshed=true;
			if(videosAdapter!=null){
				videosAdapter.clearData();
				videosAdapter.notifyDataSetChanged();
			}
			responseTextView.setVisibility(View.GONE);
			callAPI();
			mSwipeRefreshLayout.setRefreshing(true);
		}else{
			mSwipeRefreshLayout.setRefreshing(false);
			Toast.makeText(Videos.this,R.string.Network_is_not_available,Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * A new task is built per call because an AsyncTask instance can run only once. The "Videos"
	 * tag is the value processFinish checks before it parses the reply.
	 */
	private void callAPI(){
		asyncComplex=new AsyncComplex(Videos.this,
				VIDEOS_API,"Videos",isRefreshed);
		asyncComplex.asyncResponse = Videos.this;
		StartAsyncTaskInParallel(asyncComplex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemclicked, int position, long id) {

		// Stored in a field so the download dialog's confirm handler can show progress on this
		// row.
		downloadProgressView=(DownloadProgressView)itemclicked.findViewById(R.id.list_item_downloadProgress);
		final String videoName=title.get(position).toString();
		final String videoUrl=url.get(position).toString();

		Log.i("INFO","Url :"+videoUrl);
		// The file name is the last URL segment with %20 turned into spaces, so
		// ".../My%20Clip.mp4" gives "My Clip.mp4". downloadVideo saves under this name and the
		// existence check below uses it.
		final String videoFileName=videoUrl.substring(videoUrl.lastIndexOf('/') + 1,videoUrl.length()).replace("%20", " ");
		Log.i("INFO","fileName :"+videoFileName);
		String videoSize=size.get(position).toString();
		// The size text must start with a number followed by a space, as in "250 MB", which gives
		// itemSize 250.0. Text without a leading number makes parseFloat throw
		// NumberFormatException.
		String[] arr=videoSize.split(" ");
		Log.i("INFO","Size :"+arr[0]);
		itemSize=Float.parseFloat(arr[0]);

		Log.i("INFO","itemSize :"+itemSize);
		// Free space is read in the unit of the size text so the comparison is like for like. For
		// GB the megabytes are divided by 1024, so 3072 MB free gives 3.0.
		if(videoSize.contains("MB")){
			availableSpace=AvailableSpace.megabytesAvailable();

		}else if(videoSize.contains("KB")){
			availableSpace=AvailableSpace.kilobytesAvailable();
		}else if(videoSize.contains("GB")){
			availableSpace=AvailableSpace.megabytesAvailable()/1024;
		}
		// Looks in the public Downloads folder, where downloadVideo saves the file.
		File file=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		String localPath=file.getAbsolutePath()+"/"+videoFileName+"/";
		File videoFile= new File(localPath);

		// An existing file is played rather than downloaded again. FileProvider supplies a content
		// URI, and the read-grant flag lets the external player open it.
		if(videoFile.exists()){
			Uri videoUri=FileProvider.getUriForFile(Videos.this,"com.telnelix.pacifica.provider",videoFile);
			Intent intent=new Intent(Intent.ACTION_VIEW,videoUri);
			intent.setDataAndType(videoUri, "video/mp4");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try{
				startActivity(intent);
			}catch(ActivityNotFoundException e){
				Toast.makeText(Videos.this,"No Application available to view Video", Toast.LENGTH_SHORT).show();
			}

		}else if(availableSpace>itemSize){

			// A download is offered only when free space is strictly greater than the size and
			// write permission is granted.
			if(Permissions.isWriteStoragePermissionGranted(Videos.this)){
				downloadVideo(position,videoName,videoFileName);
			}else{
				Toast.makeText(Videos.this,"Please give storage permission from settings",Toast.LENGTH_LONG).show();
			}

		}else{
			// Too little space: shows the app's storage warning for this screen.
			InsufficientStorage.InsufficientStorageInDevice(Videos.this,"Videos");
		}
	}

	/**
	 * Callback from AsyncComplex with the raw response body, or null when the request failed.
	 */
	@Override
	public void processFinish(String output,String classCallBy){

		String status;
		JSONArray Data;
		String response;

		// On null the error text is shown and a placeholder replaces output. The placeholder is
		// not JSON, so parsing throws and the outer catch stops the spinner.
		if(output==null){
			output="THERE WAS AN ERROR";
			responseTextView.setVisibility(View.VISIBLE);
			responseTextView.setText(R.string.Network_error);
		}

		response=output.toString();

		Log.i("INFO","response :"+response);
		if(classCallBy.equals("Videos")){

			try {
				JSONObject jObj = new JSONObject(response);
				// Statuscode "1" carries data, "0" means no records and "-1" asks for a retry. Any
				// other value leaves the list and message text unchanged.
				status = jObj.getString("Statuscode").toString();
				if (status.equals("1")) {

					Data = jObj.getJSONArray("Data");
					// All four keys are read before any list is appended, so an entry missing a
					// key throws, is skipped whole, and the lists stay aligned.
					for (int i = 0; i < Data.length(); i++) {
						try {
							JSONObject jObject = Data.getJSONObject(i);
							String videoTitle=jObject.getString("Title"),videoSize=jObject.getString("Size"),
									videoImage=jObject.getString("Images"),videoUrl=jObject.getString("Url");
							title.add(videoTitle);
							size.add(videoSize);
							thumbnail.add(Config.Video_Thumbnail_Path+videoImage);
							// The URL handed to DownloadManager keeps its %20; only the file name
							// derived from it in onItemClick carries spaces.
							url.add(Config.Video_Path+videoUrl);

							// The adapter is rebuilt and reattached after each appended row, so
							// the list shows every entry parsed so far.
							videosAdapter=new VideosAdapter(Videos.this,title,size,thumbnail,url);
							listView.setAdapter(videosAdapter);
							videosAdapter.notifyDataSetChanged();
							responseTextView.setVisibility(View.GONE);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				else if(status.equals("0"))
				{
					responseTextView.setVisibility(View.VISIBLE);
					responseTextView.setText(R.string.No_records_found);
				}else if(status.equals("-1"))
				{
					responseTextView.setVisibility(View.VISIBLE);
					responseTextView.setText(R.string.Please_try_again);
				}

				// Stops the spinner for every status that parsed, including unknown ones.
				mSwipeRefreshLayout.setRefreshing(false);

			} catch(JSONException e) {
				e.printStackTrace();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// The action-bar up arrow behaves like the back button.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);

		}

	}

	/**
	 * Shows a confirmation dialog. On Yes it enqueues a DownloadManager request for url entry i,
	 * saved as videoFileName in the public Downloads folder, the same path onItemClick checks.
	 * After the download finishes, the next tap on that row plays the file instead.
	 */
	public void downloadVideo(final int i,final String videoName,final String videoFileName){

		AlertDialog.Builder alertDialogBuilder =new AlertDialog.Builder(Videos.this);

		alertDialogBuilder.setTitle(R.string.download);
		alertDialogBuilder
				.setMessage(R.string.video_download_toast)
				.setCancelable(true)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						// Nothing is enqueued unless DownloadManagerResolver.resolve returns true.
						if(DownloadManagerResolver.resolve(Videos.this)){
							Uri uri;

							uri = Uri.parse(url.get(i).toString());
							DownloadManager.Request request= new DownloadManager.Request(uri);

							request.setDescription("Download in progress")
									.setTitle(videoName);

							request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,videoFileName);

							request.setVisibleInDownloadsUi(true);
							// Both mobile data and Wi-Fi may carry the download, and a system
							// notification shows it while it runs.
							request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
							request.allowScanningByMediaScanner();

							// Only the newest download id is kept; starting another download
							// overwrites it. The cancel callback removes its own download.
							myDownloadReference=downloadManager.enqueue(request);
							final long downloadReference=myDownloadReference;
							Log.i("INFO","myDownloadReference :"+myDownloadReference);
							//to track show progress
							downloadProgressView.show(myDownloadReference, new DownloadProgressView.DownloadStatusListener() {
								@Override
								public void downloadSuccessful() {


								}

								@Override
								public void downloadFailed(int reason) {

								}

								@Override
								public void downloadCancelled() {
									downloadManager.remove(downloadReference);
								}

							});
						}

					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						dialog.dismiss();
					}
				})
				.setIcon(android.R.drawable.stat_sys_download)
				.show();


	}

	/**
	 * THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks. Plain execute() on
	 * Honeycomb and later uses a serial executor that runs tasks one at a time.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void StartAsyncTaskInParallel(AsyncComplex task) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}

	/**
	 * Creates and registers fresh receivers on every resume; onPause unregisters these same
	 * instances.
	 */
	protected void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter (DownloadManager.ACTION_NOTIFICATION_CLICKED);
		receiverNotificationClicked = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Ids of the downloads whose notification was tapped, checked against the most
				// recently enqueued id.
				long[] references = intent.getLongArrayExtra (DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
				for (long reference : references) {
					if (reference == myDownloadReference) {

					}
				}
			}
		};
		registerReceiver (receiverNotificationClicked, intentFilter);

		intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		receiverDownloadComplete = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

			}
		};
		registerReceiver (receiverDownloadComplete, intentFilter);
	}


	/**
	 * Must unregister exactly the instances registered in onResume; unregistering a receiver that
	 * is not registered throws IllegalArgumentException.
	 */
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver (receiverDownloadComplete);
		unregisterReceiver (receiverNotificationClicked);
	}


}
