// Stand-in for Google Play services Maps (play-services-maps; served only as AndroidX builds; the
// real map also needs Google Play services): a map kept in memory: its markers, circles, lines,
// camera and settings. Camera moves report to the camera listeners (posted to the main thread); a
// tap on the map view goes to the marker under it (within 24 dp) or else to the map-click listener
// with the tapped position
// (Web Mercator projection of the current camera); snapshot() draws the map view into a bitmap.
// No tiles are drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private static final float MARKER_TOUCH_DP = 24f;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM, 0, 0);
    private boolean myLocationEnabled;
    private View view;

    private OnCameraChangeListener cameraChangeListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCircleClickListener circleClickListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationClickListener myLocationClickListener;

    GoogleMap() {
    }

    /** The view the map is shown in: a plain FrameLayout that turns taps into map clicks. */
    View createView(Context context) {
        FrameLayout frame = new FrameLayout(context) {
            private float downX;
            private float downY;

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                            onTap(event.getX(), event.getY());
                        }
                        return true;
                    default:
                        return true;
                }
            }
        };
        view = frame;
        return frame;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(options, circles);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        move(update);
    }

    public void animateCamera(CameraUpdate update) {
        // Unlike the Maps SDK, which moves the camera smoothly over time, this jumps at once,
        // exactly as moveCamera does.
        move(update);
    }

    private void move(CameraUpdate update) {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        float density = view != null ? view.getResources().getDisplayMetrics().density : 1f;
        camera = update.move.apply(camera, width, height, density);
        final CameraPosition moved = camera;
        // as the map does: the listeners hear of the move on the main thread after the call returns
        handler.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(moved);
            }
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only the flag is stored. No location dot is drawn and no location permission is checked,
        // where the Maps SDK throws SecurityException without one. The my-location click listener
        // is never called here.
        myLocationEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        // Stored but never called here, since a tap only tests markers; the Maps SDK calls it when
        // a clickable circle is tapped.
        circleClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    /** Draws the map view into a bitmap and hands it over on the main thread (null before layout). */
    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                }
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    private void onTap(float x, float y) {
        float density = view.getResources().getDisplayMetrics().density;
        double scale = 256 * Math.pow(2, camera.zoom) * density;
        double centerX = worldX(camera.target.longitude);
        double centerY = worldY(camera.target.latitude);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            double mx = (worldX(marker.getPosition().longitude) - centerX) * scale + view.getWidth() / 2.0;
            double my = (worldY(marker.getPosition().latitude) - centerY) * scale + view.getHeight() / 2.0;
            if (Math.hypot(mx - x, my - y) <= MARKER_TOUCH_DP * density) {
                if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
                    return;
                }
                // A marker hit that no listener consumes falls through to the map-click listener
                // here. The Maps SDK instead centres the map on the marker and opens its info
                // window, with no map click.
                break;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromWorld(centerX + (x - view.getWidth() / 2.0) / scale,
                    centerY + (y - view.getHeight() / 2.0) / scale));
        }
    }

    /** Web Mercator x of a longitude, 0..1 across the world. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y of a latitude, 0 (north) .. 1 (south). */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        double longitude = x * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }
}
