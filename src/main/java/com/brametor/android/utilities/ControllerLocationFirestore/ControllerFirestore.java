/*
 * Receives walk data from Firestore and keeps it in static fields for map screens to read.
 * CheckDataFirestore handles the one-shot walk_status query. When exactly one document reports
 * isWalking as "true", it starts the live walks listener with that document's walkId. Each
 * snapshot from that listener goes to ConvertWalksFirestore, which appends every newly added
 * location to points and to the two MyApplication lists, and sorts annotated ones into
 * poopLocation or peepLocation. All state is static and shared, so the getters return whatever the
 * latest snapshots left behind.
 */
package com.brametor.android.utilities.ControllerLocationFirestore;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.QuerySnapshot;
import com.brametor.android.MyApplication;
import com.brametor.android.utilities.ControllerLocationFirestore.FirestoreCollection.FirebaseFirestoreCollection;

import java.util.ArrayList;

public class ControllerFirestore {
    /**
     * Location read from the latest ADDED change. If the cast or the read fails, it keeps its
     * previous value, and both branches below still read from it.
     */
    public static GeoPoint geoPoint;
    /**
     * Coordinates of the most recent point after the first one; they stay null until a second
     * ADDED change arrives.
     */
    public static Double latitude;
    public static Double longitude;
    /**
     * Coordinates of the first point, set once while firstTime is still false.
     */
    public static Double latitudeZero;
    public static Double longitudeZero;
    public static String annotationImage;
    /**
     * Every received point in arrival order, with the starting point included.
     */
    public static ArrayList<LatLng> points = new ArrayList<LatLng>();
    /**
     * Annotation code of the latest point after the first: "1" sends the point to poopLocation and
     * "2" to peepLocation; "0" and any other code add it to neither list.
     */
    public static String annotationType = "0";
    /**
     * False until the first ADDED change is handled; after that, every later change takes the else
     * branch, and nothing in this class sets it back.
     */
    public static boolean firstTime = false;
    public static String annotationTypeZero = "0";
    public static ArrayList<LatLng> poopLocation = new ArrayList<>();
    public static ArrayList<LatLng> peepLocation = new ArrayList<>();

    /**
     * Acts only on a successful query with exactly one result. Zero documents skip the loop
     * without logging, and two or more log "Not Have Data" once per document. isWalking is
     * compared as trimmed text, so both a boolean true and the string "true" match. A missing
     * field throws inside the try and the exception is printed.
     */
    public static void CheckDataFirestore(int requestId, int taskId, Task<QuerySnapshot> task) {
        try {
            if (task.isSuccessful()) {
                for (DocumentSnapshot document : task.getResult()) {
                    if (task.getResult().size() == 1) {
                        if (document.getData().get("isWalking").toString().trim().equals("true")) {
                            Log.e("ResultDocument", "isWalking = true");
                            // Starts the live walks listener, passing requestId and taskId on
                            // unchanged.
                            FirebaseFirestoreCollection.WalksFirestore(requestId, taskId, document.getData().get("walkId").toString());
                        } else {
                            Log.e("ResultDocument", "isWalking = false");
                        }
                    } else {
                        Log.e("ResultDocument", "Not Have Data");
                    }
                }
            } else {
                Log.d("DocumentReferenceParent", "Error getting documents: ", task.getException());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for each snapshot of the walks listener. Only ADDED changes are read, so MODIFIED and
     * REMOVED changes leave the lists as they were. Example from empty state: changes A, B and C
     * give points [A, B, C], take latitudeZero and longitudeZero from A, and leave latitude and
     * longitude at C.
     */
    public static void ConvertWalksFirestore(QuerySnapshot value, FirebaseFirestoreException e){
        try {
            // The null check comes first so the loop never dereferences a missing snapshot; both
            // exits only log.
            if (value == null) {
                Log.d("DocumentReferenceParent", "Listen failed.", e);
                return;
            }
            if (e != null) {
                Log.d("DocumentReferenceParent", "Listen failed.", e);
                return;
            }

            for (DocumentChange dc : value.getDocumentChanges()) {
                if (dc.getType().equals(DocumentChange.Type.ADDED)) {
                    try {
                        geoPoint = ((GeoPoint) dc.getDocument().getData().get("location"));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // The first point received is kept as the walk's starting location
                    if (!firstTime) {
                        try {
                            firstTime = true;
                            latitudeZero = geoPoint.getLatitude();
                            longitudeZero = geoPoint.getLongitude();
                            // The point is appended to all three lists before its annotation is
                            // read, so a missing annotationType still leaves it on the track but
                            // in neither annotation list.
                            points.add(new LatLng(latitudeZero, longitudeZero));
                            MyApplication.returnMaps = true;
                            MyApplication.saveLocationMaps.add(
                                    new LatLng(
                                            latitudeZero,
                                            longitudeZero));
                            MyApplication.saveLocationMapsOnBackground.add(
                                    new LatLng(
                                    latitudeZero,
                                    longitudeZero));
                            // The first point reads only annotationType; annotationImage keeps its
                            // previous value.
                            annotationTypeZero = dc.getDocument().getData().get("annotationType").toString();
                            if (annotationTypeZero.equals("1")) {
                                poopLocation.add(new LatLng(latitudeZero, longitudeZero));
                            } else if (annotationTypeZero.equals("2")) {
                                peepLocation.add(new LatLng(latitudeZero, longitudeZero));
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        try {
                            latitude = geoPoint.getLatitude();
                            longitude = geoPoint.getLongitude();
                            points.add(new LatLng(latitude, longitude));
                            MyApplication.returnMaps = true;
                            MyApplication.saveLocationMaps.add(
                                    new LatLng(
                                    latitude,
                                    longitude));
                            MyApplication.saveLocationMapsOnBackground.add(
                                    new LatLng(
                                            latitude,
                                            longitude));
                            // annotationImage is read before annotationType. A missing image field
                            // therefore throws before the type is read, and the point, already in
                            // points, goes to neither annotation list.
                            annotationImage = dc.getDocument().getData().get("annotationImage").toString();
                            annotationType = dc.getDocument().getData().get("annotationType").toString();
                            if (annotationType.equals("1")) {
                                poopLocation.add(new LatLng(latitude, longitude));
                            } else if (annotationType.equals("2")) {
                                peepLocation.add(new LatLng(latitude, longitude));
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }
            Log.e("CallingFirestore", "is calling...");
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    public static GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public static Double getLatitude() {
        return latitude;
    }

    public static Double getLongitude() {
        return longitude;
    }

    public static String getAnnotationImage() {
        return annotationImage;
    }

    /**
     * Returns the same list that ConvertWalksFirestore appends to, so a caller holding it sees
     * later points.
     */
    public static ArrayList<LatLng> getPoopLocation() {
        return poopLocation;
    }

    public static ArrayList<LatLng> getPeepLocation() {
        return peepLocation;
    }

    public static ArrayList<LatLng> getDataLocation() {
        return points;
    }

    /**
     * Stays null until the first ADDED change carries a readable location.
     */
    public static Double getLatitudeZero() {
        return latitudeZero;
    }

    public static Double getLongitudeZero() {
        return longitudeZero;
    }
}
