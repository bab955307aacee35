// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served): the details of one POI.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
