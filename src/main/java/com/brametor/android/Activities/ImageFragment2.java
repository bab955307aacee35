/*
 * Fragment page for one service location, whose latitude and longitude newInstance stores in the
 * arguments. onCreateView shows a static map image of that point, opens ClientMapActivity with the
 * coordinates when the map is tapped, and labels the page with a place name. The map image loads
 * asynchronously through Universal Image Loader, with loader2 as its spinner. The place name comes
 * from a geocode call made directly inside onCreateView, and loader stays visible until that call
 * returns.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brametor.android.Activities.mapActivity.ClientMapActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.MapUtils;

import java.util.HashMap;

public class ImageFragment2 extends Fragment implements ConstantUtil  {

    MyApplication globV;

    public static final String LAT = "LAT";
    public static final String LNG = "LNG";

    public static final ImageFragment2 newInstance(
            double lat,
            double lng
    ) {
        ImageFragment2 f = new ImageFragment2();

        Bundle bundle = new Bundle();
        bundle.putDouble(LAT, lat);
        bundle.putDouble(LNG, lng);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final double lat = getArguments().getDouble(LAT);
        final double lng = getArguments().getDouble(LNG);
        // getActivity is dereferenced here, before the null check below, so the fragment must be
        // attached when its view is created.
        globV = (MyApplication)getActivity().getApplicationContext();

        View v = inflater.inflate(R.layout.fragment_image_slides2, container, false);
        FrameLayout mapFrame = (FrameLayout)v.findViewById(R.id.map_frame);
        ImageView mapImage = (ImageView)v.findViewById(R.id.map_image);
        final TextView placeName = (TextView)v.findViewById(R.id.place_name);
        final ProgressBar loader = (ProgressBar)v.findViewById(R.id.loader);
        loader.setVisibility(View.VISIBLE);
        final ProgressBar loader2 = (ProgressBar)v.findViewById(R.id.loader2);

        if (getActivity() != null) {
            // Each final callback (complete, cancelled or failed) hides loader2, so the spinner is
            // cleared whatever the outcome.
            ImageLoader.getInstance().displayImage(MapUtils.getStaticMapURL(lat, lng), mapImage, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    loader2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    loader2.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    loader2.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    loader2.setVisibility(View.GONE);
                }
            });

            mapImage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    Intent intent = new Intent(getActivity(), ClientMapActivity.class);
                    // The coordinates are sent as strings built by concatenation, so a latitude of
                    // 1.29 arrives as "1.29" and the receiving activity must parse it.
                    intent.putExtra("location_lat", ""+lat);
                    intent.putExtra("location_long", ""+lng);
                    startActivity(intent);
                }
            });


            HashMap<String, String> address = null;
            // Back-end geocoding is tried first. If it throws, MapUtils.GeoCodeAddress is called
            // with the coordinates as strings, and an exception from that fallback is not caught.
            try {

                address = MapUtils.GeoCodeAddressBackEndNew(lat, lng, globV, getActivity().getApplicationContext());

            }catch (Exception e)
            {

                e.printStackTrace();
                Log.e("gotError","got error on Geocode "+e);
                address = MapUtils.GeoCodeAddress(String.valueOf(lat), String.valueOf(lng), globV);
            }

            // With a non-empty city the label reads "city, country", e.g. "Paris, France". With a
            // null or empty city only the country is shown, and with a null map the label keeps
            // its layout text.
            if (address!=null  && address.get("city")!=null && !address.get("city").equals("")) {
                placeName.setText(address.get("city") + ", " + address.get("country"));
            }

            else if (address != null && (address.get("city")==null || address.get("city").equals("")))
            {
                placeName.setText(address.get("country"));
            }

            // loader is hidden only after geocoding has returned on the thread running
            // onCreateView.
            loader.setVisibility(View.GONE);
        }

        return v;
    }
}
