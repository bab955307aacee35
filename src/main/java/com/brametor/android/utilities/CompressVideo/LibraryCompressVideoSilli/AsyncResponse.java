/*
 * Callback that receives the string result of a finished background task.
 */
package com.brametor.android.utilities.CompressVideo.LibraryCompressVideoSilli;

public interface AsyncResponse {
    void processFinish(String output);
}
