/*
 * Shows a fixed notification list: one "Support Team" row followed by "Promo 1" to "Promo 9".
 * Tapping the first row opens the support chat screen. onCreateView only finds the ListView. The
 * list and its click handling are set up in onActivityCreated, which runs after the view exists,
 * so myList is already assigned there.
 */
package com.brametor.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.NotificationListAdapter;

import java.util.ArrayList;

public class NotificationFragment extends Fragment implements ConstantUtil {

	Context ctx;
	ListView myList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notification,
				container, false);

		this.myList = (ListView) view.findViewById(R.id.myListView);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.ctx = getActivity();
		ArrayList<String> list = new ArrayList<String>();
		list.add("Support Team");
		// Starting at 1 and stopping before 10 adds nine promo rows, so the list has ten rows in
		// total, with the support row at position 0.
		for (int i = 1; i < 10; i++) {
			list.add("Promo " + i);
		}

		NotificationListAdapter adapter = new NotificationListAdapter(ctx,
				R.layout.notification_row, list);

		this.myList.setAdapter(adapter);
		this.myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Only position 0, the support row, starts an activity; tapping a promo row does
				// nothing.
				switch (position) {
				case 0:
					Intent i = new Intent(ctx, SupportChatUser.class);
					startActivity(i);
					break;
				}

			}
		});

	}

}
