/*
 * Shows one of seven site offices at a time: a WrappingViewPager pages through seven address
 * fragments while one shared Google map marks the matching location. onCreate asks for the map
 * asynchronously and wires the pager, the arrow buttons and the two tab layouts. The page-change
 * listener keeps the arrows, the heading and the map in step with the selected page. The map
 * handle mMap is set only in onMapReady, so showMap ignores earlier calls, and onMapReady draws
 * page 0 itself. Tab taps switch to the head or regional office screen and finish this one, and
 * Back always goes to the head office screen.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.fragments.SiteOfficeCasaVadodara;
import com.telnelix.pacifica.fragments.SiteOfficeChennai;
import com.telnelix.pacifica.fragments.SiteOfficeHyderabad;
import com.telnelix.pacifica.fragments.SiteOfficeMadridVadodara;
import com.telnelix.pacifica.fragments.SiteOfficeMeadowAhmedabad;
import com.telnelix.pacifica.fragments.SiteOfficeNorthEnclaveAhmedabad;
import com.telnelix.pacifica.fragments.SiteOfficeReflectionAhmedabad;
import com.telnelix.pacifica.view.MyTextView;
import com.telnelix.pacifica.view.WrappingViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Site Offices All map marker Added Here
 **/
public class ContactUS_SiteOffices extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * The arrows step the pager by one page; onPageSelected hides the left arrow on page 0 and the
     * right arrow on page 6.
     */
    ImageView rightImageView, leftImageView;
    MyTextView headingtitleTextView;
    LinearLayout headOfficesLayout, regionalOfficesLayout;
    /**
     * Camera zoom that showMap passes to newLatLngZoom for every site.
     */
    float zoomLevel = 18;
    String city_name;
    ScrollView scrollview;
    private GoogleMap mMap;
    /**
     * Each onPageSelected branch pairs one latitude/longitude pair below with one address string,
     * which becomes the marker title. Changing or adding a site means editing the coordinates, the
     * address and the matching branch together.
     */
    double lattitude_ahmedabad = 22.980669, longitde_ahmedabad = 72.457818;
    String address_meadows_ahmedabad = "The Meadows, Ahmedabad",
            address_reflection_ahmedabad = "Reflection, Ahmedabad",
            address_north_ahmedabad = "North Enclave, Ahmedabad",
            address_Madrid_vadodara = "Madrid County, Vadodara",
            address_Casa_vadodara = "Casa Lakeside, Vadodara",
            address_chennai = "Aurum, Chennai",
            address_hyderabad = "Hillcrest, Hyderabad";
    double Lattitude_reflection_ahmedabad = 23.133984, longitde_reflection_ahmedabad = 72.550020,
            lattitude_north_ahmedabad = 23.138781, longitde_north_ahmedabad = 72.544477,
            lattitude_Madrid_vadodara = 22.272043, longitde_Madrid_vadodara = 73.128547,
            lattitude_Casa_vadodara = 22.251685, longitde_Casa_vadodara = 73.140441,
            lattitude_chennai = 12.806975, longitde_chennai = 80.215175,
            lattitude_hyderabad = 17.411104, longitde_hyderabad = 78.342517;

    private WrappingViewPager wrappingViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because the next line finds the map fragment
        // R.id.map3 in it. getMapAsync reports the map later through onMapReady, not during
        // onCreate.
        setContentView(R.layout.contact_us_site_offices);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map3)).getMapAsync(this);

        rightImageView = (ImageView) findViewById(R.id.site_right);
        leftImageView = (ImageView) findViewById(R.id.site_left);
        headingtitleTextView = (MyTextView) findViewById(R.id.site_title);
        scrollview = (ScrollView) findViewById(R.id.scroller1);

        headOfficesLayout = (LinearLayout) findViewById(R.id.head_offices_title);
        regionalOfficesLayout = (LinearLayout) findViewById(R.id.regional_offices_title);

        wrappingViewPager = (WrappingViewPager) findViewById(R.id.viewpager_maps_site_office_address);
        // The page-change listener is added only after the adapter is set, so showing page 0 fires
        // no selection. onMapReady draws the first site instead.
        setupViewPager(wrappingViewPager);
        rightImageView.setOnClickListener(this);
        leftImageView.setOnClickListener(this);
        headOfficesLayout.setOnClickListener(this);
        regionalOfficesLayout.setOnClickListener(this);

        wrappingViewPager.addOnPageChangeListener(new WrappingViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Positions follow the order in which setupViewPager adds fragments: 0 Meadows, 1
                // Reflection, 2 North Enclave, 3 Chennai, 4 Hyderabad, 5 Madrid, 6 Casa. For
                // example, tapping right on page 2 selects 3, which sets the Chennai heading and
                // moves the map to the Chennai coordinates.
                if (position == 0) {
                    leftImageView.setVisibility(View.INVISIBLE);
                    rightImageView.setVisibility(View.VISIBLE);
                    headingtitleTextView.setText(R.string.site_office_ahmedabad);
                    showMap(lattitude_ahmedabad, longitde_ahmedabad, address_meadows_ahmedabad);
                }

                if (position == 1) {
                    leftImageView.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.VISIBLE);
                    headingtitleTextView.setText(R.string.site_office_reflection);
                    showMap(Lattitude_reflection_ahmedabad, longitde_reflection_ahmedabad, address_reflection_ahmedabad);
                }

                if (position == 2) {
                    leftImageView.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.VISIBLE);
                    headingtitleTextView.setText(R.string.site_office_north);
                    showMap(lattitude_north_ahmedabad, longitde_north_ahmedabad, address_north_ahmedabad);
                }

                if (position == 3) {
                    leftImageView.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.VISIBLE);
                    headingtitleTextView.setText(R.string.site_office_chennai);
                    showMap(lattitude_chennai, longitde_chennai, address_chennai);
                }

                if (position == 4) {
                    leftImageView.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.VISIBLE);
                    headingtitleTextView.setText(R.string.site_office_hyderabad);
                    showMap(lattitude_hyderabad, longitde_hyderabad, address_hyderabad);
                }
                if (position == 5) {
                    leftImageView.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.VISIBLE);
                    headingtitleTextView.setText(R.string.site_office_Madrid_vadodara);
                    showMap(lattitude_Madrid_vadodara, longitde_Madrid_vadodara, address_Madrid_vadodara);
                }
                // Last page, so the right arrow is hidden. No branch matches a position above 6.
                if (position == 6) {
                    rightImageView.setVisibility(View.INVISIBLE);
                    leftImageView.setVisibility(View.VISIBLE);
                    headingtitleTextView.setText(R.string.site_office_Casa_vadodara);
                    showMap(lattitude_Casa_vadodara, longitde_Casa_vadodara, address_Casa_vadodara);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab taps start the other contact screen and finish this one, so it does not stay
            // behind on the back stack.
            case R.id.head_offices_title:
                Intent headofficesIntent = new Intent(ContactUS_SiteOffices.this, ContactUs_HeadOffice.class);
                startActivity(headofficesIntent);
                finish();
                break;
            case R.id.regional_offices_title:
                Intent regionalofficesIntent = new Intent(ContactUS_SiteOffices.this, ContactUs_RegionalOffices.class);
                startActivity(regionalofficesIntent);
                finish();
                break;
            // The outer ScrollView scrolls back to the top, and then the pager moves one page. The
            // page change fires onPageSelected, which updates the heading and the map. ViewPager
            // clamps the index to its page range, so a step past either end stays on the edge
            // page.
            case R.id.site_left:
                scrollview.smoothScrollTo(0, 0);
                wrappingViewPager.setCurrentItem(wrappingViewPager.getCurrentItem() - 1);
                break;
            case R.id.site_right:
                scrollview.smoothScrollTo(0, 0);
                wrappingViewPager.setCurrentItem(wrappingViewPager.getCurrentItem() + 1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map must be stored before showMap is called, because showMap returns early while
        // mMap is null.
        mMap = googleMap;
        headingtitleTextView.setText(R.string.site_office_ahmedabad);
        showMap(lattitude_ahmedabad, longitde_ahmedabad, address_meadows_ahmedabad);
    }

    /**
     * Adds a marker titled with the address and centres the camera on it at zoomLevel. The double
     * fields are boxed into these Double parameters. Before onMapReady there is no map yet, and
     * nothing is shown.
     */
    private void showMap(Double latitude, Double longitude, String address) {
        if (mMap == null) return;
        LatLng latlon = new LatLng(latitude, longitude);
        mMap.addMarker(new MarkerOptions().position(latlon).title(address));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlon, zoomLevel));
        // Repeated on every call; enabling the controls each time has the same effect as enabling
        // them once.
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * The order of addFragment calls sets each page's position, and onPageSelected depends on that
     * order. The title strings are stored, but everything is driven by position.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new SiteOfficeMeadowAhmedabad(), "SiteOfficeMeadowAhmedabad");
        adapter.addFragment(new SiteOfficeReflectionAhmedabad(), "SiteOfficeReflectionAhmedabad");
        adapter.addFragment(new SiteOfficeNorthEnclaveAhmedabad(), "SiteOfficeNorthEnclaveAhmedabad");
        adapter.addFragment(new SiteOfficeChennai(), "SiteOfficeChennai");
        adapter.addFragment(new SiteOfficeHyderabad(), "SiteOfficeHyderabad");
        adapter.addFragment(new SiteOfficeMadridVadodara(), "SiteOfficeMadridVadodara");
        adapter.addFragment(new SiteOfficeCasaVadodara(), "SiteOfficeCasaVadodara");
        viewPager.setAdapter(adapter);
    }

    /**
     * Backpressed method
     */

    @Override
    public void onBackPressed() {
        // Back always opens the head office screen, whichever screen came before, and closes this
        // one.
        Intent intent = new Intent(getApplicationContext(), ContactUs_HeadOffice.class);
        startActivity(intent);
        finish();
    }

    /**
     * Keeps the pages in a list filled by addFragment. getItem returns the already-built fragment
     * at that position, and getCount is the list size. FragmentPagerAdapter calls getItem only
     * when it does not already hold a fragment for a position.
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
         * Appends in call order; the index a fragment lands at becomes its page position.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
    }
}
