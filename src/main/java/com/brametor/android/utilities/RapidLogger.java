/*
 * Forwards tag and message to android.util.Log at debug or error level; String.valueOf turns a
 * null tag, as well as a null message, into the text "null".
 */
package com.brametor.android.utilities;

import android.util.Log;

/**
 * Log wrapper used by the tasks. A null message is logged as the text "null", since
 * android.util.Log refuses a null message.
 */
public class RapidLogger {

    public static void d(String tag, String message) {
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(String.valueOf(tag), String.valueOf(message));
    }
}
