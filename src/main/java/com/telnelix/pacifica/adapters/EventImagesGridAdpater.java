/*
 * Supplies grid cells for an event photo gallery from one list of image file names. Each cell
 * loads Config.Event_Gallery_Path_Thumbnail plus the name through Glide, with a loading
 * placeholder. The list is static, so the latest constructor call sets it for every instance.
 */
package com.telnelix.pacifica.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;

import java.util.ArrayList;

public class EventImagesGridAdpater extends BaseAdapter {

	Context context;
	private static ArrayList path;

	public EventImagesGridAdpater(Context c, ArrayList path) {
		context = c;
		EventImagesGridAdpater.path = path;

	}

	@Override
	public int getCount() {

		// The row count follows the shared static list, so clearData on any instance empties every
		// grid that uses this class.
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.events_grid_items, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < path.size()) {
			// override(200, 200) fixes the decoded size at 200 by 200 pixels, whatever the size of
			// the cell.
			Glide.with(context).load(Config.Event_Gallery_Path_Thumbnail + path.get(position).toString()).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().override(200, 200)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.load).into(holder.imageView);

			// The log shows the full-size gallery path, while the load above uses the thumbnail
			// path.
			Log.d("Image PATH Adapter", "Image PATH Adapter " + Config.Event_Gallery_Path + path.get(position).toString());
		}

		return convertView;
	}

	public void clearData() {

		// clear the data
		path.clear();
	}

	private class ViewHolder {

		ImageView imageView;
	}

}
