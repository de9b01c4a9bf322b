/*
 * Regional office screen with two pages: a WrappingViewPager holds two address fragments, and a
 * shared Google map marks the selected office. onCreate asks for the map asynchronously, wires the
 * arrows and tabs, and adds a page listener. The listener maps position 0 to Bengaluru and
 * position 1 to Delhi, setting arrow visibility, heading and map for each. showMap does nothing
 * until onMapReady has stored the map, and onMapReady then draws page 0. Arrow taps also set the
 * arrows and heading directly. Tabs switch screens, and Back returns to the head office screen.
 */
package com.telnelix.pacifica.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.fragments.RegionalOfficeBengaluru;
import com.telnelix.pacifica.fragments.RegionalOfficeDelhi;
import com.telnelix.pacifica.view.MyTextView;
import com.telnelix.pacifica.view.WrappingViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Regional Offices All map marker Added Here
 **/
public class ContactUs_RegionalOffices extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener {

    ImageView rightImageView, leftImageView;
    LinearLayout headOfficesLayout, siteOfficesLayout;
    MyTextView headingtitleTextView;
    /**
     * Zoom used by showMap for both offices.
     */
    float zoomLevel = 20;
    ScrollView scrollview;
    double lattitude_bengaluru, longitde_bengaluru, lattitude_delhi, longitde_delhi;
    /**
     * Used as marker titles by showMap.
     */
    String address_delhi = "Location is not available",
            address_bengaluru = "Example Builders, Regional Office, Bengaluru";
    private GoogleMap mMap;
    private WrappingViewPager wrappingViewPager;

    {
        // The instance initializer runs during construction, so these values are set before
        // onCreate reads them.
        lattitude_bengaluru = 12.918330;
        longitde_bengaluru = 77.625521;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because the next line finds map fragment R.id.map2 in
        // it.
        setContentView(R.layout.contact_us_regional_offices);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map2)).getMapAsync(this);
        rightImageView = (ImageView) findViewById(R.id.right);
        leftImageView = (ImageView) findViewById(R.id.left);
        headOfficesLayout = (LinearLayout) findViewById(R.id.head_offices_title);
        headingtitleTextView = (MyTextView) findViewById(R.id.map_title);
        siteOfficesLayout = (LinearLayout) findViewById(R.id.site_offices_title);
        scrollview = (ScrollView) findViewById(R.id.scroller1);
        wrappingViewPager = (WrappingViewPager) findViewById(R.id.viewpager_maps_head_office_address);
        setupViewPager(wrappingViewPager);
        rightImageView.setOnClickListener(this);
        leftImageView.setOnClickListener(this);
        headOfficesLayout.setOnClickListener(this);
        siteOfficesLayout.setOnClickListener(this);

        // Added after setAdapter, so the initial page 0 fires no selection; onMapReady covers it.
        wrappingViewPager.addOnPageChangeListener(new WrappingViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow the order in setupViewPager: 0 is Bengaluru and 1 is Delhi.
                // Only two pages exist, so each page hides the arrow pointing past its end.
                if (position == 0) {
                    leftImageView.setVisibility(View.INVISIBLE);
                    rightImageView.setVisibility(View.VISIBLE);
                    showMap(lattitude_bengaluru, longitde_bengaluru, address_bengaluru);
                    headingtitleTextView.setText(R.string.regional_offices_banglore);
                }
                if (position == 1) {
                    rightImageView.setVisibility(View.INVISIBLE);
                    leftImageView.setVisibility(View.VISIBLE);
                    showMap(lattitude_delhi, longitde_delhi, address_delhi);
                    headingtitleTextView.setText(R.string.regional_offices_delhi);
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map must be stored before calling showMap, which returns early while mMap is null.
        mMap = googleMap;
        headingtitleTextView.setText(R.string.regional_offices_banglore);
        showMap(lattitude_bengaluru, longitde_bengaluru, address_bengaluru);
    }

    /**
     * Adds a marker titled with the address and centres the camera on it at zoomLevel. Before
     * onMapReady there is no map yet, and nothing is shown.
     */
    private void showMap(Double latitude, Double longitude, String address) {
        if (mMap == null) return;
        LatLng latLng = new LatLng(latitude, longitude);
        mMap.addMarker(new MarkerOptions().position(latLng).title(address));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_offices_title:
                Intent intent = new Intent(ContactUs_RegionalOffices.this, ContactUs_HeadOffice.class);
                startActivity(intent);
                finish();
                break;

            // With two pages, left always lands on page 0, so its arrow state and heading are set
            // here directly. For example, on page 1 a left tap selects 0, the listener shows
            // Bengaluru, and these lines set the same state again.
            case R.id.left:
                scrollview.smoothScrollTo(0, 0);
                wrappingViewPager.setCurrentItem(wrappingViewPager.getCurrentItem() - 1);
                rightImageView.setVisibility(View.VISIBLE);
                leftImageView.setVisibility(View.INVISIBLE);
                headingtitleTextView.setText(R.string.regional_offices_banglore);
                break;

            // Mirror of the left case: right always lands on page 1.
            case R.id.right:
                scrollview.smoothScrollTo(0, 0);
                wrappingViewPager.setCurrentItem(wrappingViewPager.getCurrentItem() + 1);
                rightImageView.setVisibility(View.INVISIBLE);
                leftImageView.setVisibility(View.VISIBLE);
                headingtitleTextView.setText(R.string.regional_offices_delhi);
                break;

            // Switching screens finishes this activity, so it is not left on the back stack.
            case R.id.site_offices_title:
                Intent siteofficesIntent = new Intent(ContactUs_RegionalOffices.this, ContactUS_SiteOffices.class);
                startActivity(siteofficesIntent);
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * The order of these calls fixes the page positions that onPageSelected checks.
     */
    private void setupViewPager(WrappingViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new RegionalOfficeBengaluru(), "RegionalOfficeBengaluru");
        adapter.addFragment(new RegionalOfficeDelhi(), "RegionalOfficeDelhi");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the head office screen and closes this one.
        Intent i = new Intent(getApplicationContext(), ContactUs_HeadOffice.class);
        startActivity(i);
        finish();
    }

    /**
     * Returns prebuilt fragments by position from a list filled by addFragment; getCount is the
     * list size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends in call order, so the index becomes the page position.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
    }
}
