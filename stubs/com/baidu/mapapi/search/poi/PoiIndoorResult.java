// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served): an indoor POI search result.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
