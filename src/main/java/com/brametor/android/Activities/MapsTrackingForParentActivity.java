/*
 * Shows an owner a walk on a Google map, either by following a live walk through two Firestore
 * snapshot listeners or by drawing a finished walk from a single query. onCreate reads the intent
 * extras. Once the map is ready, onMapReady picks the mode, and WALKID wins over the request and
 * job pair. In live mode followWalkStatus watches the status documents, and each time their walkId
 * changes, followWalk replaces its points listener with one on the new walk. Both modes end in
 * setPoints, which replaces the shared points list and redraws everything through drawWalk.
 * onDestroy removes both listeners.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The owner's view of a dog walk on a map, read from what MapsTrackingActivity writes to Firestore:
 * "walk_status" (one document per request and job: isWalking, walkId, sitterName) and "walks" (the
 * walk's points: location, createdDate, annotationType "0" track, "1" pee, "2" poop).
 * Live walk (DOG_WALKING_PARENT_REQUESTID and DOG_WALKING_PARENT_JOBID, from the walk notification):
 * the job's walk status and the points of its current walk are followed as they change.
 * Past walk (WALKID, from the walk list): that walk's points are drawn once.
 * The map shows the route, the pee and poop marks and the walker's last position, with the walk's
 * distance and duration.
 */
public class MapsTrackingForParentActivity extends AppCompatActivity implements ConstantUtil {

    private static final String TAG = "MapsTrackingForParent";

    FirebaseFirestore db;
    GoogleMap mMap;
    TextView statusText, distanceText, durationText, peeText, poopText;

    String requestId, jobId, walkId, sitterName;
    /**
     * walking mirrors isWalking from the last status document read and feeds showStatus;
     * fromNotification only changes what back does.
     */
    boolean fromNotification = false, walking = false;
    /**
     * The walkId whose points listener is current; followWalk's callback compares against it, so
     * events for any older walk are dropped.
     */
    String listenedWalkId;
    ListenerRegistration statusRegistration, walkRegistration;
    /**
     * Raw point documents in createdDate order, as last delivered; setPoints always replaces the
     * whole list and never appends to it.
     */
    List<Map<String, Object>> points = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_tracking_parent);

        // Portrait is requested on every version except exactly O (API 26), where neither branch
        // runs and the orientation is left as it is.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        statusText = (TextView) findViewById(R.id.parent_walk_status);
        distanceText = (TextView) findViewById(R.id.parent_walk_distance);
        durationText = (TextView) findViewById(R.id.parent_walk_duration);
        peeText = (TextView) findViewById(R.id.parent_walk_pee);
        poopText = (TextView) findViewById(R.id.parent_walk_poop);

        // Any of these extras may be null; together they decide the mode later, in onMapReady.
        requestId = getIntent().getStringExtra("DOG_WALKING_PARENT_REQUESTID");
        jobId = getIntent().getStringExtra("DOG_WALKING_PARENT_JOBID");
        sitterName = getIntent().getStringExtra("DOG_WALKING_PARENT_USERNAME");
        fromNotification = getIntent().getBooleanExtra("DOG_WALKING_FROM_NOTIFICATION_BACKGROUND", false);
        walkId = getIntent().getStringExtra("WALKID");

        // getSupportActionBar can return null when the theme has no action bar; the catch keeps
        // that from ending onCreate.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(sitterName != null ? sitterName : getString(R.string.parent_walk_title));
        } catch (Exception e) {
            e.printStackTrace();
        }

        db = FirebaseFirestore.getInstance();

        // Nothing loads before the map exists: drawWalk returns early while mMap is null, so the
        // first draw and the Firestore reads start in onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.parent_map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                // Draws the still-empty points list, so the totals read 0 and the status text
                // shows the empty message before any data arrives.
                drawWalk();
                // A past walk takes precedence. With neither WALKID nor both request and job ids,
                // nothing is loaded and the screen stays empty.
                if (walkId != null) {
                    loadPastWalk(walkId);
                } else if (requestId != null && jobId != null) {
                    followWalkStatus();
                }
            }
        });
    }

    /**
     * "42" becomes Integer 42, so whereEqualTo compares against a number rather than the string.
     * Anything that does not parse, such as "a1", is used unchanged as a string.
     */
    private static Object idValue(String id) {
        try {
            return Integer.parseInt(id);
        } catch (Exception e) {
            return id;
        }
    }

    /**
     * The job's walk status: whether a walk is on and which one. Each change of walk starts
     * following that walk's points.
     */
    private void followWalkStatus() {
        // Every event carries all matching documents. When there is more than one, the last one
        // read decides walking, and every new walkId met restarts followWalk.
        statusRegistration = db.collection("walk_status")
                .whereEqualTo("requestId", idValue(requestId))
                .whereEqualTo("taskId", idValue(jobId))
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
                        // An error or a closing activity ends the event without touching walking,
                        // the title or the points listener.
                        if (error != null || value == null || isFinishing()) {
                            Log.e(TAG, "walk_status: " + error);
                            return;
                        }
                        for (QueryDocumentSnapshot document : value) {
                            Map<String, Object> data = document.getData();
                            walking = Boolean.TRUE.equals(data.get("isWalking"));
                            // The title comes from the status document only when the intent gave
                            // no name; once set, it is never replaced.
                            if (data.get("sitterName") != null && sitterName == null) {
                                sitterName = data.get("sitterName").toString();
                                try {
                                    getSupportActionBar().setTitle(sitterName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Object id = data.get("walkId");
                            // Only a change of walkId subscribes again; the same id arriving again
                            // leaves the current points listener in place.
                            if (id != null && !id.toString().equals(listenedWalkId)) {
                                listenedWalkId = id.toString();
                                followWalk(listenedWalkId);
                            }
                        }
                        // Runs even when no document matched, so a switch to not walking updates
                        // the text at once.
                        showStatus();
                    }
                });
    }

    private void followWalk(final String id) {
        // Removing the old listener first keeps at most one points listener alive; the id check in
        // the callback also drops any event that still arrives for an older walk.
        if (walkRegistration != null) {
            walkRegistration.remove();
        }
        // Ordering by createdDate keeps the points in time order, which drawWalk relies on for the
        // route line, the distance sum and the first-to-last duration.
        walkRegistration = db.collection("walks")
                .whereEqualTo("walkId", id)
                .orderBy("createdDate")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
                        // Only the walk currently followed is drawn.
                        if (error != null || value == null || !id.equals(listenedWalkId) || isFinishing()) {
                            return;
                        }
                        setPoints(value);
                    }
                });
    }

    /**
     * A one-off read: no listener is kept, so later changes to this walk are not shown.
     */
    private void loadPastWalk(String id) {
        db.collection("walks")
                .whereEqualTo("walkId", id)
                .orderBy("createdDate")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            // A past walk is never live, so the status text can only be the ended
                            // message or the empty one.
                            walking = false;
                            setPoints(task.getResult());
                            showStatus();
                        } else {
                            Log.e(TAG, "walks: " + task.getException());
                        }
                    }
                });
    }

    /**
     * Replaces rather than merges, because each snapshot holds the whole walk; the list always
     * equals the latest result.
     */
    private void setPoints(QuerySnapshot snapshot) {
        points.clear();
        for (QueryDocumentSnapshot document : snapshot) {
            points.add(document.getData());
        }
        drawWalk();
    }

    /**
     * A point without a GeoPoint location gives null, and drawWalk then skips it completely: no
     * distance, mark or time.
     */
    private static LatLng latLngOf(Map<String, Object> point) {
        Object location = point.get("location");
        if (location instanceof GeoPoint) {
            return new LatLng(((GeoPoint) location).getLatitude(), ((GeoPoint) location).getLongitude());
        }
        return null;
    }

    /**
     * createdDate may arrive as a Date or a Firestore Timestamp; -1 marks a missing or other
     * value, and drawWalk ignores it when timing the walk.
     */
    private static long timeOf(Map<String, Object> point) {
        Object created = point.get("createdDate");
        if (created instanceof Date) {
            return ((Date) created).getTime();
        }
        if (created instanceof Timestamp) {
            return ((Timestamp) created).toDate().getTime();
        }
        return -1;
    }

    /**
     * Route, marks, last position, and the totals: distance as the sum of the straight lines
     * between consecutive points, duration from the first to the last point.
     */
    private void drawWalk() {
        if (mMap == null) {
            return;
        }
        // Clears the previous draw's markers and line, since every draw rebuilds the map from the
        // whole points list.
        mMap.clear();
        PolylineOptions route = new PolylineOptions().color(Color.BLUE).width(8f).geodesic(true);
        LatLng last = null;
        float distance = 0f;
        int pee = 0, poop = 0;
        long start = -1, end = -1;
        for (Map<String, Object> point : points) {
            LatLng position = latLngOf(point);
            if (position == null) {
                continue;
            }
            if (last != null) {
                float[] result = new float[1];
                // Straight-line distance from the previous kept point. For example, legs of 300 m
                // and 450 m sum to 750 m. The first point adds nothing because last is still null.
                Location.distanceBetween(last.latitude, last.longitude, position.latitude, position.longitude, result);
                distance += result[0];
            }
            route.add(position);
            last = position;

            // A missing annotationType counts as a plain track point ("0"); every point, marked or
            // not, is added to the route.
            String type = point.get("annotationType") != null ? point.get("annotationType").toString() : "0";
            if (type.equals("1")) {
                pee++;
                mMap.addMarker(new MarkerOptions().position(position).title(getString(R.string.pee)));
            } else if (type.equals("2")) {
                poop++;
                mMap.addMarker(new MarkerOptions().position(position).title(getString(R.string.poop)));
            }

            // start takes the first valid time and end the last, so the duration depends on the
            // query's createdDate order.
            long time = timeOf(point);
            if (time >= 0) {
                if (start < 0) {
                    start = time;
                }
                end = time;
            }
        }
        mMap.addPolyline(route);
        // The newest point gets the walker marker and the camera; when no point has a position,
        // the camera is left where it was.
        if (last != null) {
            mMap.addMarker(new MarkerOptions().position(last).title(sitterName != null ? sitterName : getString(R.string.parent_walk_title)));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last, 16f));
        }

        DecimalFormat df = new DecimalFormat("0.00");
        // For example, 1234.5 m shows as "1.23" km through the 0.00 pattern, while 999.6 m stays
        // in metres and rounds to 1000.
        if (distance >= 1000) {
            distanceText.setText(df.format(distance / 1000f) + " " + getString(R.string.walk_distance_km));
        } else {
            distanceText.setText(Math.round(distance) + " " + getString(R.string.walk_distance_meter));
        }
        // With no timed point the duration is 0. For example, points 150000 ms apart give 150 s,
        // shown as 2 min because minutes are truncated; 45 s stays in seconds.
        long seconds = start >= 0 ? (end - start) / 1000 : 0;
        if (seconds >= 60) {
            durationText.setText((seconds / 60) + " " + getString(R.string.walk_duration_min));
        } else {
            durationText.setText(seconds + " " + getString(R.string.walk_duration_sec));
        }
        peeText.setText(getString(R.string.pee) + ": " + pee);
        poopText.setText(getString(R.string.poop) + ": " + poop);
        // Called again because each redraw can change whether points is empty.
        showStatus();
    }

    private void showStatus() {
        // The empty message appears only with no points and no live walk; a live walk with no
        // points yet already shows as live.
        if (points.isEmpty() && !walking) {
            statusText.setText(R.string.pet_walk_list_empty_parent);
        } else {
            statusText.setText(walking ? R.string.parent_walk_live : R.string.parent_walk_ended);
        }
    }

    @Override
    protected void onDestroy() {
        // Snapshot listeners stay active until removed, so both are removed here to stop events
        // after the activity is gone.
        if (statusRegistration != null) {
            statusRegistration.remove();
            statusRegistration = null;
        }
        if (walkRegistration != null) {
            walkRegistration.remove();
            walkRegistration = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and any other menu item behave like back.
        onBackPressed();
        return true;
    }

    /**
     * Opened from a notification there is no screen behind this one, so back goes into the app.
     */
    @Override
    public void onBackPressed() {
        // The landing screen is started only when the screen was opened from a notification and is
        // alone in its task; otherwise back behaves normally, even with fromNotification set.
        if (fromNotification && isTaskRoot()) {
            Intent intent = new Intent(this, FirstLandingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
        // The reverse animation runs on both paths.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
