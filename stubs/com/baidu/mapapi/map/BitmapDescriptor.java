// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served): an image for the map (the code
// only passes null for the default location icon).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private BitmapDescriptor() {
    }
}
