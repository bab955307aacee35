/*
 * A broadcast receiver that, on every broadcast, only sets its logging tag from the application
 * name and two fixed module labels. It reads nothing from the intent.
 */
package com.brametor.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.MyApplication;

public class ScreenService extends BroadcastReceiver {
	private String DEBUG_TAG;
	private String module;
	private String module2;
	public static boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		DEBUG_TAG = MyApplication.APPLICATION_NAME;
		module = "[Background Service]";
		module2 = "[Screen Setting]"; // screen setting
	}

}
