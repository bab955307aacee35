/*
 * Starts a camera screen for a result under the caller's request code, so the captured picture
 * comes back through the caller's onActivityResult with that code.
 */
package com.brametor.android.utilities.OpenCameraAndGallery.Camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import com.desmond.squarecamera.CameraActivity;

public class Camera {

    public static void OpenCamera(final Activity activity, final int REQUEST_CODE) {
        try {

            // Oppo devices on Android 5.x use the system camera app
            if ("oppo".equalsIgnoreCase(Build.MANUFACTURER) && (android.os.Build.VERSION.SDK_INT == 22 || android.os.Build.VERSION.SDK_INT == 21)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                activity.startActivityForResult(intent, REQUEST_CODE);
            } else {
                // Every other device uses the square camera library's activity inside this app.
                Intent intent = new Intent(activity, CameraActivity.class);

                activity.startActivityForResult(intent, REQUEST_CODE);

            }
        } catch (Exception ex) {
            // A failed launch is only printed, so the caller gets no result for its request code.
            ex.printStackTrace();
        }
    }

    /**
     * Always opens the library's camera activity and skips the manufacturer check that OpenCamera
     * makes.
     */
    public static void OpenCameraOnly(final Activity activity, final int REQUEST_CODE) {
        try {

                Intent intent = new Intent(activity, CameraActivity.class);

                activity.startActivityForResult(intent, REQUEST_CODE);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
