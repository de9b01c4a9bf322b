/*
 * Shows the promoters screen: onCreateView inflates R.layout.promoters without attaching it to the
 * container and returns it unchanged as the fragment's view.
 */
package com.telnelix.pacifica.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telnelix.pacifica.R;

public class Promoters extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.promoters, container, false);


        return rootView;
    }
}
