// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served): the
// actions are not sent to Google; their start and end are written to the log.
package com.google.firebase.appindexing;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUserActions {

    private static final String TAG = "FirebaseUserActions";
    private static FirebaseUserActions instance;

    private FirebaseUserActions() {
    }

    public static synchronized FirebaseUserActions getInstance() {
        if (instance == null) {
            instance = new FirebaseUserActions();
        }
        return instance;
    }

    public Task<Void> start(Action action) {
        Log.i(TAG, "start " + action);
        return Tasks.forResult(null);
    }

    public Task<Void> end(Action action) {
        Log.i(TAG, "end " + action);
        return Tasks.forResult(null);
    }
}
