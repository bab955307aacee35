// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions, not served):
// the data a callable function returned.
package com.google.firebase.functions;

/**
 * Unlike the real class, this one has no getData(), and its private constructor is never called.
 */
public class HttpsCallableResult {

    private HttpsCallableResult() {
    }
}
