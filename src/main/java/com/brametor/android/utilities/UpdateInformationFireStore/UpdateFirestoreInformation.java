/*
 * Looks up the stored account's uuid and queries the "users" collection for documents whose uuid
 * field matches. A listener tied to the given activity then either adds one new document or
 * overwrites the same four fields on every match. The read and the write are separate steps, and
 * nothing is returned to the caller. Read failures are only logged.
 */
package com.brametor.android.utilities.UpdateInformationFireStore;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brametor.android.utilities.DbUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the signed-in user's name and avatar in the Firestore collection "users", one document
 * per user uuid, so the live walk screens can show who is walking.
 */
public class UpdateFirestoreInformation {

    private static final String TAG = "UpdateFirestore";

    /**
     * Updates the user's document, or adds it when there is none. Does nothing while no account
     * is stored.
     */
    public static void UpdateFireStore(Activity activity, final String avatarImage, final String username) {
        // An empty or null uuid means no account is stored, so the method returns before touching
        // Firestore.
        final String uuid = new DbUtils().getUuid();
        if (uuid == null || uuid.equals("")) {
            return;
        }
        try {
            final CollectionReference users = FirebaseFirestore.getInstance().collection("users");
            // The query matches on the uuid field, not the document id, so documents get generated
            // ids from add. The query can also return several documents.
            users.whereEqualTo("uuid", uuid)
                    .get()
                    .addOnCompleteListener(activity, new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (!task.isSuccessful() || task.getResult() == null) {
                                Log.w(TAG, "Error reading user document", task.getException());
                                return;
                            }
                            Map<String, Object> data = new HashMap<>();
                            data.put("uuid", uuid);
                            data.put("avatarImage", avatarImage);
                            data.put("username", username);
                            // The server fills in this timestamp at write time; the device clock
                            // is not used.
                            data.put("modifiedDate", FieldValue.serverTimestamp());
                            // No match adds a document with a generated id. Otherwise every
                            // matching document gets the same four fields, so any duplicates stay
                            // in step.
                            if (task.getResult().isEmpty()) {
                                users.add(data);
                            } else {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    users.document(document.getId()).update(data);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building and starting the query reach here; the
            // listener runs later, outside this try.
            e.printStackTrace();
        }
    }
}
