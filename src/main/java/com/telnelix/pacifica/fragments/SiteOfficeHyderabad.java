/*
 * Pager page for the Hillcrest site office in Hyderabad. It inflates the shared office_address
 * layout and sets a fixed name plus a two-line address split by an embedded newline. Every
 * instance shows the same text.
 */
package com.telnelix.pacifica.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telnelix.pacifica.R;
import com.telnelix.pacifica.view.MyBoldTextView;
import com.telnelix.pacifica.view.MyTextView;

/**
 * Pager page with the address of the Hillcrest site office, Hyderabad.
 */
public class SiteOfficeHyderabad extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot stays false so the view is not added to container before the fragment
        // manager adds it.
        View rootView = inflater.inflate(R.layout.office_address, container, false);

        ((MyBoldTextView) rootView.findViewById(R.id.office_name)).setText("Hillcrest, Hyderabad");
        ((MyTextView) rootView.findViewById(R.id.office_address)).setText("Site Office, Hillcrest, Gachibowli Main Road,\nHyderabad 500032, Telangana");

        return rootView;
    }
}
