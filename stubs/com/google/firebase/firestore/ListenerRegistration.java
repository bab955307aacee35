// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): what a
// snapshot listener hands back; remove() stops its updates.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
