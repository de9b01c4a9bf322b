/*
 * Backs a list of booking form documents from parallel lists of titles, sizes, thumbnail names and
 * remote paths, binding one row per index. Each row shows the title and size, loads the thumbnail
 * from Config.EDocuments_Thumbnail_Path through Glide, and wires a share button to a PDF expected
 * in the public Downloads folder. The lists are static fields, so all instances share them and the
 * last constructor call decides what every instance shows.
 */
package com.telnelix.pacifica.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.view.MyTextView;

import java.io.File;
import java.util.ArrayList;

public class BookingFormsAdapter extends BaseAdapter {

	/**
	 * These are the caller's own list objects, so clearData empties the caller's lists too. Size,
	 * thumbnail and path must each be at least as long as title.
	 */
	private static ArrayList title, size, thumbnail, path;
	Context context;

	public BookingFormsAdapter(Context c, ArrayList title, ArrayList size, ArrayList thumbnail, ArrayList path) {
		context = c;
		BookingFormsAdapter.title = title;
		BookingFormsAdapter.size = size;
		BookingFormsAdapter.thumbnail = thumbnail;
		BookingFormsAdapter.path = path;
	}

	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new holder is built on every call but kept only when a row is inflated; for a recycled
		// row it is replaced by the tagged one.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_edocuments, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.edoc_thumnbail);
			holder.txtTitle = (MyTextView) convertView.findViewById(R.id.edoc_text);
			holder.txtSize = (MyTextView) convertView.findViewById(R.id.edoc_size);
			holder.share = (ImageView) convertView.findViewById(R.id.edoc_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < title.size()) {
			holder.txtTitle.setText(title.get(position).toString());
			holder.txtSize.setText(size.get(position).toString());
			Glide.with(context).load(Config.EDocuments_Thumbnail_Path + thumbnail.get(position).toString()).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.grey).into(holder.imageView);

			// Local copy of the document in the public Downloads folder, named after the last path segment
			String Path = path.get(position).toString();
			// For example, ".../forms/Booking%20Form.pdf" becomes the file name "BookingForm.pdf":
			// the encoded space is removed, not turned into a space.
			String finalPath = Path.replace("%20", "");
			String result = finalPath.substring(finalPath.lastIndexOf('/') + 1, finalPath.length());
			Uri fileUri;
			String picsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + result + "/";
			final File file = new File(picsPath);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				fileUri = FileProvider.getUriForFile(context, "com.telnelix.pacifica.provider", file);
			else
				fileUri = Uri.fromFile(file);
			Log.i("INFO", "file adapter:" + file);
			holder.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Existence is checked when the button is tapped, so a download that finishes
					// after binding can still be shared.
					if (file.exists()) {
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.setType("application/pdf");
						shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

						context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_via)));

					} else
						Toast.makeText(context, R.string.pdf_share_toast, Toast.LENGTH_SHORT).show();

				}
			});

		}
		return convertView;
	}

	public void clearData() {
		title.clear();
		size.clear();
		thumbnail.clear();
		path.clear();
	}

	private class ViewHolder {
		ImageView imageView, share;
		MyTextView txtTitle, txtSize;
	}
}
