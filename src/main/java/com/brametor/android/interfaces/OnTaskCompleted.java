package com.brametor.android.interfaces;

import android.os.AsyncTask;

/*
 * 
 * An interface to notify the class when the task is finished and returning
 * value to the class
 */
public interface OnTaskCompleted {
    /**
     * Raw AsyncTask type, so implementers cast to read its result.
     */
    void onTaskCompleted(AsyncTask task);
}
