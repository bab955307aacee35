// Stand-in for Google Play services Maps (play-services-maps; served only as AndroidX builds): a
// marker on a map, kept in its map's marker list until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker; map is the map's marker list, which holds it until remove(). */
    public Marker(MarkerOptions options, List<Marker> map) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position");
        }
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        map.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        map.remove(this);
    }
}
