// Stand-in for SquareCamera (com.desmond:SquareCamera, not served): takes a photo with the
// device's camera app, crops it to a centred square, saves it as a JPEG file and returns the
// file's Uri as the result's data (RESULT_CANCELED when no photo was taken).
package com.desmond.squarecamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {

    private static final String TAG = "SquareCamera";
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "no camera app", e);
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the "data" extra,
        // so the saved square is thumbnail-sized, unlike SquareCamera, which takes the photo on
        // its own camera screen.
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int side = Math.min(photo.getWidth(), photo.getHeight());
        Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2,
                (photo.getHeight() - side) / 2, side, side);
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "could not save the photo", e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
