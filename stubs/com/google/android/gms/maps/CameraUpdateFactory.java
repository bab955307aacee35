// Stand-in for Google Play services Maps (play-services-maps; served only as AndroidX builds):
// camera moves to a position, to a point and zoom, or to fit a rectangle into the map view
// (Web Mercator, 256 dp tiles, zoom 2..21 as on Google Maps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    /**
     * These fixed limits of 2 and 21 clamp every zoom in this stub, whereas Google Maps takes the
     * maximum zoom from the map type and the place shown; for example, a requested zoom of 23 ends
     * at 21 here even where the real map could go closer.
     */
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                return new CameraPosition(latLng, clampZoom(zoom), current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                if (widthPx == 0 || heightPx == 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): "
                            + "Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                }
                double west = GoogleMap.worldX(bounds.southwest.longitude);
                double east = GoogleMap.worldX(bounds.northeast.longitude);
                if (east < west) {
                    east += 1;
                }
                double north = GoogleMap.worldY(bounds.northeast.latitude);
                double south = GoogleMap.worldY(bounds.southwest.latitude);
                double availableWidth = Math.max(1, widthPx - 2 * padding) / density;
                double availableHeight = Math.max(1, heightPx - 2 * padding) / density;
                double zoom = MAX_ZOOM;
                if (east - west > 0) {
                    zoom = Math.min(zoom, log2(availableWidth / (256 * (east - west))));
                }
                if (south - north > 0) {
                    zoom = Math.min(zoom, log2(availableHeight / (256 * (south - north))));
                }
                LatLng center = GoogleMap.fromWorld((west + east) / 2, (north + south) / 2);
                return new CameraPosition(center, clampZoom((float) zoom), 0, 0);
            }
        });
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
