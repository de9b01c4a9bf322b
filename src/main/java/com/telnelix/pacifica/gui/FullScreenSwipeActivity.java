/*
 * Shows an event's full-size pictures in a ViewPager so the user can swipe between them, opening
 * on the picture tapped in EventPics. onCreate reads the tapped index, the list of image URLs and
 * the decoded title from the intent. It sets the title as a custom action-bar view and attaches
 * ImagePagerAdapter. The adapter creates one zoomable TouchImageView per page and loads its URL
 * with Glide. It removes the view when the pager drops the page.
 */
package com.telnelix.pacifica.gui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.view.TouchImageView;

import java.util.ArrayList;

public class FullScreenSwipeActivity extends BaseActivity {

    int id;
    /**
     * Raw ArrayList of image URL strings, in the same order as the grid in EventPics.
     */
    ArrayList image_path;
    String projectName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_view);

        Intent intent = getIntent();
        if (intent != null) {
            // Index of the tapped thumbnail, used below as the starting page.
            id = intent.getExtras().getInt("id");
            image_path = intent.getStringArrayListExtra("image_path");
            projectName = intent.getExtras().getString("project_name");
        }

        TextView textView = new TextView(getApplicationContext());
        Typeface fontStyle = Typeface.createFromAsset(getAssets(), Config.FONT_STYLE);
        textView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setTypeface(fontStyle);
        textView.setText(projectName);

        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(textView);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#142361")));

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager_swipe);
        PagerAdapter pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Jumps to the tapped picture; e.g. tapping the third thumbnail passes 2 and opens on the
        // third page.
        viewPager.setCurrentItem(id);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Creating Custom PagerAdapter class
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * One page per image URL; getCount returns the list size.
         */
        @Override
        public int getCount() {
            return image_path.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so a page matches only its
            // own view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            TouchImageView imageView = new TouchImageView(container.getContext());

            // For a position beyond the list, the page gets an empty view that is not added to the
            // container.
            if (position < image_path.size()) {
                // Glide fetches the URL and shows the load placeholder meanwhile. It cross-fades
                // in the result and caches both the original data and the decoded image on disk.
                Glide.with(container.getContext()).load(image_path.get(position).toString()).
                        transition(new DrawableTransitionOptions().crossFade()).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        placeholder(R.drawable.load).
                        into(imageView);
                // Adds the page view to the pager at child index 0.
                container.addView(imageView, 0);
                Log.d("Project_Gallery_API", "Project_Gallery_API: " + image_path.get(position).toString());
            }
            return imageView;
        }

        /**
         * Removes the view that instantiateItem returned once the pager no longer needs that page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }
}
