/*
 * onCreate reads the picture lists and the start index from the intent, and shows month and year
 * in a custom action bar title drawn in the app font. It then hands the lists to an inner
 * PagerAdapter, which reads the activity's fields directly. For each position it inflates one page
 * on demand: Glide loads the picture into the page's TouchImageView, and the text and date come
 * from the same index. Pages are attached in instantiateItem and detached in destroyItem, and the
 * pager decides which positions exist at any time.
 */
package com.telnelix.pacifica.gui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telnelix.pacifica.view.MyTextView;
import com.telnelix.pacifica.view.TouchImageView;

import java.util.ArrayList;

/**
 * Swipeable full-screen viewer of site progress pictures, each with its text and date. It expects
 * the extras "id" (start page), "image_path" (full image URLs), "image_text" and "created_date"
 * (same order as image_path), and "month" and "year" for the title.
 */
public class ShowFullScreenSiteProgress extends BaseActivity {

    int id;
    /**
     * These are raw ArrayLists filled from string-list extras, so entries are read back with
     * toString(); image_path's size alone sets the page count.
     */
    ArrayList image_path, image_text, created_date;
    String month, year;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_view);

        Intent intent = getIntent();
        if (intent != null) {
            // getInt returns 0 when "id" is absent, so the pager then opens on the first picture.
            id = intent.getExtras().getInt("id");
            image_path = intent.getStringArrayListExtra("image_path");
            image_text = intent.getStringArrayListExtra("image_text");
            created_date = intent.getStringArrayListExtra("created_date");
            month = intent.getExtras().getString("month");
            year = intent.getExtras().getString("year");
        }

        // The title is a custom view so it can use the asset font Config.FONT_STYLE, in white at
        // 16sp.
        TextView textView = new TextView(getApplicationContext());
        Typeface fontStyle = Typeface.createFromAsset(getAssets(), Config.FONT_STYLE);
        textView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setTypeface(fontStyle);
        // For example, month "May" and year "2019" show as "May 2019".
        textView.setText(month + " " + year);

        // Passing only DISPLAY_SHOW_CUSTOM clears the other display options, which hides the
        // default title; the calls after it turn the home/up arrow back on.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(textView);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#142361")));

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager_swipe);
        PagerAdapter pagerAdapter = new SiteProgressPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Set after setAdapter, because ViewPager ignores a current item chosen while it has no
        // adapter.
        viewPager.setCurrentItem(id);
    }

    /**
     * Each page is a picture with its text and date below it.
     */
    private class SiteProgressPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Pages exist only for entries of image_path.
            return image_path.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key object, so a page matches
            // its key by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // false here because the page is attached below with addView, not by inflate.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.full_screen_site_progress_item, container, false);
            TouchImageView imageView = (TouchImageView) page.findViewById(R.id.site_progress_image);
            MyTextView textTextView = (MyTextView) page.findViewById(R.id.site_progress_text);
            MyTextView dateTextView = (MyTextView) page.findViewById(R.id.site_progress_date);

            // DiskCacheStrategy.ALL keeps both the downloaded original and the resized result on
            // disk, so swiping back to a picture reuses them; R.drawable.load shows while the
            // picture loads.
            Glide.with(container.getContext()).load(image_path.get(position).toString()).
                    transition(new DrawableTransitionOptions().crossFade()).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(R.drawable.load).
                    into(imageView);
            // image_text and created_date must be at least as long as image_path.
            textTextView.setText(image_text.get(position).toString());
            // Only the date part is shown: "2019-05-14T10:20:00" shows as "2019-05-14".
            dateTextView.setText(created_date.get(position).toString().split("T")[0]);

            // The adapter must attach the page itself, because the pager does not add the object
            // that instantiateItem returns.
            container.addView(page, 0);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the page view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
