/*
 * Shows the profile screen: onCreateView inflates R.layout.profile without attaching it to the
 * container and returns it unchanged, so the text on screen comes from that layout as inflated.
 */
package com.telnelix.pacifica.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnelix.pacifica.R;
import com.telnelix.pacifica.view.JustifiedTextView;

public class Profile extends Fragment
{

    TextView visionTextView, missionTextView, historyTextView;
    JustifiedTextView missionDetailsTextView, visionDetailsTextView, historyDetailsTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.profile, container, false);

        return rootView;
    }
}
