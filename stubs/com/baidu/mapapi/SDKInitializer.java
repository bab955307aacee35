// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served): initialising keeps the
// application context; the map stand-ins need nothing else.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
