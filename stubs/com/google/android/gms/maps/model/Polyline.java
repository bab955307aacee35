// Stand-in for Google Play services Maps (play-services-maps; served only as AndroidX builds): a
// line on a map, kept in its map's line list with a copy of its points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    /** Made by GoogleMap.addPolyline; map is the map's line list. */
    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.points = new ArrayList<>(options.getPoints());
        map.add(this);
    }
}
