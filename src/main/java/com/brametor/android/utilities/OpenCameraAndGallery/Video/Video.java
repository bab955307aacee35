/*
 * Starts the camera app's video recorder with an output file chosen here, and keeps that file's
 * path in a static field so the result handler can find it. The calls must come in order:
 * OpenCameraVideo, then the activity's onActivityResult, then getVideoPath. Calling
 * OpenCameraVideo a second time before reading the path replaces the path.
 */
package com.brametor.android.utilities.OpenCameraAndGallery.Video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Records a video with the camera app into a file of the app; getVideoPath gives that file's
 * path once the recording has come back to onActivityResult with REQUEST_CODE.
 */
public class Video {

    /**
     * Static and shared by all callers. It holds only the most recent file, and its value is lost
     * if the process is restarted.
     */
    private static String videoPath;

    public static void OpenCameraVideo(final Activity activity, final int REQUEST_CODE) {
        // Uses the app-specific external Movies directory, or the internal files directory when
        // getExternalFilesDir returns null because external storage is unavailable.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        videoPath = file.getAbsolutePath();

        Uri uri;
        // getUriForFile throws when the authority is not configured or the file lies outside the
        // provider's paths. A raw file Uri is then used instead.
        try {
            // The app's FileProvider (GenericFileProvider) shares the file with the camera app.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } catch (Exception e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write into the file through the provider Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Path of the last recording started by OpenCameraVideo, null before the first.
     */
    public static String getVideoPath() {
        return videoPath;
    }

    /**
     * The size of the file, e.g. "3.42 MB", for the log.
     */
    public static String calculateCompress(String path) {
        if (path == null) {
            return "no file";
        }
        File file = new File(path);
        // length() is 0 for a missing file, which prints "0.00 MB". For example, 3,586,129 bytes /
        // 1,048,576 gives "3.42 MB". Locale.US keeps the decimal point a dot.
        return String.format(Locale.US, "%.2f MB", file.length() / (1024f * 1024f));
    }
}
