/*
 * Works in two steps. doInBackground writes the file off the main thread and returns 1 or -1.
 * onPostExecute then stores that value in StatusCode on the main thread and hands the task to the
 * listener. Every failure path returns -1 instead of throwing, so the listener hears about
 * failures too.
 */
package com.brametor.android.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.brametor.android.interfaces.OnTaskCompleted;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the given bitmap as a PNG to the path passed at construction, creating missing folders.
 * StatusCode is 1 when the file was written and -1 otherwise; the listener receives this task to
 * read it, together with GetImagePath().
 */
public class SaveBitmapToSdcardTask extends AsyncTask<Bitmap, Void, Integer> {

    private final String DEBUG_TAG = "[RapidAssign/SaveBitmapToSdcardTask]";
    private String imagePath;
    private OnTaskCompleted listener;
    public int StatusCode;

    public SaveBitmapToSdcardTask(String imagePath, OnTaskCompleted listener) {
        this.imagePath = imagePath;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Bitmap... bitmaps) {
        // Only the first bitmap is written; a missing bitmap or path gives -1 without touching the
        // disk.
        if (bitmaps == null || bitmaps.length == 0 || bitmaps[0] == null || imagePath == null) {
            return -1;
        }
        FileOutputStream out = null;
        try {
            File file = new File(imagePath);
            File folder = file.getParentFile();
            // For imagePath /x/y/pic.png, folder /x/y is created, with its parents, if it is
            // absent; a bare file name has no parent folder and skips this step.
            if (folder != null && !folder.exists() && !folder.mkdirs()) {
                Log.e(DEBUG_TAG, "Cannot create " + folder);
                return -1;
            }
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored. compress returns false when
            // encoding fails, and that maps to -1.
            return bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out) ? 1 : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // StatusCode is set before the callback, because the listener reads it from this task.
        StatusCode = result;
        if (listener != null) {
            listener.onTaskCompleted(this);
        }
    }

    public String GetImagePath() {
        return imagePath;
    }
}
