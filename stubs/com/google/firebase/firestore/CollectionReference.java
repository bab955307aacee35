// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): a collection,
// queried as a whole or written to by adding documents with new ids.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        String id = firestore.newDocumentId();
        firestore.add(collection, id, data);
        // The Task is already complete, while the library's completes only once the server has the
        // write.
        return Tasks.forResult(new DocumentReference(firestore, collection, id));
    }

    public DocumentReference document(String documentPath) {
        if (documentPath == null || documentPath.isEmpty()) {
            throw new IllegalArgumentException("Provided document path must not be null or empty.");
        }
        return new DocumentReference(firestore, collection, documentPath);
    }
}
