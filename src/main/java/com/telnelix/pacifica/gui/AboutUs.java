/*
 * Sets up the action bar, then a ViewPager of two fragment pages whose titles appear in a
 * PagerTabStrip. onCreate sets the layout, styles the bar and then builds the adapter in
 * setupViewPager. The adapter keeps pages and titles in two parallel lists, and addFragment fills
 * both before the pager receives the adapter.
 */
package com.telnelix.pacifica.gui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.fragments.Profile;
import com.telnelix.pacifica.fragments.Promoters;

import java.util.ArrayList;
import java.util.List;

/**
 * About Us screen: the Profile and Promoters pages in a pager, with their titles as tabs.
 */
public class AboutUs extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.about_us);

        // getSupportActionBar returns null when the theme has no action bar, and the styling is
        // then skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#132361")));
            getSupportActionBar().setTitle(R.string.about_us);
        }

        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.about_us_tabs);
        pagerTabStrip.setTabIndicatorColor(Color.WHITE);

        ViewPager viewPager = (ViewPager) findViewById(R.id.about_us_viewpager);
        setupViewPager(viewPager);
    }

    /**
     * The order added here is the order of the pages.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Profile(), "Profile");
        adapter.addFragment(new Promoters(), "Promoters");
        // Both pages are added before setAdapter, because the pager reads getCount when the
        // adapter is set and expects the count not to change without notifyDataSetChanged.
        viewPager.setAdapter(adapter);
    }

    /**
     * Pages are kept in the order added, and titles are stored at the same index.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for that page is already held
            // by the FragmentManager, so a kept fragment is reused instead.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Call this only before the adapter is handed to the ViewPager.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The PagerTabStrip reads this for each tab label.
            return mFragmentTitleList.get(position);
        }
    }
}
