/*
 * Replaces the calling thread's StrictMode policy with one permitting everything; it affects only
 * that thread and must run before the network calls.
 */
package com.brametor.android.utilities;

import android.os.StrictMode;

/**
 * Allows network calls on the calling (main) thread, which some screens and MapUtils make.
 */
public class StrictModeEnable {

    public static void run() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
}
