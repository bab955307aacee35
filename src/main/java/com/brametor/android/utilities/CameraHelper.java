/*
 * Holds one user-chosen picture and saves it for upload. selectImage launches the camera or
 * gallery with REQUEST_CAMERA or SELECT_FILE, and the activity must pass the returned Intent to
 * the matching result method. Both result paths read the picture through decode, which reads the
 * Uri twice to downsample, and then hand it to keep. keep replaces the held bitmap and writes a
 * fresh JPEG whose path goes into the shared MyApplication.path. Rotation and decodeAgain work on
 * that held bitmap and path, so they do nothing useful before a result has been kept.
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Lets the user take or pick one picture for a screen. selectImage asks camera or gallery; the
 * screen passes the result from onActivityResult (request code REQUEST_CAMERA or SELECT_FILE) to
 * onCaptureImageResult or onSelectFromGalleryResult. The picture is then held as a bitmap
 * (getBitmap) and saved as a JPEG file whose path is put in MyApplication.path, which the upload
 * code sends.
 */
public class CameraHelper {

    public final int REQUEST_CAMERA = 1100;
    public final int SELECT_FILE = 1101;

    // Longest side of the bitmap held in memory.
    private static final int MAX_SIDE = 1440;

    private final Activity activity;
    /**
     * Null until a decode succeeds; a later failed decode leaves it unchanged.
     */
    private Bitmap bitmap;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void selectImage() {
        final CharSequence[] items = {activity.getString(R.string.take_photo),
                activity.getString(R.string.choose_gallery), activity.getString(R.string.cancel)};
        try {
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.add_photo))
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Position 0 opens the camera and 1 the gallery; cancel (2) only
                            // dismisses.
                            if (item == 0) {
                                Camera.OpenCamera(activity, REQUEST_CAMERA);
                            } else if (item == 1) {
                                Gallery.OpenGalleryOnly(activity, SELECT_FILE);
                            }
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            // A failure to build or show the dialog is only printed, so no picker opens.
            e.printStackTrace();
        }
    }

    /**
     * The camera screen returns the photo's Uri; the system camera only a small bitmap in the
     * "data" extra.
     */
    public void onCaptureImageResult(Intent data) {
        if (data == null) {
            return;
        }
        Bitmap picture = null;
        if (data.getData() != null) {
            picture = decode(data.getData());
        } else {
            Bundle extras = data.getExtras();
            // A missing or non-bitmap "data" extra leaves picture null, which keep ignores.
            if (extras != null && extras.get("data") instanceof Bitmap) {
                picture = (Bitmap) extras.get("data");
            }
        }
        keep(picture);
    }

    public void onSelectFromGalleryResult(Intent data) {
        if (data == null || data.getData() == null) {
            return;
        }
        keep(decode(data.getData()));
    }

    /**
     * Reads the saved picture (MyApplication.path) again, e.g. when the first decode ran out of
     * memory, and returns it.
     */
    public Bitmap decodeAgain() {
        // Re-reads the file through the same downsampling decode. On failure the older bitmap (or
        // null) is returned, and MyApplication.path is not rewritten.
        if (MyApplication.path != null && !MyApplication.path.equals("")) {
            Bitmap picture = decode(Uri.fromFile(new File(MyApplication.path)));
            if (picture != null) {
                bitmap = picture;
            }
        }
        return bitmap;
    }

    public void rotateLeft() {
        rotate(-90);
    }

    public void rotateRight() {
        rotate(90);
    }

    private void rotate(float degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a filtered, rotated copy; 90 degrees swaps the sides, so 1440x1080 becomes
        // 1080x1440. keep then writes a new JPEG and moves MyApplication.path to it.
        keep(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    private void keep(Bitmap picture) {
        if (picture == null) {
            return;
        }
        bitmap = picture;
        // Each kept picture gets a new file, named by the current time in milliseconds.
        File file = getFile(picture, System.currentTimeMillis() + ".jpg", activity);
        MyApplication.path = file.getAbsolutePath();
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The first pass fills only outWidth/outHeight. The stream is reopened for the second
            // pass because the first one consumed it.
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            if (in != null) {
                in.close();
            }
            int sample = 1;
            // Doubles sample while a halved side would still reach MAX_SIDE. For 4000x3000: 4000/2
            // = 2000 >= 1440 gives 2; then 1000 and 750 are below, so the decode comes out about
            // 2000x1500. If the bounds pass failed, both sizes are -1 and sample stays 1.
            while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap picture = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
            return picture;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as a JPEG named fileName in the folder RapidAssignImages of the external
     * storage (the app's own files folder when that cannot be written) and returns the file.
     */
    public static File getFile(Bitmap bitmap, String fileName, Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "RapidAssignImages");
        // If the external folder neither exists nor can be created, the same folder name under the
        // internal files directory is used.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(context.getFilesDir(), "RapidAssignImages");
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On a write error, the save is retried once directly in the internal files directory
            // (not the subfolder), and that file is returned.
            try {
                File fallback = new File(context.getFilesDir(), fileName);
                FileOutputStream out = new FileOutputStream(fallback);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                return fallback;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Also reached when both writes threw; the first path is returned either way.
        return file;
    }
}
