// Stand-in for Google Play services Maps (play-services-maps; served only as AndroidX builds): a
// circle on a map, kept in its map's circle list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final CircleOptions options;

    /** Made by GoogleMap.addCircle; map is the map's circle list. */
    public Circle(CircleOptions options, List<Circle> map) {
        if (options.getCenter() == null) {
            throw new IllegalArgumentException("no center");
        }
        this.options = options;
        map.add(this);
    }
}
