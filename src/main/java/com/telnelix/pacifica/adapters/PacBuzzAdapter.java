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
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.view.MyTextView;

import java.util.ArrayList;

/**
 * Grid cells of magazines, each with its cover, name and file size.
 */
public class PacBuzzAdapter extends BaseAdapter {

	/**
	 * The caller's lists, so clearData empties those too. path is kept with the others and
	 * cleared with them.
	 */
	ArrayList name, thumbnail, path, size;
	Context context;

	public PacBuzzAdapter(Context c, ArrayList name, ArrayList thumbnail, ArrayList path, ArrayList size) {
		context = c;
		this.name = name;
		this.thumbnail = thumbnail;
		this.path = path;
		this.size = size;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item_pacbuzz, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.pacbuzz_thumbnail);
			holder.txtName = (MyTextView) convertView.findViewById(R.id.pacbuzz_name);
			holder.txtSize = (MyTextView) convertView.findViewById(R.id.pacbuzz_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// thumbnail and size must be at least as long as name, which sets the cell count.
		if (position < name.size()) {
			holder.txtName.setText(name.get(position).toString());
			holder.txtSize.setText(size.get(position).toString());
			// Covers are file names under the same folder as the other e-documents' thumbnails.
			Glide.with(context).load(Config.EDocuments_Thumbnail_Path + thumbnail.get(position).toString()).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.grey).into(holder.imageView);
		}
		return convertView;
	}

	public void clearData() {
		name.clear();
		thumbnail.clear();
		path.clear();
		size.clear();
	}

	private class ViewHolder {
		ImageView imageView;
		MyTextView txtName, txtSize;
	}
}
