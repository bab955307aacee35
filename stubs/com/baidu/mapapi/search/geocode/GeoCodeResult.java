// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served): the result of a forward geocode.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
