// Stand-in for the Baidu Push SDK (com.baidu.android.pushservice, not served): there is no Baidu
// push server here, so starting push work only records the request in the log.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("BaiduPush", "startWork(" + loginType + ", " + apiKey + ") for "
                + context.getPackageName() + ": no push service on this host");
    }
}
