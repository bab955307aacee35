/*
 * Static helpers that load an image path or URL into an ImageView with Glide and a cross-fade.
 * They differ in whether they force a target size, center-crop, circle-crop, and which placeholder
 * they show. Every helper catches and prints any exception instead of throwing it to the caller.
 */
package com.brametor.android.utilities.CallingGlide;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brametor.android.R;

public class CallGlide {

    public static void GlideOverrideSize(Activity activity, String picture, ImageView holderImageView) {

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Integer division truncates before multiplying back. For example, a 1080 by 2340
            // screen gives 2340 / 1080 = 2, so the height is 2160, while a screen wider than it is
            // tall gives 0.
            int height = metrics.heightPixels / metrics.widthPixels * metrics.widthPixels;
            int width = metrics.widthPixels;

            // Writes the computed height straight into the view's existing layout params before
            // loading. If getLayoutParams returns null, the exception is caught and printed below.
            holderImageView.getLayoutParams().height = height;
            Glide.with(activity)
                    .load(picture)
                    .override(width, height)
                    .centerCrop()
                    .placeholder(R.drawable.default_loader)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holderImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as the method above but with a size chosen by the caller and no change to the
     * view's layout.
     */
    public static void GlideOnlyOver(Activity activity, String picture, int width, int height, ImageView holderImageView) {
        try {

            Glide.with(activity)
                    .load(picture)
                    .override(width, height)
                    .centerCrop()
                    .placeholder(R.drawable.default_loader)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holderImageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No override, so Glide sizes the image from the view. The placeholder is the caller's
     * resource instead of the default loader.
     */
    public static void GlideHavePlaceHolder(Activity activity, String picture, ImageView holderImageView, int ressource) {
        try {
            Glide.with(activity)
                    .load(picture)
                    .centerCrop()
                    .placeholder(ressource)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holderImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes any Context rather than an Activity and adds a circle-crop transform on top of the
     * sized, center-cropped load.
     */
    public static void GlideHavePlaceOverCircle(Context context, String picture, int width, int height, ImageView holderImageView, int ressource) {
        try {
            Glide.with(context)
                    .load(picture)
                    .override(width,height)
                    .centerCrop()
                    .placeholder(ressource)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holderImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only resizes: no crop and no placeholder, so the view stays as it was until the image
     * arrives.
     */
    public static void GlideNoCenterOver(Context context,String picture,int width, int height, ImageView holderImageView){

        try {

            Glide.with(context)
                    .load(picture)
                    .override(width, height)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holderImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
