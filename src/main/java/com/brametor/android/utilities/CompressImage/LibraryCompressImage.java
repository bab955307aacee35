/*
 * Shrinks images with the Compressor library to a maximum width of 1080 and hands them to the next
 * screen. CompressFile and CompressBitmap return the result and also keep it in static fields. The
 * chat path writes the bitmap to a file through CameraHelper, compresses that file and opens
 * PreviewActivity for a result. The crop path reads the picked image from its content URI, writes
 * and compresses it, then opens the cropper. In both paths an IOException while compressing opens
 * nothing, while any other exception falls back to the uncompressed image.
 */
package com.brametor.android.utilities.CompressImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.brametor.android.Activities.PreviewActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.ImageUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

public class LibraryCompressImage {

    /**
     * Both fields keep the last successful result. After an IOException, a method returns null.
     */
    public static File compressedImageFile;
    public static Bitmap compressedImageBitmap;

    public static File CompressFile(Activity activity, String picture) {

        File actualImage = new File(picture);
        try {
            // Only the maximum width is set; every other Compressor setting keeps the library
            // default.
            compressedImageFile = new Compressor(activity)
                    .setMaxWidth(1080)
                    .compressToFile(actualImage);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return compressedImageFile;
    }


    public static Bitmap CompressBitmap(Context context, String picture) {

        File actualImage = new File(picture);
        try {
            compressedImageBitmap = new Compressor(context).setMaxWidth(1080).compressToBitmap(actualImage);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return compressedImageBitmap;
    }

    public static void ProcessCompressBitmapChat(final Activity activity, Bitmap bitmap, int requestCode) {

        try {

            final Bitmap bitmapImageCompress = bitmap;

            // The name is the current time in milliseconds plus ".jpg", for example
            // "1234567890123.jpg".
            String finalName = Long.valueOf(System.currentTimeMillis()).toString() + ".jpg";

            // Computed separately from the File that getFile returns, and this path, not photo's,
            // is what the preview receives.
            String filePath = Environment.getExternalStorageDirectory() + "/RapidAssignImages/" + finalName;
            File photo = CameraHelper.getFile(bitmap, finalName, activity);

            try {
                Compressor c = new Compressor(activity).setMaxWidth(1080);
                OpenPreviewImage(activity, requestCode, filePath, c.compressToBitmap(photo));
            } catch (IOException e) {
                // On an IOException no preview is opened at all.
                e.printStackTrace();
            } catch (Exception e) {
                // fall back to the uncompressed bitmap
                e.printStackTrace();
                OpenPreviewImage(activity, requestCode, filePath, bitmapImageCompress);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void OpenPreviewImage(Activity activity, int requestCode, String filePath, Bitmap bitmap) {

        try {


            // The bitmap reaches the preview through this static MyApplication field, and only the
            // path goes in the intent.
            MyApplication.chatImageBitmap = bitmap;
            Intent previewIntent = new Intent(activity, PreviewActivity.class);
            previewIntent.putExtra("FILEPATH_TO_UPLOAD", filePath);
            // The outcome comes back to the calling activity's onActivityResult under the caller's
            // requestCode.
            activity.startActivityForResult(previewIntent, requestCode);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void ProcessCompressFileCrop(Activity activity, Uri resultUri) {

        try {

            // Unlike the chat path, this name has no ".jpg" extension.
            String finalName = Long.valueOf(System.currentTimeMillis()).toString();

            // getBitmap reads the whole image from the content resolver, and if it throws, the
            // outer catch prints the error and no crop is opened.
            File mFileTemp = CameraHelper.getFile(MediaStore.Images.Media.getBitmap(activity.getContentResolver(), resultUri), finalName, activity);

            try {

                File compressedImageFile2 = new Compressor(activity)
                        .setMaxWidth(1080)
                        .compressToFile(mFileTemp);
                // Logs the compressed size in human-readable form.
                Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImageFile2.length()));

                OpenCrop(activity, Uri.fromFile(compressedImageFile2));
            } catch (IOException e) {
                // An IOException here opens no cropper.
                e.printStackTrace();
            } catch (Exception e) {
                // fall back to cropping the original image
                e.printStackTrace();
                OpenCrop(activity, resultUri);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void OpenCrop(Activity activity, Uri resultUri) {

        try {

            // The crop library delivers its result to the given activity's onActivityResult.
            CropImage.activity(resultUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
