// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served): one page of a POI search; the
// list is null when nothing was found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

    private final List<PoiInfo> allPoi;

    PoiResult(List<PoiInfo> allPoi) {
        this.allPoi = allPoi;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    /**
     * Counts this page only; the SDK counts the POIs of all pages.
     */
    public int getTotalPoiNum() {
        return allPoi == null ? 0 : allPoi.size();
    }
}
