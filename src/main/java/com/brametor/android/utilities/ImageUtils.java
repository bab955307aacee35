/*
 * Downloads images over HTTP through connections wrapped by Firebase Performance, stores them as
 * PNG files in the app's private files directory and reads them back. It also builds Fresco
 * rounding settings and drawee controllers, renders drawables to bitmaps, formats byte counts and
 * draws watermark text onto copies of bitmaps. The two downloader tasks chain the helpers:
 * extractImageName turns the URL into a file name, getImageFromStorage uses that name as a cache
 * lookup, and on a miss downloadBitmap fetches the image and bitmapToFile writes it.
 * ImageDownloaderTask also writes its result into the shared static compressedImage.
 */
package com.brametor.android.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.brametor.android.R;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class ImageUtils {

    /**
     * Log tag for the file-storage helpers; downloadBitmap and getBitmapFromUrl log under their
     * own literal tag.
     */
    public static String TAG = "ImageUtils";

    public static File myFile;

    /**
     * Fetches the URL, decodes it and writes it as PNG under fileName in private storage,
     * replacing any file of that name; I/O failures are only logged, so the caller gets no signal.
     */
    public static void saveFile(Context ctx, String sourceUrl, String fileName) {
        Bitmap bitmap;

        try {
            URL url = new URL(sourceUrl);
            // instrument wraps the connection so Firebase Performance records the request; the
            // returned object is cast back to URLConnection.
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);

            FileOutputStream fileOutputStream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();

        } catch (FileNotFoundException f) {
            Log.d(TAG, "file not found");
            f.printStackTrace();
        } catch (IOException i) {
            Log.d(TAG, "io exception");
            i.printStackTrace();
        }
    }

    /**
     * Uses the same write path as saveFile for a bitmap that is already decoded; failures are
     * logged and swallowed.
     */
    public static void saveBitmap(Context ctx, Bitmap bitmap, String fileName) {

        try {
            FileOutputStream fileOutputStream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();

        } catch (FileNotFoundException f) {
            Log.d(TAG, "file not found");
            f.printStackTrace();
        } catch (IOException i) {
            Log.d(TAG, "io exception");
            i.printStackTrace();
        }
    }

    /**
     * Encodes the whole PNG into memory before opening the file, so the file is only opened once
     * encoding has finished. Returns null when there is no bitmap, as after a failed download, or
     * when opening or writing the file fails.
     */
    public static File bitmapToFile(Bitmap bitmap, Context context, String fileName){
        if (bitmap == null) {
            return null;
        }
        //create a file to write bitmap data
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

            bos.flush();
            bos.close();

            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();

            // The path is getFilesDir()/fileName, the same place openFileOutput wrote to, so
            // getImageFromStorage finds this file later under the same name.
            return  new File(context.getFilesDir().getAbsolutePath(),fileName);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the file is missing or unreadable, and also when BitmapFactory cannot
     * decode its contents, since decodeStream returns null in that case.
     */
    public static Bitmap loadBitmap(Context ctx, String fileName) {
        Bitmap bitmap = null;
        try {
            FileInputStream fileInputStream = ctx.openFileInput(fileName);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();

        } catch (FileNotFoundException f) {
            Log.d(TAG, "file not found");
            f.printStackTrace();
        } catch (IOException i) {
            Log.d(TAG, "io exception");
            i.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Resolves the name inside the private files directory and returns the File only if it already
     * exists, else null; the downloader tasks use this as their cache check.
     */
    public static File getImageFromStorage(Context ctx, String fileName){
        try {
            File filepath = ctx.getFileStreamPath(fileName);
            if(filepath.exists()) {
                Log.d(TAG, fileName + " exists!");
                return filepath;
            } else {
                Log.d(TAG, fileName + " not exists!");
                return null;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    public static String extractImageName(String url){
        String[] split = url.split("/");
        if(url.contains("facebook")){
            return  split[split.length - 2];
        }
        return split[split.length - 1];
    }


    /**
     * Returns the decoded bitmap only for an HTTP 200 response; any other status, a null stream,
     * an undecodable body or any exception gives null.
     */
    public static Bitmap downloadBitmap(String url) {

        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(uri.openConnection());
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // Returning here still runs the finally block, so the connection is disconnected
                // only after decodeStream has read the whole stream.
                return bitmap;
            }
        } catch (Exception e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Background task that takes the image URL as its first execute parameter, reuses or downloads
     * the image into private storage and compresses a fresh download to at most 1080 px wide. The
     * ImageView is held through a WeakReference, so a pending task does not keep a discarded view
     * in memory.
     */
    public static class ImageDownloaderTask extends AsyncTask<String, Void, File> {
        private final WeakReference<ImageView> imageViewReference;
        private Context mCtx;

        public ImageDownloaderTask(ImageView imageView, Context mCtx) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.mCtx = mCtx;
        }

        @Override
        protected File doInBackground(String... params) {
            String imageName = extractImageName(params[0]);

            File cacheImage = getImageFromStorage(mCtx, imageName);
            if (cacheImage == null) {
                // bitmapToFile returns null for a null bitmap, so a failed download ends the task
                // here with a null result.
                File file = bitmapToFile(downloadBitmap(params[0]), mCtx, imageName);
                if (file == null) {
                    return null;
                }

                try {
                    // On an IOException the assignment never happens and compressedImage keeps
                    // whatever value it held before.
                    compressedImage = new Compressor(mCtx)
                            .setMaxWidth(1080)
                            .compressToFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return compressedImage;

            }
            return compressedImage;
        }

        @Override
        protected void onPostExecute(File file) {
            if (isCancelled()) {
                file = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
            }
        }


    }

    /**
     * Returns the cached file when the name derived from the URL already exists in private
     * storage; otherwise it downloads and writes it, giving null when the download fails. No
     * compression is applied.
     */
    public static class ImageSquareCropDownloaderTask extends AsyncTask<String, Void, File> {
        private final WeakReference<ImageView> imageViewReference;
        private Context mCtx;

        public ImageSquareCropDownloaderTask(ImageView imageView, Context mCtx) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.mCtx = mCtx;
        }

        @Override
        protected File doInBackground(String... params) {
            String imageName = extractImageName(params[0]);
            File cacheImage = getImageFromStorage(mCtx, imageName);

            if(cacheImage == null){
                Bitmap bitmap = downloadBitmap(params[0]);
                File file = bitmapToFile(bitmap, mCtx, imageName);
                return file;
            }

            return cacheImage;
        }

        @Override
        protected void onPostExecute(File file) {
            if (isCancelled()) {
                file = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
            }
        }
    }

    /**
     * Shared by every ImageDownloaderTask run in the process; it is only written after a
     * successful compression.
     */
    public static File compressedImage;

    /**
     * Downloads and decodes the URL given to the constructor; the execute parameters are ignored.
     * An IOException is logged and any other Exception shows a toast on the main thread, and both
     * give a null result.
     */
    public static class getBitmapFromUrl extends AsyncTask<String, Void, Bitmap> {
        private final String Url;
        private Context mCtx;

        public getBitmapFromUrl(String url, Context mCtx) {
            this.Url = url;
            this.mCtx = mCtx;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            HttpURLConnection connection = null;
            Bitmap bitmap = null;
            try {
                URL url = new URL(Url);
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            } catch (IOException ex) {
                Log.w("ImageDownloader", "Problem get Bitmap from " + Url);
            } catch (Exception e) {
                // This runs on the background thread, which has no looper for a toast.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mCtx, "Your phone memory is almost full, try closing some other apps and try again", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

    }


    /**
     * Renders the drawable into a new ARGB_8888 bitmap of its minimum size. When either minimum
     * dimension is 0, as for a plain colour drawable, it uses 100×100 instead.
     */
    public static Bitmap convertToBitmap(Drawable drawable) {
        Bitmap mutableBitmap;
        if (drawable.getMinimumHeight() == 0 || drawable.getMinimumWidth() == 0) {
            mutableBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        } else {
            mutableBitmap = Bitmap.createBitmap(drawable.getMinimumWidth(), drawable.getMinimumHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(mutableBitmap);
        // setBounds stretches the drawable to fill the whole canvas; it also changes the bounds of
        // the drawable instance passed in.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return mutableBitmap;
    }

    public static final Uri getUriToResource(Context context, int resId) throws Resources.NotFoundException {
        Resources res = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + res.getResourcePackageName(resId)
                + '/' + res.getResourceTypeName(resId)
                + '/' + res.getResourceEntryName(resId));
    }

    /**
     * Each call returns a new RoundingParams, so callers may modify it freely. With
     * setRoundAsCircle(true) Fresco draws a circle, so the 5f corner radius does not shape the
     * image; this variant has a 1 px border.
     */
    public static RoundingParams getRoundedImage() {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(Color.parseColor("#9b88b8"), 1.0f);
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }

    /**
     * Same circular shape as getRoundedImage with a 7 px border.
     */
    public static RoundingParams getRoundedImageBorder() {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(Color.parseColor("#9b88b8"), 7.0f);
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }

    /**
     * Same 7 px circular border as getRoundedImageBorder, in a different colour.
     */
    public static RoundingParams getRoundedImageBorderFollowUp() {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(Color.parseColor("#4ebb65"), 7.0f);
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }

    /**
     * ResizeOptions makes Fresco decode the image at about width×height instead of full size, and
     * CacheChoice.SMALL stores it in Fresco's small-image disk cache. Passing the view's current
     * controller lets Fresco reuse it; the caller still has to set the result on the view.
     */
    public static DraweeController getController(SimpleDraweeView simpleDraweeView, String uri, int width, int height) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
                Uri.parse(uri))
                .setResizeOptions(new ResizeOptions(width, height))
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();

        return Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setImageRequest(imageRequest)
                .build();
    }

    /**
     * Same as getController for an already parsed Uri, but it uses Fresco's default disk cache.
     */
    public static DraweeController getControllerByUri(SimpleDraweeView simpleDraweeView, Uri uri, int width, int height) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
                uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        return Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setImageRequest(imageRequest)
                .build();
    }

    /**
     * digitGroups is the whole part of log base 1024 of size. For example 1536 gives 1.058 → 1,
     * and 1536 / 1024 = 1.5 → "1.5 KB"; 1023 gives 0 → "1,023 B". Zero or negative sizes return
     * "0" with no unit, and the decimal and grouping separators follow the default locale.
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Copies src onto a new bitmap of the same size, so src itself is not drawn on. It adds the
     * logo at the top right and two lines of red bold text at the top left, with text size 5% of
     * the width (800 px wide → 40 px).
     */
    public static Bitmap addWaterMark(Resources res, Bitmap src, String code) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        Bitmap mask = BitmapFactory.decodeResource(res, com.brametor.android.R.drawable.brametor_mask);
        // Scale factor that makes the logo 10% of the image height: h=1000 with a 200 px tall logo
        // gives 0.5, so it is drawn 100 px tall.
        float bh = (float) (h * 0.10 / mask.getHeight());
        Matrix _mask = new Matrix();
        _mask.postScale(bh, bh);
        RectF desk = new RectF(0, 0, mask.getWidth(), mask.getHeight());
        // mapRect turns the logo bounds into their scaled size, so the translation can put the
        // logo's right edge 10 px from the image edge: w=800 and a scaled width of 150 give x=640.
        _mask.mapRect(desk);
        _mask.postTranslate(w - (desk.width() + 10), desk.height() / 4);
        canvas.drawBitmap(mask, _mask, null);
        // The logo bitmap is not used after this draw, so its pixels are released at once.
        mask.recycle();

        Paint paint = new Paint();
        paint.setColor(res.getColor(R.color.red));
        paint.setTextSize((float) (w * 0.050));
        paint.setTypeface(Typeface.create("FONT_NAME", Typeface.BOLD));
        paint.setAntiAlias(true);

        // The first baseline sits one text height below a 10 px top margin; the referral line,
        // formatted with code, is drawn 40 px lower.
        canvas.drawText(res.getString(com.brametor.android.R.string.a_brametor), 10, 10 + paint.getTextSize(), paint);
        canvas.drawText(String.format(res.getString(com.brametor.android.R.string.referral_code_share), code), 10, 10 + paint.getTextSize() + 40, paint);

        return result;
    }

    /**
     * Copies src onto a new bitmap and draws a text block (brand line, referral line with code,
     * blank line, community_desc) over a translucent rectangle at the top left. On API 23 and
     * later, StaticLayout.Builder (added in API 23) wraps the text to at most 6 lines. Older
     * versions draw fixed lines and cut the description to 60 characters.
     */
    public static Bitmap addWaterMarkMoment(Resources res, Bitmap src, String code, String community_desc, float widthPhone) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        Bitmap mask = BitmapFactory.decodeResource(res, com.brametor.android.R.drawable.brametor_mask);
        float bh = (float) (h * 0.10 / mask.getHeight());
        Matrix _mask = new Matrix();
        _mask.postScale(bh, bh);

        Paint paint = new Paint();
        Typeface typeface = Typeface.create("FONT_NAME", Typeface.NORMAL);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            float calculatedSize;
            // && binds tighter than ||, so this is (widthPhone > w && w <= 612) || w >= 612.
            // Images at least 612 px wide, or narrower than the screen, get 2.5% of their width;
            // the rest get 5%. For example w=500 on a 1080 px screen gives 12.5, and w=1200 gives
            // 30.
            if (widthPhone > w && w <= 612 || w >= 612) {
                calculatedSize = (float) (w * 0.025);
            } else {
                calculatedSize = (float) (w * 0.050);
            }
            float fontSizePx;
            // A calculated size of 30 or more jumps to 45 px, so w=1200 gives 45 rather than 30.
            if (calculatedSize >= 30) {
                fontSizePx = 45f;
            } else {
                fontSizePx = calculatedSize;
            }
            // setTextSize takes pixels, so the final size is 5 × px / scaledDensity: 45 px at
            // scaledDensity 3 gives 15, and text is set to 75 px.
            float fontSizeSp = fontSizePx / res.getDisplayMetrics().scaledDensity;

            Log.e("checkSize", "picture = " + w + " calculateSize = " + calculatedSize + " fontSizePx = " + fontSizePx + " fontSizeSp = " + fontSizeSp + " widthPhone = " + widthPhone + " ");
            TextPaint textPaint = new TextPaint(paint);
            textPaint.setColor(res.getColor(R.color.white));
            textPaint.setTextSize(5 * fontSizeSp);
            textPaint.setTypeface(typeface);
            String textToLayout = res.getString(R.string.a_brametor)
                    + "\n" + String.format(res.getString(R.string.referral_code_share), code)
                    + "\n" + "\n" + community_desc;

            StaticLayout staticLayout;
            if (w < (int) widthPhone) {

                // A narrower image lays the text out across its width, 3 px in from each side;
                // otherwise the screen width minus the text length is used. Text is cut with an
                // ellipsis after 6 lines.
                staticLayout = StaticLayout.Builder.obtain(textToLayout, 0, textToLayout.length(), textPaint, w - 6)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)        // Horizontal Alignment of the text
                        .setLineSpacing(0.0f, 1)           // No extra space between lines
                        .setIncludePad(false)               // No extra padding at the top and bottom
                        .setEllipsize(TextUtils.TruncateAt.END)             // Ellipsize the text when its size exceeds certain space
                        .setMaxLines(6)
                        .build();                        // Create the layout
            } else {
                // For example a 1080 px screen and a 120-character text give a 960 px layout
                // width.
                staticLayout = StaticLayout.Builder.obtain(textToLayout, 0, textToLayout.length(), textPaint, (int) widthPhone - textToLayout.length())
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)        // Horizontal Alignment of the text
                        .setLineSpacing(0.0f, 1)           // No extra space between lines
                        .setIncludePad(false)               // No extra padding at the top and bottom
                        .setEllipsize(TextUtils.TruncateAt.END)             // Ellipsize the text when its size exceeds certain space
                        .setMaxLines(6)
                        .build();                        // Create the layout
            }


            Paint.FontMetrics paintFM = new Paint.FontMetrics();
            // The same paint first fills the background box in the translucent colour; the text
            // itself is drawn by textPaint.
            paint.setColor(res.getColor(R.color.purple_transparent));
            paint.getFontMetrics(paintFM);

            // The box is the layout size plus padding of 3 px when the image is narrower than the
            // screen and 15 px otherwise. The translation then puts the text origin inside that
            // padding.
            if (widthPhone > w) {
                canvas.drawRect(0, 0, staticLayout.getWidth() + 3, staticLayout.getHeight() + 3, paint);
            } else {
                canvas.drawRect(0, 0, staticLayout.getWidth() + 15, staticLayout.getHeight() + 15, paint);
            }

            if (widthPhone > w) {
                // The canvas is local to this method, so the translation affects only the
                // following draw and needs no restore.
                canvas.translate(3f, 3f);
            } else {
                canvas.translate(15f, 10f);
            }

            staticLayout.draw(canvas);

        } else {
            Paint.FontMetrics paintFM = new Paint.FontMetrics();
            paint.setColor(res.getColor(R.color.purple_transparent));
            paint.getFontMetrics(paintFM);

            float calculatedSize;
            if (widthPhone > w && w <= 612 || w >= 612) {
                calculatedSize = (float) (w * 0.025);
            } else {
                calculatedSize = (float) (w * 0.050);
            }

            float fontSizePx;
            if (calculatedSize >= 30) {
                fontSizePx = 45f;
            } else {
                fontSizePx = calculatedSize;
            }
            float fontSizeSp = fontSizePx / res.getDisplayMetrics().scaledDensity;

            Log.e("checkSize", "picture = " + w + " calculateSize = " + calculatedSize + " fontSizePx = " + fontSizePx + " fontSizeSp = " + fontSizeSp + " widthPhone = " + widthPhone + " ");
            paint.setTextSize(5 * fontSizeSp);
            String referral_code = res.getString(R.string.a_brametor);
            String brametor_name = String.format(res.getString(R.string.referral_code_share), code);

            String brametor_desc;
            // Descriptions of 60 or more characters keep their first 60 plus "...", so 75
            // characters become 63.
            if (community_desc.length() >= 60) {
                brametor_desc = community_desc.substring(0, 60) + "...";
            } else {
                brametor_desc = community_desc;
            }

            // The box width is based on whichever string wins by character count, not by measured
            // width, plus 25 px. The height covers the first line and four more line steps of 5 ×
            // fontSizeSp, plus margins.
            if (referral_code.length() >= brametor_name.length()) {
                canvas.drawRect(0, 0, paint.measureText(referral_code) + 10 + 15,
                        paint.getTextSize() + 10 + (5 * fontSizeSp * 4)+3 + 15, paint);
            } else if (brametor_name.length() >= brametor_desc.length()) {
                canvas.drawRect(0, 0, paint.measureText(brametor_name) + 10 + 15,
                        paint.getTextSize() + 10 + (5 * fontSizeSp * 4) + 3 + 15, paint);
            } else {
                canvas.drawRect(0, 0, paint.measureText(brametor_desc) + 10 + 15,
                        paint.getTextSize() + 10 + (5 * fontSizeSp * 4)+3 + 15, paint);
            }

            paint.setColor(res.getColor(R.color.white));
            paint.setTypeface(typeface);

            // Each baseline after the first is one step of 5 × fontSizeSp lower, which equals the
            // text size set above. The two single-space lines leave two blank slots before the
            // description.
            canvas.drawText(referral_code, 10, 10 + paint.getTextSize(), paint);
            canvas.drawText(brametor_name, 10, 10 + paint.getTextSize() + (5 * fontSizeSp) + 3, paint);
            canvas.drawText(" ", 10, 10 + paint.getTextSize() + (5 * fontSizeSp * 2) + 3, paint);
            canvas.drawText(" ", 10, 10 + paint.getTextSize() + (5 * fontSizeSp * 3) + 3, paint);

            canvas.drawText(brametor_desc, 10, 10 + paint.getTextSize() + (5 * fontSizeSp * 4) + 3, paint);
        }

        return result;
    }
}
