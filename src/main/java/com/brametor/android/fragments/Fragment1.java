/*
 * Supplies one static page by inflating view_pager_item_1, with no logic of its own.
 */
package com.brametor.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametor.android.R;

public class Fragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only lends layout parameters and the host adds the
        // view itself.
        View view = inflater.inflate(R.layout.view_pager_item_1, container, false);



        return view;
    }
}
