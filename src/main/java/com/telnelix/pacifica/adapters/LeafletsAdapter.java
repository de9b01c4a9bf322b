/*
 * Backs a list of leaflets from parallel lists of titles, sizes, thumbnail names and remote
 * document paths. Each row shows the title and size and fetches its thumbnail through Glide from
 * Config.EDocuments_Thumbnail_Path. Its share icon gets a click handler that sends the matching
 * PDF from the public Downloads folder, or shows a toast if that file is absent. Because the lists
 * are static, every instance reads the lists given to the most recent constructor.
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

public class LeafletsAdapter extends BaseAdapter {

	/**
	 * These hold the caller's own lists. Size, thumbnail and path are read at every title index,
	 * so none of them may be shorter than title.
	 */
	private static ArrayList title, size, thumbnail, path;
	Context context;

	public LeafletsAdapter(Context c, ArrayList title, ArrayList size, ArrayList thumbnail, ArrayList path) {
		context = c;
		LeafletsAdapter.title = title;
		LeafletsAdapter.size = size;
		LeafletsAdapter.thumbnail = thumbnail;
		LeafletsAdapter.path = path;
	}

	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the position, not an element of the lists.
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
			// Only the last segment becomes the local name; for example,
			// ".../leaflets/Summer%20Menu.pdf" gives "SummerMenu.pdf".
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
			// The listener is replaced on each bind, so a recycled row shares the file of its
			// current position.
			holder.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
