/*
 * Shows the Delhi regional office on one pager page. It sets a fixed name and a two-line address
 * into the shared office_address layout, and ignores arguments and saved state.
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
 * Pager page with the address of the Delhi regional office.
 */
public class RegionalOfficeDelhi extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing container with attachToRoot false gives correct layout params without adding the
        // view twice.
        View rootView = inflater.inflate(R.layout.office_address, container, false);

        ((MyBoldTextView) rootView.findViewById(R.id.office_name)).setText("Regional Office, Delhi");
        ((MyTextView) rootView.findViewById(R.id.office_address)).setText("Plot 12, Sector 5, Ring Road,\nNew Delhi 110017");

        return rootView;
    }
}
