// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served): POI search goes to Baidu's
// search service, which is not reachable here, so each search is answered, on the main thread and
// after the caller returns (as the SDK does), with a result holding no POIs.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        // Only the keyword is checked, and city and paging go unread, while the SDK sends them
        // with the search.
        if (option == null || option.keyword == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(null));
                }
            }
        });
        return true;
    }
}
