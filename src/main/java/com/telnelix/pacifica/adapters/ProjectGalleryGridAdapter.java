/*
 * Binds a list of image URL strings to grid cells. Each cell's picture is loaded through Glide,
 * resized to 200 by 200 pixels, with a placeholder drawable and a cross-fade. New cells inflate
 * the shared layout and keep a holder in their tag; recycled cells reuse it.
 */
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
import com.bumptech.glide.request.RequestOptions;
import com.telnelix.pacifica.R;

import java.util.ArrayList;

/**
 * Grid of project gallery thumbnails. The entries are full URLs; clearData empties the caller's
 * list.
 */
public class ProjectGalleryGridAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference; each entry's toString is used as the full image URL.
	 */
	ArrayList path;

	public ProjectGalleryGridAdapter(Context c, ArrayList path) {
		context = c;
		this.path = path;
	}

	@Override
	public int getCount() {

		return path.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh holder is built on every call but replaced by the tagged one when the cell is
		// recycled.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Same grid cell as the event gallery.
			convertView = inflater.inflate(R.layout.events_grid_items, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < path.size()) {
			// override decodes at 200 by 200 pixels, which keeps a full grid light in memory.
			// DiskCacheStrategy.ALL keeps both the original and the resized image on disk.
			// Glide.with ties the request to the context's lifecycle.
			Glide.with(context).load(path.get(position).toString()).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().override(200, 200)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.load).into(holder.imageView);
		}

		return convertView;
	}

	/**
	 * Empties the caller's list. The grid only redraws once the adapter's notifyDataSetChanged is
	 * called.
	 */
	public void clearData() {

		// clear the data
		path.clear();
	}

	private class ViewHolder {

		ImageView imageView;
	}

}
