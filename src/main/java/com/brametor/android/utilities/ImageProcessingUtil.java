/*
 * Prepares images for upload and converts between bitmaps, files and Uris. compress first shrinks
 * a file by power-of-two subsampling while decoding, then scales it exactly to MAX_SIDE and writes
 * a JPEG into the activity's cache directory. The static helpers save bitmaps to files, resolve
 * content Uris to file paths through MediaStore, and rescale bitmaps to a given height. Failures
 * return the input instead of throwing, so callers get a usable path back for any non-null input.
 */
package com.brametor.android.utilities;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks picked pictures before upload and turns bitmaps into files.
 */
public class ImageProcessingUtil {

    // Longest side of a compressed upload.
    private static final int MAX_SIDE = 1080;

    /**
     * Supplies the cache directory that compress writes into.
     */
    private final Activity activity;

    public ImageProcessingUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * A copy of the picture at most MAX_SIDE pixels on its longest side, JPEG quality 60, in the
     * app's cache; returns its path, or the original path when the picture cannot be read.
     */
    public String compressImage(String imagePath) {
        return compress(imagePath, 60);
    }

    /**
     * As compressImage, at JPEG quality 80 (identity documents, which must stay readable).
     */
    public String compressImage80(String imagePath) {
        return compress(imagePath, 80);
    }

    private String compress(String imagePath, int quality) {
        if (imagePath == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this decode only fills bounds.outWidth and outHeight
            // and loads no pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, bounds);
            int sample = 1;
            // Doubles sample while one more halving still leaves a side at least MAX_SIDE long.
            // For 4000x3000: 4000/2=2000 ≥ 1080 gives sample 2; then 4000/4=1000 and 3000/4=750
            // are both below 1080, so the loop stops and the image decodes at about 2000x1500.
            // When the bounds could not be read the loop does not run, and the null decode below
            // returns the original path.
            while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (bitmap == null) {
                return imagePath;
            }
            int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longest > MAX_SIDE) {
                // Exact final scale. For 2000x1500 the scale is 1080/2000=0.54, giving 1080x810. A
                // picture whose longest side is already at most MAX_SIDE is written without
                // resizing.
                float scale = MAX_SIDE / (float) longest;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            // The millisecond timestamp gives each call its own file name in the cache directory.
            File out = new File(activity.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            stream.flush();
            stream.close();
            return out.getAbsolutePath();
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return imagePath;
        }
    }

    /**
     * Saves the bitmap as a JPEG file and returns its file Uri (whose getPath() is the file).
     */
    public static Uri getImageUri(Activity activity, Bitmap bitmap) {
        // CameraHelper.getFile does the writing. The file name is the current time in milliseconds
        // plus ".jpg".
        File file = CameraHelper.getFile(bitmap, System.currentTimeMillis() + ".jpg", activity);
        return Uri.fromFile(file);
    }

    /**
     * The file path behind a content Uri (given as text); a plain path or file Uri gives its path.
     */
    public static String getRealPathFromURI(Activity activity, String uriOrPath) {
        if (uriOrPath == null) {
            return null;
        }
        Uri uri = Uri.parse(uriOrPath);
        // A plain path parses with no scheme, and a file: Uri has the scheme "file". Both return
        // the Uri's path, or the input text when that path is null.
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath() != null ? uri.getPath() : uriOrPath;
        }
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column, which holds a file path. If the column is
            // missing, getColumnIndexOrThrow throws, which is caught here. A missing column, an
            // empty cursor or a null cursor all end in returning the input text.
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return from inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return uriOrPath;
    }

    /**
     * The bitmap scaled to the given height, keeping its proportions; null stays null.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int reqHeight) {
        // A zero height would divide by zero below, and a non-positive target height would make
        // createScaledBitmap throw, so in those cases the bitmap is returned unchanged.
        if (bitmap == null || bitmap.getHeight() == 0 || reqHeight <= 0) {
            return bitmap;
        }
        // Keeps the aspect ratio. A 400x300 bitmap at height 150 becomes 400*(150/300)=200 wide.
        // Math.max keeps a very narrow image at least 1 pixel wide.
        int width = Math.max(1, Math.round(bitmap.getWidth() * (reqHeight / (float) bitmap.getHeight())));
        return Bitmap.createScaledBitmap(bitmap, width, reqHeight, true);
    }
}
