/*
 * Displays a centred "coming soon" message as the page content. It builds a bare TextView in code
 * instead of inflating a layout.
 */
package com.brametor.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.R;

public class FragmentText extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view takes its context from the parent container passed in by the fragment manager.
        TextView tv= new TextView(container.getContext());
        tv.setText(getString(R.string.coming_soon));
        tv.setGravity(Gravity.CENTER);

        return tv;
    }
}
