/*
 * Static helpers that build the map and image parts of a walk view. PeePin and PoopPin make a
 * marker at the given coordinates, with a localized title and a drawable turned into a bitmap
 * icon. PolyLine gives the style for the walk route, and PicassoDogWalk loads a dog photo into an
 * ImageView as a circle.
 */
package com.brametor.android.utilities.ControllerLocationFirestore.ControllerActivityFirestore;

import android.app.Activity;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brametor.android.R;
import com.brametor.android.utilities.CircleTransformPicasso;
import com.brametor.android.utilities.ImageUtils;
import com.squareup.picasso.Picasso;

public class ControllerActivityFirestore {
    /**
     * latitude and longitude are unboxed into LatLng, so a null Double throws a
     * NullPointerException here; the same holds for PoopPin.
     */
    public static MarkerOptions PeePin(Activity activity, Double latitude, Double longitude) {
        return new MarkerOptions()
            .position(new LatLng(latitude, longitude))
            .title(activity.getResources().getString(R.string.pee))
            .icon(BitmapDescriptorFactory.fromBitmap(ImageUtils
                .convertToBitmap(activity.getResources().getDrawable(R.drawable.dog_pee))));
    }

    public static MarkerOptions PoopPin(Activity activity, Double latitude, Double longitude) {
        return new MarkerOptions()
            .position(new LatLng(latitude, longitude))
            .title(activity.getResources().getString(R.string.poop))
            .icon(BitmapDescriptorFactory.fromBitmap(ImageUtils
                .convertToBitmap(activity.getResources().getDrawable(R.drawable.dog_poop))));
    }

    public static PolylineOptions PolyLine(Activity activity) {
        // Width 10 pixels in the accent color; geodesic draws each segment along the earth's curve
        // instead of as a straight line on screen.
        return new PolylineOptions().width(10f).color(
            activity.getResources().getColor(R.color.brametor_accent_color)).geodesic(true);
    }

    public static void PicassoDogWalk(Activity activity, String dogImage, ImageView profile_image_thumb) {
        // fit sizes the request to the view, which centerCrop needs; an exception from building or
        // starting the request is printed instead of propagating.
        try {
            Picasso.with(activity)
                .load(dogImage)
                .centerCrop()
                .fit()
                .transform(new CircleTransformPicasso())
                .placeholder(R.drawable.default_loader)
                .into(profile_image_thumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
