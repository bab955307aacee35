// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served): builds map status changes; a
// null position gives no change (null), as the SDK does.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        if (status == null) {
            return null;
        }
        return new MapStatusUpdate(status.hasTarget ? status.target : null,
                status.hasZoom ? status.zoom : null);
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return latLng == null ? null : new MapStatusUpdate(latLng, null);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return latLng == null ? null : new MapStatusUpdate(latLng, zoom);
    }
}
