/*
 * Supplies one static intro page: the fragment inflates fragment_splash_1 and returns it, with no
 * data, listeners or saved state of its own.
 */
package com.brametor.android.fragments.IntroFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametor.android.R;

public class IntroFragment_1 extends Fragment {

	public IntroFragment_1() {
		// Required empty public constructor
	}



	// VIEW
	View view;

	/**
	 * attachToRoot is false because the host attaches the returned view; the same root is also
	 * kept in the view field.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment

		view = inflater.inflate(R.layout.fragment_splash_1, container, false);
		
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


	}

	

}
