/*
 * Static entry points that hand a URL and a target view to the shared ImageLoader singleton or to
 * Picasso; the loading itself happens inside those libraries. Every method prints and swallows
 * exceptions, so a failed call leaves the view as it was.
 */
package com.brametor.android.utilities;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

/**
 * Loads a picture from a URL into an image view, showing the placeholder drawable while it loads
 * and when it fails. display uses Universal Image Loader (set up in MyApplication), displayPicasso
 * uses Picasso.
 */
public class RapidImageLoader {

    /**
     * Uses the loader's default options, so this overload sets no placeholder of its own.
     */
    public static void display(ImageView imageView, String url) {
        try {
            ImageLoader.getInstance().displayImage(url, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void display(ImageView imageView, String url, int placeholder) {
        try {
            // Options are built on each call, with both memory and disk caching turned on.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(placeholder)
                    .showImageForEmptyUri(placeholder)
                    .showImageOnFail(placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(url, imageView, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void displayPicasso(Context context, ImageView imageView, String url, int placeholder) {
        try {
            // A null or empty URL never reaches Picasso; the placeholder is set on the view at
            // once.
            if (url == null || url.equals("")) {
                imageView.setImageResource(placeholder);
                return;
            }
            Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
