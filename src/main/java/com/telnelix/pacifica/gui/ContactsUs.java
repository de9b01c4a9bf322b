/*
 * Shows a contact screen with three collapsible sections (head, regional and site offices), each a
 * swipeable pager of office fragments, above one shared Google Map. Opening a section title hides
 * the other two, flips the arrow icons and moves the map to that section's first office. Swiping
 * or tapping the left and right arrows changes the page, and each page change moves the map to
 * that page's office. Coordinates and marker titles live in instance fields. Every later map
 * update goes through showMap, which does nothing until onMapReady has stored the map requested
 * asynchronously in onCreate.
 */
package com.telnelix.pacifica.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.fragments.HeadOffice;
import com.telnelix.pacifica.fragments.RegionalOfficeBengaluru;
import com.telnelix.pacifica.fragments.RegionalOfficeDelhi;
import com.telnelix.pacifica.fragments.SiteOfficeCasaVadodara;
import com.telnelix.pacifica.fragments.SiteOfficeChennai;
import com.telnelix.pacifica.fragments.SiteOfficeHyderabad;
import com.telnelix.pacifica.fragments.SiteOfficeMadridVadodara;
import com.telnelix.pacifica.fragments.SiteOfficeMeadowAhmedabad;
import com.telnelix.pacifica.fragments.SiteOfficeNorthEnclaveAhmedabad;
import com.telnelix.pacifica.fragments.SiteOfficeReflectionAhmedabad;
import com.telnelix.pacifica.fragments.SiteOfficeWestridgeAhmedabad;
import com.telnelix.pacifica.view.WrappingViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMapReadyCallback so onCreate can pass itself to getMapAsync; the GoogleMap arrives
 * later through onMapReady.
 */
public class ContactsUs extends BaseActivity implements OnMapReadyCallback {
    /**
     * Each pager's page index is turned into a showMap call by its page-change listener in
     * onCreate, so the index order set in the setup methods matters.
     */
    WrappingViewPager headOfficeViewPager, regionalOfficesViewPager, siteOfficesViewPager;
    /**
     * Null until onMapReady runs.
     */
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    /**
     * The three header arrows swap between right and down drawables to show collapsed or expanded.
     * The left/right image views step the pagers and are hidden on a pager's first or last page.
     */
    ImageView headOfficeArrow, regionalOfficesArrow, siteOfficesArrow, leftRegionalImageView, rightRegionalImageView, rightSiteImageView, leftSiteImageView;
    /**
     * Shared by showMap and onMapReady, so changing it changes every camera move on this screen.
     */
    float zoomLevel = 20f;

    /**
     * Launches this screen with an explicit intent and no extras, so it always starts from the
     * same fixed office data.
     */
    public static void startActivity(final Context context) {
        final Intent intent = new Intent(context, ContactsUs.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_1);
        // The action bar can be absent under themes without one, so it is only styled when
        // present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#132361")));
            getSupportActionBar().setTitle(R.string.contact_us);
        }
        // Each pager gets its adapter here, before the listeners below are attached, so the page
        // indices they react to already exist.
        headOfficeViewPager = findViewById(R.id.viewpager_maps_office_address);
        setupHeadOfficeViewPager(headOfficeViewPager);
        regionalOfficesViewPager = findViewById(R.id.viewpager_maps_office_address1);
        setupRegionalOfficesViewPager(regionalOfficesViewPager);
        siteOfficesViewPager = findViewById(R.id.viewpager_maps_office_address2);
        setupSiteOfficesViewPager(siteOfficesViewPager);
        LinearLayout headOfficeTitleLayout = findViewById(R.id.head_office_layout_title);
        // Description layouts are final so the anonymous click listeners below can capture them.
        final LinearLayout headOfficeDescLayout = findViewById(R.id.head_office_layout_desc);
        LinearLayout regionalOfficeTitleLayout = findViewById(R.id.regional_office_layout_title);
        final LinearLayout regionalOfficeDescLayout = findViewById(R.id.regional_office_layout_desc);
        LinearLayout siteOfficeTitleLayout = findViewById(R.id.site_office_layout_title);
        final LinearLayout siteOfficeDescLayout = findViewById(R.id.site_office_layout_desc);
        leftRegionalImageView = findViewById(R.id.left1);
        rightRegionalImageView = findViewById(R.id.right1);
        rightSiteImageView = findViewById(R.id.right2);
        leftSiteImageView = findViewById(R.id.left2);
        headOfficeArrow = findViewById(R.id.head_office_icon);
        regionalOfficesArrow = findViewById(R.id.regional_office_icon);
        siteOfficesArrow = findViewById(R.id.site_office_icon);
        // The titles behave as an accordion: opening one section collapses the other two and
        // resets their arrows, while collapsing touches only its own section.
        headOfficeTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visibility is the open/closed state; only GONE counts as closed, so an INVISIBLE
                // layout takes the else branch and becomes GONE.
                if (headOfficeDescLayout.getVisibility() == View.GONE) {
                    headOfficeDescLayout.setVisibility(View.VISIBLE);
                    regionalOfficeDescLayout.setVisibility(View.GONE);
                    siteOfficeDescLayout.setVisibility(View.GONE);
                    // The map moves only on opening; collapsing leaves the camera on the last
                    // office shown.
                    showMap(lattitude_headoffice, longitde_headoffice, address_headoffice);
                    headOfficeArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
                    siteOfficesArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
                    regionalOfficesArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
                } else {
                    headOfficeDescLayout.setVisibility(View.GONE);
                    headOfficeArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);

                }

            }
        });
        regionalOfficeTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (regionalOfficeDescLayout.getVisibility() == View.GONE) {
                    regionalOfficeDescLayout.setVisibility(View.VISIBLE);
                    headOfficeDescLayout.setVisibility(View.GONE);
                    siteOfficeDescLayout.setVisibility(View.GONE);
                    // ViewPager fires onPageSelected only when the page actually changes, so if
                    // the pager is already on page 0 nothing fires. The right arrow and map are
                    // therefore set directly here. If it was on page 1, the reset also fires
                    // onPageSelected(0), which hides the left arrow.
                    regionalOfficesViewPager.setCurrentItem(0);
                    rightRegionalImageView.setVisibility(View.VISIBLE);
                    showMap(lattitude_bengaluru, longitde_bengaluru, address_bengaluru);
                    regionalOfficesArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
                    headOfficeArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
                    siteOfficesArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
                } else {
                    regionalOfficeDescLayout.setVisibility(View.GONE);
                    regionalOfficesArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
                }

            }
        });

        siteOfficeTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (siteOfficeDescLayout.getVisibility() == View.GONE) {
                    siteOfficeDescLayout.setVisibility(View.VISIBLE);
                    regionalOfficeDescLayout.setVisibility(View.GONE);
                    headOfficeDescLayout.setVisibility(View.GONE);
                    // Same reset as the regional section: page 0 plus a direct showMap, since
                    // returning to an already-current page fires no page-change callback.
                    siteOfficesViewPager.setCurrentItem(0);
                    rightSiteImageView.setVisibility(View.VISIBLE);

                    showMap(lattitude_ahmedabad, longitde_ahmedabad, address_meadows_ahmedabad);
                    siteOfficesArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
                    headOfficeArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
                    regionalOfficesArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);

                } else {
                    siteOfficesArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
                    siteOfficeDescLayout.setVisibility(View.GONE);
                }

            }
        });
        // The cast needs R.id.map1 in contact_us_1 to be a SupportMapFragment; getMapAsync then
        // calls onMapReady later on the main thread.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map1);
        mapFragment.getMapAsync(this);
        headOfficeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // This pager holds a single page, so index 0 is the only case handled.
                if (i == 0) {
                    showMap(lattitude_headoffice, longitde_headoffice, address_headoffice);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        regionalOfficesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Trace: on page 0, tapping the right arrow calls setCurrentItem(0 + 1). This
                // fires onPageSelected(1), which hides the right arrow, shows the left one and
                // moves the map to the Delhi pair.
                if (i == 0) {
                    leftRegionalImageView.setVisibility(View.INVISIBLE);
                    rightRegionalImageView.setVisibility(View.VISIBLE);
                    showMap(lattitude_bengaluru, longitde_bengaluru, address_bengaluru);
                }
                if (i == 1) {
                    rightRegionalImageView.setVisibility(View.INVISIBLE);
                    leftRegionalImageView.setVisibility(View.VISIBLE);
                    showMap(lattitude_delhi, longitde_delhi, address_delhi);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        rightRegionalImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps one page forward. The arrow is hidden on the last page, so from a visible
                // arrow the index stays in range.
                regionalOfficesViewPager.setCurrentItem(regionalOfficesViewPager.getCurrentItem() + 1);
            }
        });
        leftRegionalImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps one page back; the arrow is hidden on page 0.
                regionalOfficesViewPager.setCurrentItem(regionalOfficesViewPager.getCurrentItem() - 1);
            }
        });

        siteOfficesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Indices 0 to 7 follow the order of addFragment calls in
                // setupSiteOfficesViewPager. Page 0 hides the left arrow, page 7 hides the right,
                // and pages 1 to 6 show both. Any other index matches no case and changes nothing.
                if (i == 0) {
                    leftSiteImageView.setVisibility(View.INVISIBLE);
                    rightSiteImageView.setVisibility(View.VISIBLE);
                    showMap(lattitude_ahmedabad, longitde_ahmedabad, address_meadows_ahmedabad);
                }
                if (i == 1) {
                    leftSiteImageView.setVisibility(View.VISIBLE);
                    rightSiteImageView.setVisibility(View.VISIBLE);
                    showMap(Lattitude_reflection_ahmedabad, longitde_reflection_ahmedabad, address_reflection_ahmedabad);
                }
                if (i == 2) {
                    leftSiteImageView.setVisibility(View.VISIBLE);
                    rightSiteImageView.setVisibility(View.VISIBLE);
                    showMap(lattitude_north_ahmedabad, longitde_north_ahmedabad, address_north_ahmedabad);
                }
                if (i == 3) {
                    leftSiteImageView.setVisibility(View.VISIBLE);
                    rightSiteImageView.setVisibility(View.VISIBLE);
                    showMap(lattitude_chennai, longitde_chennai, address_chennai);
                }
                if (i == 4) {
                    leftSiteImageView.setVisibility(View.VISIBLE);
                    rightSiteImageView.setVisibility(View.VISIBLE);
                    showMap(lattitude_hyderabad, longitde_hyderabad, address_hyderabad);
                }
                if (i == 5) {
                    leftSiteImageView.setVisibility(View.VISIBLE);
                    rightSiteImageView.setVisibility(View.VISIBLE);
                    showMap(lattitude_Madrid_vadodara, longitde_Madrid_vadodara, address_Madrid_vadodara);
                }
                if (i == 6) {
                    rightSiteImageView.setVisibility(View.VISIBLE);
                    leftSiteImageView.setVisibility(View.VISIBLE);
                    showMap(lattitude_Casa_vadodara, longitde_Casa_vadodara, address_Casa_vadodara);
                }
                // Last of the eight pages, so only backward navigation remains.
                if (i == 7) {
                    rightSiteImageView.setVisibility(View.INVISIBLE);
                    leftSiteImageView.setVisibility(View.VISIBLE);
                    showMap(lattitude_west_bopal, longitde_west_bopal, address_West_Ahmedabad);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        leftSiteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: from page 3, a left tap selects page 2, and onPageSelected(2) moves the
                // map to the North Enclave coordinates.
                siteOfficesViewPager.setCurrentItem(siteOfficesViewPager.getCurrentItem() - 1);
            }
        });
        rightSiteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: from page 6, a right tap selects page 7, which hides the right arrow and
                // shows Westridge.
                siteOfficesViewPager.setCurrentItem(siteOfficesViewPager.getCurrentItem() + 1);
            }
        });
    }

    /**
     * Needs onMapReady to have run first, because mMap is assigned only there. A title click or
     * page change before the map is ready shows nothing. Each call adds a new
     * marker and none are removed, so earlier offices keep their markers while the camera moves to
     * the latest one.
     */
    private void showMap(Double lattitude, Double longitude, String address) {
        if (mMap == null) return;
        LatLng officeLatLng = new LatLng(lattitude, longitude);
        mMap.addMarker(new MarkerOptions().position(officeLatLng).title(address));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(officeLatLng, zoomLevel));
        // Re-enabling zoom controls on every call repeats a setting that onMapReady already
        // applied.
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Builds a one-page adapter, so this pager never changes page by swiping.
     */
    private void setupHeadOfficeViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HeadOffice(), "RegionalOfficeBengaluru");
        viewPager.setAdapter(adapter);
    }

    /**
     * Bengaluru is added first and Delhi second, matching cases 0 and 1 in the regional page
     * listener.
     */
    private void setupRegionalOfficesViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new RegionalOfficeBengaluru(), "RegionalOfficeBengaluru");
        adapter.addFragment(new RegionalOfficeDelhi(), "RegionalOfficeDelhi");
        viewPager.setAdapter(adapter);
    }

    /**
     * The order here must stay in step with the eight cases in the site page listener. Inserting
     * or reordering a fragment shifts every later index onto the wrong coordinates.
     */
    private void setupSiteOfficesViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SiteOfficeMeadowAhmedabad(), "SiteOfficeMeadowAhmedabad");
        adapter.addFragment(new SiteOfficeReflectionAhmedabad(), "SiteOfficeReflectionAhmedabad");
        adapter.addFragment(new SiteOfficeNorthEnclaveAhmedabad(), "SiteOfficeNorthEnclaveAhmedabad");
        adapter.addFragment(new SiteOfficeChennai(), "SiteOfficeChennai");
        adapter.addFragment(new SiteOfficeHyderabad(), "SiteOfficeHyderabad");
        adapter.addFragment(new SiteOfficeMadridVadodara(), "SiteOfficeMadridVadodara");
        adapter.addFragment(new SiteOfficeCasaVadodara(), "SiteOfficeCasaVadodara");
        adapter.addFragment(new SiteOfficeWestridgeAhmedabad(), "SiteOfficeWestridgeAhmedabad");
        viewPager.setAdapter(adapter);
    }

    /**
     * Stores the map first so later showMap calls take effect, then places the head office marker
     * and camera at startup, whichever section the layout opens with.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng headOfficeLatLng = new LatLng(lattitude_headoffice, longitde_headoffice);
        mMap.addMarker(new MarkerOptions().position(headOfficeLatLng).title(address_headoffice));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(headOfficeLatLng, zoomLevel));
        mMap.getUiSettings().setZoomControlsEnabled(true);

    }

    /**
     * An inner class holding fragment instances created up front. getItem hands back the stored
     * instance for a position, and FragmentPagerAdapter asks for it only when the FragmentManager
     * has no fragment for that position yet.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        /**
         * Kept parallel to mFragmentList: title i belongs to fragment i.
         */
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to size minus 1 throws IndexOutOfBoundsException; the pager
            // only asks for positions below getCount.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the number of fragments added, read by the pager when the adapter
            // is set.
            return mFragmentList.size();
        }

        /**
         * In this class, pages are added only before setAdapter. Adding later would need
         * notifyDataSetChanged before the pager sees the new count.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
    }

    /**
     * Slides a view vertically by its own height to reveal or hide it, using the view's current
     * measured height.
     */
    public void expandOrCollapse(final View view, String open) {

        TranslateAnimation anim;
        // Only the exact string "expand" opens; any other string collapses, and a null argument
        // throws NullPointerException.
        if (open.equals("expand")) {
            // Example with a height of 200 px: the view starts 200 px above its place and slides
            // down to offset 0. It is made visible immediately so it is drawn during the slide.
            anim = new TranslateAnimation(0.0f, 0.0f, -view.getHeight(), 0.0f);
            view.setVisibility(View.VISIBLE);
        } else {
            // Slides up from 0 to minus the height. The view stays visible while moving and
            // becomes GONE only when the animation ends. With a height of 0 (not laid out yet)
            // nothing moves, but the view still ends GONE.
            anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -view.getHeight());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // A factor of 0.5 gives a gentler speed-up than the default factor of 1.0.
        anim.setInterpolator(new AccelerateInterpolator(0.5f));
        view.startAnimation(anim);
    }

    /**
     * Coordinates in decimal degrees, paired per office by the showMap calls. showMap takes
     * Double, so these are autoboxed at each call.
     */
    double lattitude_delhi, longitde_delhi,
            lattitude_headoffice = 23.039601,
            longitde_headoffice = 72.505379,
            lattitude_bengaluru = 12.91833,
            longitde_bengaluru = 77.625521,
            Lattitude_reflection_ahmedabad = 23.133984,
            longitde_reflection_ahmedabad = 72.550020,
            lattitude_north_ahmedabad = 23.138781,
            longitde_north_ahmedabad = 72.544477,
            lattitude_Madrid_vadodara = 22.272043,
            longitde_Madrid_vadodara = 73.128547,
            lattitude_Casa_vadodara = 22.251685,
            longitde_Casa_vadodara = 73.140441,
            lattitude_ahmedabad = 22.980669,
            longitde_ahmedabad = 72.457818,
            lattitude_chennai = 12.806975,
            longitde_chennai = 80.215175,
            lattitude_hyderabad = 17.411104,
            longitde_hyderabad = 78.342517,
            lattitude_west_bopal = 23.0329,
            longitde_west_bopal = 72.4638;
    /**
     * Marker titles, each passed to showMap alongside its coordinate pair.
     */
    String address_delhi = "Location is not available",
            address_headoffice = "Northwind Estates, Head Office, Ahmedabad",
            address_bengaluru = "Northwind Estates, Regional Office, Bengaluru",
            address_reflection_ahmedabad = "Reflection, Ahmedabad",
            address_north_ahmedabad = "North Enclave, Ahmedabad",
            address_Madrid_vadodara = "Madrid County, Vadodara",
            address_Casa_vadodara = "Casa Lakeside, Vadodara",
            address_meadows_ahmedabad = "The Meadows, Ahmedabad",
            address_chennai = "Aurum, Chennai",
            address_hyderabad = "Hillcrest, Hyderabad",
            address_West_Ahmedabad = "Westridge, Ahmedabad";

}
