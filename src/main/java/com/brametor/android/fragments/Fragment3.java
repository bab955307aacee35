/*
 * Shows a page whose start button sets the splash preference to true and moves on to
 * SignUpLoginActivity, closing the current activity.
 */
package com.brametor.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.Activities.SignUpLoginActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;

public class Fragment3 extends Fragment {

    MyApplication globV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_pager_item_3, container, false);
        // The application context is cast to MyApplication, so the app must declare that class as
        // its Application.
        globV = (MyApplication) getActivity().getApplicationContext();
        TextView start = (TextView) view.findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                globV.setPrefSplash(true);
                Intent mainClass = new Intent(getActivity(), SignUpLoginActivity.class);
                // finish() below removes the host so Back from SignUpLoginActivity does not return
                // to it; CLEAR_TOP also drops activities above an existing SignUpLoginActivity.
                mainClass.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainClass);
                getActivity().finish();
            }
        });
        return view;
    }
}
