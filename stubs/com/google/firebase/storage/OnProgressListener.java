// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage, not served):
// receives the progress of a running transfer.
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
