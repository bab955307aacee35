// Stand-in for the Baidu Location SDK (com.baidu.location, not served): fixes come from Baidu's
// location service, which does not run here, so a started client reports no fix (its listeners
// are never called).
package com.baidu.location;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The option is kept but never read, so scan span, GPS and location mode change nothing here,
     * unlike the SDK, which applies them to its location requests.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        Log.i("BaiduLocation", "started for " + context.getPackageName()
                + ": no Baidu location service here, no fix will be reported");
    }

    public void stop() {
        started = false;
    }
}
