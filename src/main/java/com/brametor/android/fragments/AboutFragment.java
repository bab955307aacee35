/*
 * Displays the about screen and fills its version label with the app's version name, read from the
 * package manager once the host activity exists.
 */
package com.brametor.android.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.R;

public class AboutFragment extends Fragment {

    TextView txt_version;
    public AboutFragment() {
        // Required empty public constructor
    }

    @Override public void onResume() {
        super.onResume();

    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_about, container, false);
    }
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view is looked up through the activity, so it must already be in the activity's
        // hierarchy, which holds once onActivityCreated runs after onCreateView.
        txt_version = (TextView) getActivity().findViewById(R.id.txt_version);

        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            txt_version.setText(getString(R.string.txt_version,version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

}
