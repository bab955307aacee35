// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): a sentinel
// put into a document's data; serverTimestamp() is replaced by the time of the write.
package com.google.firebase.firestore;

public abstract class FieldValue {

    FieldValue() {
    }

    static final class ServerTimestamp extends FieldValue {
    }

    public static FieldValue serverTimestamp() {
        return new ServerTimestamp();
    }
}
