// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper, not served):
// the crop screen. It shows the image with the library's initial crop window (the image less 10%
// on each side, with 3x3 guidelines when they are ON); "Crop" saves that part of the image as a
// JPEG in the cache directory and returns its Uri (RESULT_OK), "Cancel" or back returns
// RESULT_CANCELED, and an image that cannot be read returns code 204 with the error. The crop
// window cannot be dragged.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private static final int RESULT_ERROR_CODE = 204;
    private static final float WINDOW_PADDING = 0.1f;
    private static final int MAX_SIDE = 2048;

    private Uri source;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        try {
            bitmap = load(source);
        } catch (IOException | RuntimeException e) {
            finishWith(RESULT_ERROR_CODE, new CropImage.ActivityResult(source, null, String.valueOf(e)));
            return;
        }
        // Only ON draws the guidelines; ON_TOUCH, which the library shows while the window is
        // being moved, draws none here, since this window never takes a touch.
        boolean guidelines = CropImageView.Guidelines.ON.name()
                .equals(getIntent().getStringExtra(CropImage.CROP_IMAGE_EXTRA_GUIDELINES));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.BLACK);

        FrameLayout frame = new FrameLayout(this);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        frame.addView(image, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(new CropWindow(this, image, guidelines), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        content.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        buttons.addView(crop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(buttons);
        setContentView(content);
    }

    private Bitmap load(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no image to crop");
        }
        // The image is decoded as stored, without being turned by its EXIF orientation as the
        // library does.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("cannot decode image " + uri);
        }
        return decoded;
    }

    private static Rect window(int width, int height) {
        int dx = Math.round(width * WINDOW_PADDING);
        int dy = Math.round(height * WINDOW_PADDING);
        return new Rect(dx, dy, Math.max(dx + 1, width - dx), Math.max(dy + 1, height - dy));
    }

    private void crop() {
        Rect window = window(bitmap.getWidth(), bitmap.getHeight());
        // The crop is cut from the down-sampled bitmap, so an image over 2048 px on its longer
        // side comes out at reduced size, whereas the library crops from the image at full
        // resolution.
        Bitmap cropped = Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
        File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finishWith(RESULT_ERROR_CODE, new CropImage.ActivityResult(source, null, String.valueOf(e)));
            return;
        }
        finishWith(RESULT_OK, new CropImage.ActivityResult(source, Uri.fromFile(file), null));
    }

    private void finishWith(int resultCode, CropImage.ActivityResult result) {
        setResult(resultCode, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result));
        finish();
    }

    /** Draws the crop window over the shown image: shaded outside, a frame and the guidelines. */
    private final class CropWindow extends View {
        private final ImageView image;
        private final boolean guidelines;
        private final Paint shade = new Paint();
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

        CropWindow(Context context, ImageView image, boolean guidelines) {
            super(context);
            this.image = image;
            this.guidelines = guidelines;
            shade.setColor(0x99000000);
            line.setColor(Color.WHITE);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(2f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF shown = new RectF(window(bitmap.getWidth(), bitmap.getHeight()));
            image.getImageMatrix().mapRect(shown);
            shown.offset(image.getPaddingLeft(), image.getPaddingTop());
            canvas.drawRect(0, 0, getWidth(), shown.top, shade);
            canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), shade);
            canvas.drawRect(0, shown.top, shown.left, shown.bottom, shade);
            canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, shade);
            canvas.drawRect(shown, line);
            if (guidelines) {
                for (int i = 1; i < 3; i++) {
                    float x = shown.left + shown.width() * i / 3;
                    float y = shown.top + shown.height() * i / 3;
                    canvas.drawLine(x, shown.top, x, shown.bottom, line);
                    canvas.drawLine(shown.left, y, shown.right, y, line);
                }
            }
        }
    }
}
