// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid, not served): its logging helper,
// passing to android.util.Log under the tag given.
package com.activeandroid.util;

public final class Log {
    private Log() {
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
