// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions, not served):
// a named callable function. There is no Cloud Functions backend here, so every call fails with an
// exception saying so (and naming the function).
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        // The call fails with a plain FirebaseException, where the real SDK fails with a
        // FirebaseFunctionsException carrying a code.
        return Tasks.forException(new FirebaseException(
                "UNAVAILABLE: no Cloud Functions backend on this host for function '" + name + "'"));
    }
}
