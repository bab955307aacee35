// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): one document
// of a collection, whose fields can be updated.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Sets the given fields of the existing document; fails (NOT_FOUND) when there is none. */
    public Task<Void> update(Map<String, Object> data) {
        try {
            firestore.update(collection, id, data);
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }
}
