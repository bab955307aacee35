/*
 * Builds the two Firestore queries for a walk: a one-time read of walk_status and a live listener
 * on walks. WalkStatusFirestore is the entry point. Its result goes to
 * ControllerFirestore.CheckDataFirestore, which calls WalksFirestore only for an active walk.
 * Every snapshot of walks, ordered by createdDate, is passed to
 * ControllerFirestore.ConvertWalksFirestore.
 */
package com.brametor.android.utilities.ControllerLocationFirestore.FirestoreCollection;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.brametor.android.utilities.ControllerLocationFirestore.ControllerFirestore;

public class FirebaseFirestoreCollection {
    /**
     * One shared Firestore instance, obtained when the class is first loaded.
     */
    public static FirebaseFirestore db = FirebaseFirestore.getInstance();
    public static String TAG = "";
    public static Task<QuerySnapshot> querySnapshotTask;

    public static void WalkStatusFirestore(int requestId, int taskId) {
        // requestId and taskId are matched as numbers, so documents that store them as strings are
        // not returned.
        db.collection("walk_status")
                .whereEqualTo("requestId", requestId)
                .whereEqualTo("taskId", taskId)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                            ControllerFirestore.CheckDataFirestore(requestId, taskId, task);
                    }
                });
    }

    public static void WalksFirestore(int requestId, int taskId, String walkId) {
        // Uses a listener rather than a single read, so ConvertWalksFirestore runs again whenever
        // a matching walks document changes.
        db.collection("walks")
        .whereEqualTo("requestId", requestId)
        .whereEqualTo("taskId", taskId)
        .whereEqualTo("walkId", walkId)
        .orderBy("createdDate")
        .addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot value, FirebaseFirestoreException e) {
                ControllerFirestore.ConvertWalksFirestore(value, e);
            }
        });
    }
}
