// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): receives
// snapshots (or an error) from a snapshot listener.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
