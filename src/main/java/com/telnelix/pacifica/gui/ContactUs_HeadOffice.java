/*
 * Shows the head office on a Google map together with tappable contact details under a custom
 * action bar title. onCreate builds the title view, binds the contact views and the two tab
 * layouts to this activity as click listener, then asks for the map asynchronously. onMapReady
 * places a single marker and centres the camera on it. Taps on phone, email or website hand off to
 * a dialer, a mail chooser or a browser. The tabs open the regional or site office screens and
 * finish this one.
 */
package com.telnelix.pacifica.gui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnelix.pacifica.BaseActivity;
import com.telnelix.pacifica.Config;
import com.telnelix.pacifica.R;
import com.telnelix.pacifica.view.MyTextView;

/**
 * Head Office Map and Address Method
 **/
public class ContactUs_HeadOffice extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Closer zoom than the site office screen's 18, since only one fixed point is shown.
     */
    float zoomLevel = 20;
    MyTextView title, address, phone, fax, email, website;
    SupportMapFragment mapFragment;
    LinearLayout regionalOfficesLayout, siteOfficesLayout;
    private GoogleMap mMap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_us_head_office);

        //customToolbar
        TextView tv = new TextView(getApplicationContext());
        // The font is loaded from the assets path in Config.FONT_STYLE and applied only to this
        // title view.
        Typeface fontStyle = Typeface.createFromAsset(getAssets(), Config.FONT_STYLE);
        // MATCH_PARENT width lets the custom title span the action bar.
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setText(R.string.contact_us);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setTypeface(fontStyle);
        // DISPLAY_SHOW_CUSTOM replaces the standard title with tv. This assumes the theme supplies
        // an action bar, since getSupportActionBar() returns null otherwise.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#142361")));

        title = (MyTextView) findViewById(R.id.map_title);
        address = (MyTextView) findViewById(R.id.address_txt);
        phone = (MyTextView) findViewById(R.id.phone_txt);
        fax = (MyTextView) findViewById(R.id.fax_txt);
        email = (MyTextView) findViewById(R.id.email_txt);
        website = (MyTextView) findViewById(R.id.website_txt);


        regionalOfficesLayout = (LinearLayout) findViewById(R.id.regional_offices_title);
        siteOfficesLayout = (LinearLayout) findViewById(R.id.site_offices_title);
        phone.setOnClickListener(this);
        email.setOnClickListener(this);
        website.setOnClickListener(this);
        regionalOfficesLayout.setOnClickListener(this);
        siteOfficesLayout.setOnClickListener(this);
        // The fragment comes from the layout inflated above. onMapReady runs later, once the map
        // is usable.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.phone_txt:

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:+91 79 5550 0100"));
                startActivity(dialIntent);
                break;
            case R.id.email_txt:
                // The second setType replaces the first, so the intent goes out as message/rfc822.
                // The chooser lets the user pick which app handles it.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@company.example"});
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, "Send mail..."));
                break;
            case R.id.website_txt:
                // Opens the site in whichever app handles an https view intent.
                Intent intent_website = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.company.example"));
                startActivity(intent_website);
                break;

            // Switching screens finishes this activity, so Back from the new screen does not
            // return here.
            case R.id.regional_offices_title:
                Intent regionalofficesIntent = new Intent(ContactUs_HeadOffice.this, ContactUs_RegionalOffices.class);
                startActivity(regionalofficesIntent);
                finish();
                break;
            case R.id.site_offices_title:
                Intent siteofficesIntent = new Intent(ContactUs_HeadOffice.this, ContactUS_SiteOffices.class);
                startActivity(siteofficesIntent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Map Marker Added
     **/
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called once the map exists, so no null check is needed here. The title appears when the
        // marker is tapped.
        mMap = googleMap;
        LatLng headOfficeLatLng = new LatLng(23.039601, 72.505379);
        mMap.addMarker(new MarkerOptions().position(headOfficeLatLng).title("Example Builders, Head Office, Ahmedabad"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(headOfficeLatLng, zoomLevel));
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }
}
