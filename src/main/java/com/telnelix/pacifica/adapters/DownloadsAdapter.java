/*
 * Feeds a list of downloadable items from two parallel lists. Each row shows the item's name in
 * the app font and a thumbnail that Glide loads straight from the stored string, with no base path
 * added. Both lists are static, so every instance shows the lists passed to the latest
 * constructor.
 */
package com.telnelix.pacifica.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;

import java.util.ArrayList;

public class DownloadsAdapter extends BaseAdapter {

	/**
	 * Thumbnail must have at least as many entries as name, because getCount counts only name.
	 */
	private static ArrayList name, thumbnail;

	Context context;

	public DownloadsAdapter(Context c, ArrayList name, ArrayList thumbnail) {
		context = c;
		DownloadsAdapter.name = name;
		DownloadsAdapter.thumbnail = thumbnail;
	}

	@Override
	public int getCount() {
		return name.size();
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_image_name, null);
			holder.thumbImageView = (ImageView) convertView.findViewById(R.id.list_item_image);
			holder.txtName = (TextView) convertView.findViewById(R.id.list_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For a position past the end of name, binding is skipped and the row keeps whatever it
		// showed when inflated or recycled.
		if (position < name.size()) {
			holder.txtName.setText(name.get(position).toString());
			Glide.with(context).load(thumbnail.get(position).toString()).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbImageView);
			// The Typeface is created from the Config.FONT_STYLE asset on every bind; it is not
			// cached.
			Typeface font = Typeface.createFromAsset(context.getAssets(), Config.FONT_STYLE);
			holder.txtName.setTypeface(font);
		}
		return convertView;
	}

	public void clearData() {

		// clear the data
		name.clear();
		thumbnail.clear();
	}

	private class ViewHolder {
		ImageView thumbImageView;
		TextView txtName;
	}
}
