// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served): the map's centre and zoom. A
// Builder field left unset keeps the map's current value when the status is applied.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    final boolean hasTarget;
    final boolean hasZoom;

    MapStatus(LatLng target, float zoom, boolean hasTarget, boolean hasZoom) {
        this.target = target;
        this.zoom = zoom;
        this.hasTarget = hasTarget;
        this.hasZoom = hasZoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private boolean hasTarget;
        private boolean hasZoom;

        /**
         * Only zoom can be set on this Builder, unlike the SDK's, which can also set the target,
         * so a built status never moves the map's centre.
         */
        public Builder zoom(float zoom) {
            this.zoom = zoom;
            hasZoom = true;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, hasTarget, hasZoom);
        }
    }
}
