/*
 * Loads bitmaps for web addresses into ImageViews off the main thread. DisplayImage records which
 * address each view should show and queues a PhotoLoader on a pool of five threads. The loader
 * fetches through getBitmap, which tries the memory cache, then a file named after the address's
 * hash, then the network. It posts the result to the main thread only if the view still wants that
 * address. The memory cache and the thread pool are static and shared by all loaders, while the
 * view-to-address map belongs to each instance.
 */
package com.brametor.android.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.brametor.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from web addresses into ImageViews. A download is kept as a file in the app's cache
 * folder and the decoded bitmap in a memory cache shared by all loaders, so each address is
 * fetched once. Bitmaps are scaled down to about the screen width. While an image loads, the view
 * shows the default loader drawable; a view reused for another address before the download ends
 * keeps the newer image.
 */
public class ImageLoader {

    private static final int STUB_ID = R.drawable.default_loader;
    /**
     * Used for both the connect timeout and the read timeout.
     */
    private static final int CONNECT_TIMEOUT_MS = 30000;

    /**
     * The limit is in bytes: one eighth of the heap limit. Each bitmap costs rowBytes times
     * height; for example, a 1080 by 720 ARGB_8888 bitmap costs 4320 × 720 = 3,110,400 bytes.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
    /**
     * Five worker threads for all loaders. Further requests wait in the pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Weak keys let views that are no longer used be collected. The map is synchronized because
     * worker threads read it while the main thread writes it.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Posts view updates to the main thread, since only that thread may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;
    /**
     * The screen width in pixels, at least 1, so the scaling loop in decodeFile ends.
     */
    private final int requiredSize;

    public ImageLoader(Context context) {
        // If the folder cannot be made, opening the part file fails later and getBitmap returns
        // null.
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "ImageLoader");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        requiredSize = Math.max(1, context.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * Shows the image at url in imageView: at once when it is in memory, otherwise after it has
     * been read from the file cache or downloaded. A null or empty url leaves the stub drawable.
     */
    public void DisplayImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.equals("")) {
            // Removing the entry makes any pending loader for this view drop its result.
            imageViews.remove(imageView);
            imageView.setImageResource(STUB_ID);
            return;
        }
        // Recorded before any loading, so a loader already running for an older address sees the
        // view as reused.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(STUB_ID);
            executorService.submit(new PhotoLoader(url, imageView));
        }
    }

    /**
     * Returns the bitmap for url, from memory, the file cache or the network, in that order. This
     * blocks the calling thread while it downloads. Returns null when the image cannot be had.
     */
    public Bitmap getBitmap(String url) {
        if (url == null || url.equals("")) {
            return null;
        }
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            return cached;
        }

        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        // The first read takes no lock, so files already cached are decoded by several threads at
        // once.
        Bitmap bitmap = decodeFile(file);
        if (bitmap == null) {
            // The interned path gives one lock object per file. Threads asking for the same
            // address wait for one download and then read the file again instead of fetching it
            // again.
            synchronized (file.getAbsolutePath().intern()) {
                bitmap = decodeFile(file);
                if (bitmap == null) {
                    // The data goes to a .part file and is renamed only after a full copy, so the
                    // cache file never holds a partial image.
                    File part = new File(cacheDir, file.getName() + ".part");
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                        conn.setReadTimeout(CONNECT_TIMEOUT_MS);
                        conn.setInstanceFollowRedirects(true);
                        InputStream is = conn.getInputStream();
                        OutputStream os = new FileOutputStream(part);
                        try {
                            Utils.CopyStream(is, os);
                        } finally {
                            os.close();
                            is.close();
                        }
                        if (!part.renameTo(file)) {
                            throw new IOException("Could not move " + part + " to " + file);
                        }
                        bitmap = decodeFile(file);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        part.delete();
                        if (ex instanceof OutOfMemoryError) {
                            memoryCache.evictAll();
                        }
                        return null;
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }
        }
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
        }
        return bitmap;
    }

    /**
     * Decodes the file, halving the size until the width is no more than twice requiredSize.
     * Returns null when the file is missing or is not an image.
     */
    private Bitmap decodeFile(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsStream, null, bounds);
            boundsStream.close();
            // A size of zero from the bounds pass means the file cannot be decoded as an image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }

            int scale = 1;
            // Example: with requiredSize 1080 and a 4000 pixel wide image, 4000 > 2160, so scale
            // becomes 2. Then 2000 is not above 2160, so the image is decoded 2000 pixels wide.
            while (bounds.outWidth / scale > requiredSize * 2) {
                scale *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            FileInputStream stream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the view has since been asked to show another address.
     */
    private boolean imageViewReused(ImageView imageView, String url) {
        // A view with no entry also counts as reused, so its result is dropped.
        String current = imageViews.get(imageView);
        return current == null || !current.equals(url);
    }

    private class PhotoLoader implements Runnable {
        private final String url;
        private final ImageView imageView;

        PhotoLoader(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            // Checked before the download to skip work for a view that has moved on. It is checked
            // again on the main thread, because the view may be reused during the download.
            if (imageViewReused(imageView, url)) {
                return;
            }
            final Bitmap bitmap = getBitmap(url);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (imageViewReused(imageView, url)) {
                        return;
                    }
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // A failed load puts the stub back in place of the spinner image.
                        imageView.setImageResource(STUB_ID);
                    }
                }
            });
        }
    }
}
