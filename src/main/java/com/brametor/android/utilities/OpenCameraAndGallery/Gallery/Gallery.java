/*
 * Three launchers for picking images. They differ in the intent action, in whether several images
 * may be chosen, and in whether a chooser is shown. Each method only starts the picker and
 * returns; the result arrives later in the activity. If no app can handle the intent, or the
 * launch fails for any other reason, the error is printed and swallowed, so the activity gets no
 * result.
 */
package com.brametor.android.utilities.OpenCameraAndGallery.Gallery;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the device gallery. The picked image(s) come back in activity.onActivityResult with
 * REQUEST_CODE: one image as data.getData(), several (OpenGallery) in data.getClipData().
 */
public class Gallery {

    /**
     * One or more images.
     */
    public static void OpenGallery(final Activity activity, final int REQUEST_CODE) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Only this launcher asks for multiple selection, so its result handler must check
            // getClipData() as well as getData().
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // CATEGORY_OPENABLE limits the results to content that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One image, from the gallery app.
     */
    public static void OpenGalleryOnly(final Activity activity, final int REQUEST_CODE) {
        try {
            // ACTION_PICK on the external images collection returns a MediaStore content Uri for
            // the chosen image.
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One image, from any app that offers images (the user chooses the app).
     */
    public static void OpenGalleryWithAnother(final Activity activity, final int REQUEST_CODE) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The chooser has a null title and makes the user pick an app each time instead of
            // using a default.
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
