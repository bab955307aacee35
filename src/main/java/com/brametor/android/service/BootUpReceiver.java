package com.brametor.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent throws inside the try and is only logged, so the receiver never crashes.
		try {
			// the boot check has no effect; nothing is started on boot
			Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
