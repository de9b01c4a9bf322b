/*
 * Supplies image grid cells from four parallel lists, but only the image paths drive the grid: the
 * row count and the image Glide loads both come from image_path. Thumbnails are only printed, and
 * the text and date lists are only cleared. All four lists are public static, so any code can read
 * them and each constructor call replaces them for every instance.
 */
package com.telnelix.pacifica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.telnelix.pacifica.R;

import java.util.ArrayList;

public class ImagesAdapter extends BaseAdapter {

	public static ArrayList image_path, image_text, created_date, thumbnail;
	Context context;
	private LayoutInflater mInflater;
	/**
	 * Stays 0 in the code shown; getView compares each cell's height against it.
	 */
	private int mItemHeight = 0;
	private int mNumColumns = 0;
	private FrameLayout.LayoutParams mImageViewLayoutParams;

	public ImagesAdapter(Context c, ArrayList thumbnail_image, ArrayList image_text, ArrayList path, ArrayList date) {
		context = c;
		ImagesAdapter.thumbnail = thumbnail_image;
		ImagesAdapter.image_text = image_text;
		ImagesAdapter.image_path = path;
		ImagesAdapter.created_date = date;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageViewLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getCount() {
		return image_path.size();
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent with attachToRoot false keeps the layout params from
			// the XML without adding the view to the parent.
			convertView = mInflater.inflate(R.layout.events_grid_items, parent, false);
			holder.cover = (ImageView) convertView.findViewById(R.id.picture);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// The replacement params use MATCH_PARENT, whose height is -1. The check against 0 is
			// therefore true, and setLayoutParams runs on every bind.
			if (holder.cover.getLayoutParams().height != mItemHeight)
				holder.cover.setLayoutParams(mImageViewLayoutParams);
		if (position < image_path.size()) {
			System.out.println("thumbnail : " + thumbnail.get(position).toString());
			Glide.with(context)
					.load(image_path.get(position).toString())
					.transition(DrawableTransitionOptions.withCrossFade())
					.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.load)
					.into(holder.cover);
		}

		return convertView;
	}

	public void clearData() {
		// clear the data
		thumbnail.clear();
		image_text.clear();
		image_path.clear();
		created_date.clear();
	}

	private class ViewHolder {
		ImageView cover;
	}

}
