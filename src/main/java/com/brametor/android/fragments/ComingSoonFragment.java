/*
 * Shows a static placeholder screen inside the navigation-drawer host, switching the shared action
 * bar from its title to its custom view before inflating fragment_coming_soon.
 */
package com.brametor.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.googlenavigationdrawer.GoogleNavigationDrawer;

public class ComingSoonFragment extends Fragment {

    private RecyclerView rView;
    private GridLayoutManager lLayout;
    TextView txt_version;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts this fragment into the options-menu callbacks of its host activity.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // GoogleNavigationDrawer.actionBar is a static field, so it must already be set when this
        // view is created.
        GoogleNavigationDrawer.actionBar.setDisplayShowTitleEnabled(false);
        GoogleNavigationDrawer.actionBar.setDisplayShowCustomEnabled(true);




        View view = inflater.inflate(R.layout.fragment_coming_soon,
                container, false);



        return view;
    }
}
