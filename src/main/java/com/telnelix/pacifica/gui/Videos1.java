/*
 * Lists videos from a JSON service and plays or downloads the tapped one, following the same flow
 * as Videos. AsyncComplex fetches the list on a thread pool, processFinish fills four parallel
 * lists that VideosAdapter and onItemClick read by position, and downloadVideo enqueues a
 * DownloadManager request whose id drives the row's progress view. This activity differs in three
 * ways. The action bar shows a custom title view in the configured font. No refresh listener is
 * set. The connectivity flag is read as already stored rather than measured here.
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
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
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
import com.telnelix.pacifica.util.NetworkChangeReceiver;
import com.telnelix.pacifica.view.DownloadProgressView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Videos1 extends AppCompatActivity implements AdapterView.OnItemClickListener, AsyncResponse {

	/**
	 * Endpoint returning all videos as a JSON object with Statuscode and Data.
	 */
	String VIDEOS_API=Config.PAC_API+"/API/Videos/GetAllVideos";
	/**
	 * One entry per video in each of these four lists, kept aligned by appending them together in
	 * processFinish.
	 */
	ArrayList<String> title=new ArrayList<>();
	ArrayList<String> size =new ArrayList<>();
	ArrayList<String> thumbnail=new ArrayList<>();
	ArrayList<String> url=new ArrayList<>();
	TextView responseTextView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	VideosAdapter videosAdapter;
	Boolean isNotificationClicked=false;
	/**
	 * Number parsed from the tapped row's size text, in the same unit as availableSpace.
	 */
	Float itemSize;
	AsyncComplex asyncComplex;
	/**
	 * Stays false here, since nothing in this class sets it.
	 */
	Boolean isRefreshed=false;
	DownloadProgressView downloadProgressView;
	ListView listView;
	DownloadManager downloadManager;
	private static final int REQUEST_WRITE_STORAGE = 112;
	/**
	 * public static: one value shared by every instance of this activity and readable from other
	 * classes. Each enqueue overwrites it.
	 */
	public static long myDownloadReference;
	private BroadcastReceiver receiverNotificationClicked;
	private BroadcastReceiver receiverDownloadComplete;
	/**
	 * Static, keeps the last value read. Its unit follows the clicked size text, megabytes,
	 * kilobytes or gigabytes.
	 */
	static Float availableSpace;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);


		// A custom title view replaces the default title so it can use the font asset named by
		// Config.FONT_STYLE, white at 16sp.
		TextView tv = new TextView(getApplicationContext());
		Typeface face = Typeface.createFromAsset(getAssets(),Config.FONT_STYLE);
		tv.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		tv.setText(R.string.videos);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16);
		tv.setTypeface(face);

		// setDisplayOptions replaces all display flags with DISPLAY_SHOW_CUSTOM; the next two
		// calls turn the home/up affordance back on.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(tv);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#142361")));


		mSwipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.company_edocuments_swipe_refresh_layout);
		responseTextView=(TextView) findViewById(R.id.response_videos);

		listView = (ListView) findViewById(R.id.listview_videos);
		listView.setOnItemClickListener(this);

		downloadManager= (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);

		// The shared flag is not re-measured here; it holds the last stored value, such as the one
		// Videos.onCreate writes.
		if (NetworkChangeReceiver.isInternetPresent) {
			callAPI();
		} else {
			Toast.makeText(Videos1.this,R.string.Network_is_not_available,
					Toast.LENGTH_SHORT).show();
		}

	}

	private void callAPI(){

		// A fresh task per call, because an AsyncTask runs once. The "Videos" tag selects parsing
		// in processFinish.
		asyncComplex=new AsyncComplex(Videos1.this,
				VIDEOS_API,"Videos",isRefreshed);
		asyncComplex.asyncResponse = Videos1.this;
		StartAsyncTaskInParallel(asyncComplex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemclicked, int position, long id) {

		// Remembered so the download dialog shows progress on this row.
		downloadProgressView=(DownloadProgressView)itemclicked.findViewById(R.id.list_item_downloadProgress);
		final String videoName=title.get(position).toString();
		final String videoUrl=url.get(position).toString();

		Log.i("INFO","Url :"+videoUrl);
		// The file name comes from the last URL segment with %20 decoded to spaces, for example
		// ".../A%20B.mp4" gives "A B.mp4". It serves both as the download target and as the
		// existence-check path.
		final String videoFileName=videoUrl.substring(videoUrl.lastIndexOf('/') + 1,videoUrl.length()).replace("%20", " ");
		Log.i("INFO","fileName :"+videoFileName);
		String videoSize=size.get(position).toString();
		// Expects "<number> <unit>", so "1.2 GB" gives itemSize 1.2. A non-numeric first word
		// makes parseFloat throw.
		String[] arr=videoSize.split(" ");
		Log.i("INFO","Size :"+arr[0]);
		itemSize=Float.parseFloat(arr[0]);

		Log.i("INFO","itemSize :"+itemSize);
		// Free space is measured in the size's own unit; for GB it is megabytes / 1024, so 2048 MB
		// free gives 2.0.
		if(videoSize.contains("MB")){
			availableSpace=AvailableSpace.megabytesAvailable();

		}else if(videoSize.contains("KB")){
			availableSpace=AvailableSpace.kilobytesAvailable();
		}else if(videoSize.contains("GB")){
			availableSpace=AvailableSpace.megabytesAvailable()/1024;
		}
		File file=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		String localPath=file.getAbsolutePath()+"/"+videoFileName+"/";
		File videoFile= new File(localPath);

		// A file already in Downloads is handed to a video player through a FileProvider content
		// URI with a temporary read grant.
		if(videoFile.exists()){
			Uri videoUri=FileProvider.getUriForFile(Videos1.this,"com.telnelix.pacifica.provider",videoFile);
			Intent intent=new Intent(Intent.ACTION_VIEW,videoUri);
			intent.setDataAndType(videoUri, "video/mp4");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try{
				startActivity(intent);
			}catch(ActivityNotFoundException e){
				Toast.makeText(Videos1.this,"No Application available to view Video", Toast.LENGTH_SHORT).show();
			}

		}else if(availableSpace>itemSize){

			// A download is offered only with strictly more free space than the video needs and
			// write permission granted.
			if(Permissions.isWriteStoragePermissionGranted(Videos1.this)){
				downloadVideo(position,videoName,videoFileName);
			}else{
				Toast.makeText(Videos1.this,"Please give storage permission from settings",Toast.LENGTH_LONG).show();
			}

		}else{
			InsufficientStorage.InsufficientStorageInDevice(Videos1.this,"Videos");
		}
	}

	/**
	 * Receives the body AsyncComplex fetched, or null on failure.
	 */
	@Override
	public void processFinish(String output,String classCallBy){

		String status;
		JSONArray Data;
		String response;

		// A null reply shows the network error, and the non-JSON placeholder makes parsing below
		// fail into the catch.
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
				// "1" means data follows, "0" no records and "-1" try again; other codes change
				// nothing on screen.
				status = jObj.getString("Statuscode").toString();
				if (status.equals("1")) {

					Data = jObj.getJSONArray("Data");
					for (int i = 0; i < Data.length(); i++) {
						try {
							JSONObject jObject = Data.getJSONObject(i);
							// All four fields are read before anything is appended, so a malformed
							// entry is skipped whole without misaligning the lists.
							String videoTitle=jObject.getString("Title"),videoSize=jObject.getString("Size"),
									videoImage=jObject.getString("Images"),videoUrl=jObject.getString("Url");
							title.add(videoTitle);
							size.add(videoSize);
							thumbnail.add(Config.Video_Thumbnail_Path+videoImage);
							// Stored with %20 intact for DownloadManager; onItemClick decodes only
							// the file name.
							url.add(Config.Video_Path+videoUrl);

							// Rebuilt and reattached after each row, so the list shows every entry
							// parsed so far.
							videosAdapter=new VideosAdapter(Videos1.this,title,size,thumbnail,url);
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

				mSwipeRefreshLayout.setRefreshing(false);

			} catch(JSONException e) {
				// A parse failure only prints the stack trace; any message text already shown
				// stays visible.
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// Up arrow acts as back.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);

		}

	}

	/**
	 * Confirms with the user, then downloads url entry i into the public Downloads folder as
	 * videoFileName. That is the path onItemClick tests, so a completed file is played on the next
	 * tap.
	 */
	public void downloadVideo(final int i,final String videoName,final String videoFileName){

		AlertDialog.Builder alertDialogBuilder =new AlertDialog.Builder(Videos1.this);

		alertDialogBuilder.setTitle(R.string.download);
		alertDialogBuilder
				.setMessage(R.string.video_download_toast)
				.setCancelable(true)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						// Proceeds only when DownloadManagerResolver.resolve reports true.
						if(DownloadManagerResolver.resolve(Videos1.this)){
							Uri uri;

							uri = Uri.parse(url.get(i).toString());
							DownloadManager.Request request= new DownloadManager.Request(uri);

							request.setDescription("Download in progress")
									.setTitle(videoName);

							request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,videoFileName);

							request.setVisibleInDownloadsUi(true);
							// Allowed over mobile data and Wi-Fi, with a visible notification
							// while running.
							request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
							request.allowScanningByMediaScanner();

							myDownloadReference=downloadManager.enqueue(request);
							// Captured so the cancel handler removes this download even after the
							// static id is overwritten by a later enqueue.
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
	 * Runs the task on the shared thread pool so it is not queued behind other AsyncTasks on the
	 * serial executor.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void StartAsyncTaskInParallel(AsyncComplex task) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}

	/**
	 * Fresh receivers are registered on each resume and released in onPause, so the two calls must
	 * stay paired.
	 */
	protected void onResume()
	{
		super.onResume();

		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		receiverNotificationClicked = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Ids whose download notification was tapped, compared with the shared static id.
				long[] references = intent.getLongArrayExtra (DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
				for (long reference : references) {
					if (reference == myDownloadReference) {

					}
				}
			}
		};
		registerReceiver(receiverNotificationClicked, intentFilter);

		intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		receiverDownloadComplete = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

			}
		};
		registerReceiver(receiverDownloadComplete, intentFilter);
	}


	/**
	 * Unregisters the instances created in the preceding onResume; unregistering a receiver that
	 * was never registered throws IllegalArgumentException.
	 */
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver (receiverDownloadComplete);
		unregisterReceiver (receiverNotificationClicked);
	}

}
