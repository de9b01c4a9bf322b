package com.telnelix.pacifica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;

/**
 * Video rows with thumbnail, title and size. Each row holds a DownloadProgressView at
 * R.id.list_item_downloadProgress, which Videos and Videos1 find in the clicked row to show the
 * download's progress.
 */
public class VideosAdapter extends BaseAdapter {

	/**
	 * The caller's lists, so clearData empties those too. Thumbnails are full URLs.
	 */
	ArrayList title, size, thumbnail, url;
	Context context;

	public VideosAdapter(Context c, ArrayList title, ArrayList size, ArrayList thumbnail, ArrayList url) {
		context = c;
		this.title = title;
		this.size = size;
		this.thumbnail = thumbnail;
		this.url = url;
	}

	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_video, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_video_thumbnail);
			holder.txtTitle = (MyTextView) convertView.findViewById(R.id.list_item_video_title);
			holder.txtSize = (MyTextView) convertView.findViewById(R.id.list_item_video_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// size and thumbnail must be at least as long as title, which sets the row count.
		if (position < title.size()) {
			holder.txtTitle.setText(title.get(position).toString());
			holder.txtSize.setText(size.get(position).toString());
			Glide.with(context).load(thumbnail.get(position).toString()).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.grey).into(holder.imageView);
		}
		return convertView;
	}

	public void clearData() {
		title.clear();
		size.clear();
		thumbnail.clear();
		url.clear();
	}

	private class ViewHolder {
		ImageView imageView;
		MyTextView txtTitle, txtSize;
	}
}
