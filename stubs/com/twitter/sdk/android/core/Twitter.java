// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core, not served; Twitter Kit is
// discontinued): initialising keeps the application context; the tweet composer needs no keys.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
