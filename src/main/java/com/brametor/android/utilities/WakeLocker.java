/*
 * Keeps at most one wake lock in a static field: acquire replaces any held lock, and release frees
 * it.
 */
package com.brametor.android.utilities;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context ctx) {
		// The old lock is released before the field is overwritten, so no earlier lock is left
		// held.
		if (wakeLock != null)
			wakeLock.release();

		PowerManager pm = (PowerManager) ctx
				.getSystemService(Context.POWER_SERVICE);
		// The screen is turned on when acquired and stays on briefly after release.
		wakeLock = pm
				.newWakeLock(
						PowerManager.FULL_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP
								| PowerManager.ON_AFTER_RELEASE, "WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null)
			wakeLock.release();
		// Clearing the field makes a second release() call do nothing.
		wakeLock = null;
	}
}
