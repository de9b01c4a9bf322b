/*
 * Builds its children in code: a weighted horizontal ProgressBar filling the spare width, a
 * percentage label and a borderless cancel button. show() resets the bar to indeterminate and
 * starts a polling loop on the main thread. checkDownload reschedules itself only while the status
 * is not successful or failed. Each ending path calls stop() before the listener, so no further
 * poll runs. downloadId and listener are shared by show, the poll and the cancel button, so a
 * second show() replaces both.
 */
package com.telnelix.pacifica.view;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress of one DownloadManager download, shown inside a list row: a bar, the percentage and a
 * cancel button. It stays hidden until show() is called, follows the download by querying
 * DownloadManager every POLL_INTERVAL_MS, and hides itself again when the download ends, telling
 * the listener how it ended.
 */
public class DownloadProgressView extends LinearLayout {

    /** How a download followed by show() ended. */
    public interface DownloadStatusListener {
        void downloadSuccessful();

        /** reason is DownloadManager's COLUMN_REASON of the failed download. */
        void downloadFailed(int reason);

        /** The user pressed cancel, or the download was removed from DownloadManager. */
        void downloadCancelled();
    }

    /**
     * Time between DownloadManager queries while the download is still in progress.
     */
    private static final long POLL_INTERVAL_MS = 500;

    private ProgressBar progressBar;
    private TextView percentTextView;
    private DownloadManager downloadManager;
    /**
     * Bound to the main looper, so checkDownload and its view updates run on the UI thread
     * whichever thread calls show().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long downloadId;
    private DownloadStatusListener listener;

    /**
     * A single Runnable instance, so removeCallbacks(poll) cancels any queued poll, whether posted
     * at once or delayed.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkDownload();
        }
    };

    public DownloadProgressView(Context context) {
        super(context);
        init(context);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // The horizontal style gives a bar that can show progress; max 100 matches the percent
        // computed in checkDownload. Width 0 with weight 1 lets the bar take the width the label
        // and button leave.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        percentTextView = new TextView(context);
        percentTextView.setPadding(16, 0, 16, 0);
        addView(percentTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ImageButton cancelButton = new ImageButton(context);
        cancelButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // A transparent background leaves only the icon visible.
        cancelButton.setBackgroundColor(0x00000000);
        cancelButton.setContentDescription("Cancel download");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                // The listener is set in show(); the button can only be pressed after show() makes
                // this view visible.
                listener.downloadCancelled();
            }
        });
        addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Hidden until show().
        setVisibility(GONE);
    }

    /** Shows the view and follows the download with this DownloadManager id. */
    public void show(long downloadId, DownloadStatusListener listener) {
        // Drops any poll still queued for an earlier download, so only one loop runs at a time.
        handler.removeCallbacks(poll);
        this.downloadId = downloadId;
        this.listener = listener;
        // The bar stays indeterminate until checkDownload learns the total size.
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        percentTextView.setText("");
        setVisibility(VISIBLE);
        handler.post(poll);
    }

    private void checkDownload() {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            // No row means DownloadManager no longer knows this id, and that is reported as a
            // cancel.
            if (!cursor.moveToFirst()) {
                stop();
                listener.downloadCancelled();
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                stop();
                listener.downloadSuccessful();
            } else if (status == DownloadManager.STATUS_FAILED) {
                int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                stop();
                listener.downloadFailed(reason);
            } else {
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // The total is unknown (-1) until the server has answered.
                if (total > 0) {
                    // For example, 2,500,000 of 10,000,000 bytes gives 2,500,000 * 100 /
                    // 10,000,000 = 25. Multiplying in long before dividing keeps the whole percent
                    // and avoids int overflow on large files.
                    int percent = (int) (soFar * 100 / total);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(percent);
                    percentTextView.setText(percent + "%");
                }
                // Only this branch reschedules; status and sizes are read again on the next poll.
                handler.postDelayed(poll, POLL_INTERVAL_MS);
            }
        } finally {
            // Runs on every path, including the early return above.
            cursor.close();
        }
    }

    private void stop() {
        handler.removeCallbacks(poll);
        // Leaves downloadId and listener as they are; the next show() replaces them.
        setVisibility(GONE);
    }
}
