// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): the error of
// a failed Firestore operation.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {

    /**
     * Unlike Firestore's exception, this one carries no Code and has no getCode().
     */
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
