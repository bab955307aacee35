/*
 * A service that, when created, caches the application as MyApplication and creates a
 * single-threaded scheduler. onBind returns null, so clients can only start it, not bind to it.
 */
package com.brametor.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brametor.android.MyApplication;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DataReceiverService extends Service {
	private static int BACKGROUND_INTERVAL = 60;
	Context ctx;
	MyApplication globV;
	ScheduledExecutorService scheduler;

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = getApplicationContext();
		globV = (MyApplication) getApplicationContext();
		scheduler = Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}

}
