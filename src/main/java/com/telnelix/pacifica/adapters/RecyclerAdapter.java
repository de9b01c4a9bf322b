package com.telnelix.pacifica.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telnelix.pacifica.R;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;

/**
 * Rows of video titles for YouTubeActivity. Tapping a row opens that video's YouTube page.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * The caller's lists, so clearData empties those too. videoId sets the row count: the caller
     * skips empty ids but not their titles, so titleName may be longer.
     */
    ArrayList<String> videoId, titleName;

    public RecyclerAdapter(Context context, ArrayList<String> videoId, ArrayList<String> titleName) {
        this.context = context;
        this.videoId = videoId;
        this.titleName = titleName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_youtube, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.titleTextView.setText(titleName.get(position));
    }

    @Override
    public int getItemCount() {
        return videoId.size();
    }

    public void clearData() {
        videoId.clear();
        titleName.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        MyTextView titleTextView;

        ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (MyTextView) itemView.findViewById(R.id.list_item_youtube_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v=" + videoId.get(getAdapterPosition()))));
        }
    }
}
