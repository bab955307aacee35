package com.brametor.android.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RViewEditImageGridAdapter;
import com.brametor.android.model.OpenBiz.ServiceLocation;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.task.GetProfileInfoTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CallingGlide.CallGlide;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class StoryActivity3 extends AppCompatActivity implements ConstantUtil {

    /**
     * One field is shared by every image in the loop and holds the last compressed file.
     */
    private File compressedImage;

    RadioGroup rg;
    LinearLayout image_layout;
    ImageView img, image_header;
    LinearLayout.LayoutParams params2, params3;
    GridLayoutManager gridLayoutManager;
    RViewEditImageGridAdapter adapter;
    ArrayList<Image> images;
    String myEmail, mobileNum, username;
    ProgressDialog pd;

    //Key :  field id ;  Value:  TextView id
    HashMap<Integer, TextView> allTvLocs = new HashMap<>();

    String requiredLocation = "";

    private boolean disableLocationFromBusiness, usingLocationSitter;
    MyApplication globV;
    private boolean usingLocationSitterFavorite;
    private boolean LocationMakeRequest;
    HashMap<String, String> addr, addrSelected;

    private void startGallery() {
        try {
            // The gallery result comes back under request code 2000.
            Gallery.OpenGalleryOnly(StoryActivity3.this, 2000);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void showAlertDialog(final ArrayList<Image> images) {

        // Two columns.
        gridLayoutManager = new GridLayoutManager(StoryActivity3.this, 2);

        RecyclerView recyclerView = new RecyclerView(StoryActivity3.this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new RViewEditImageGridAdapter(images, recyclerView, StoryActivity3.this);
        recyclerView.setAdapter(adapter);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(StoryActivity3.this);
        alertDialog.setView(recyclerView);
        alertDialog.setTitle("Edit");
        // Only OK closes the dialog, so edits are always applied through updateImage.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                //now get update images
                StoryActivity3.this.images = new ArrayList<>();
                StoryActivity3.this.images.addAll(adapter.getUpdatedItem());
                updateImage(StoryActivity3.this.images);
            }
        });
        alertDialog.show();
    }

    /**
     * Redraws the thumbnail strip from the given list. The layout is cleared first, so a null or
     * empty list leaves it blank.
     */
    private void updateImage(ArrayList<Image> selectedImages) {
        image_layout.removeAllViews();

        if (selectedImages == null || selectedImages.size() == 0)
            return;

        rg = new RadioGroup(StoryActivity3.this);
        rg.setLayoutParams(params2);
        rg.setOrientation(RadioGroup.HORIZONTAL);
        rg.setHorizontalScrollBarEnabled(true);

        for (int i = 0; i < selectedImages.size(); i++) {

            if (img != null) {
                img = new ImageView(StoryActivity3.this);
                img.setLayoutParams(params3);
                img.setPadding(50, 0, 50, 0);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                File actualImage = new File(selectedImages.get(i).path);
                try {
                    // Images are compressed to at most 1080 px wide before loading. On failure the
                    // previous compressed file is still what gets loaded.
                    compressedImage = new Compressor(StoryActivity3.this)
                            .setMaxWidth(1080)
                            .compressToFile(actualImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Picasso.with(StoryActivity3.this).load(compressedImage).into(img);

                rg.addView(img);

                img.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // Tapping any thumbnail reopens the editor with the whole list, not just
                        // that image.
                        StoryActivity3.this.showAlertDialog(selectedImages);
                    }
                });
            }

        }

        image_layout.addView(rg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a request. The VM may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        // Dismissing here keeps a showing dialog from outliving the activity window. Any error is
        // swallowed.
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        try {
            if (pd != null) {
                if (pd.isShowing())
                    pd.dismiss();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int LOCATION_REQUEST_CODE;

    private void startPLacePicker() {
        try {
            PlacePicker.IntentBuilder builder =
                    new PlacePicker.IntentBuilder();

            // Southwest and northeast are the same point, so the bounds are a zero-size box that
            // centres the picker on the last temporary location.
            LatLngBounds bounds = new LatLngBounds(globV.getMyTempPreviousLocation(), globV.getMyTempPreviousLocation());
            builder.setLatLngBounds(bounds);

            // onActivityResult must match on LOCATION_REQUEST_CODE to receive the chosen place.
            startActivityForResult(builder.build(StoryActivity3.this), LOCATION_REQUEST_CODE);

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    private void callAccountProfile() {
        try {

            new GetProfileInfoTask2(StoryActivity3.this, false) {
                @Override
                public void OnApiResult(int resultCode, int statusCode, String message) {
                    try {

                        // Status 1 means the profile loaded. Any other status shows the server
                        // message, or network_problem when there is none.
                        if (statusCode == 1) {

                            StoryActivity3.this.myEmail = getEmail();
                            StoryActivity3.this.mobileNum = getMobile_num();
                            StoryActivity3.this.username = getUserName();

                        } else {

                            if (message != null) {
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, StoryActivity3.this.getString(R.string.alert), message);
                            } else {
                                PopUpMsg.DialogServerMsg(StoryActivity3.this, StoryActivity3.this.getString(R.string.alert), StoryActivity3.this.getString(R.string.network_problem));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeHeader() {

        try {
            if (getIntent().hasExtra("HEADER_IMAGE_LISTING_REQUEST")) {
                String images = getIntent().getStringExtra("HEADER_IMAGE_LISTING_REQUEST");

                // Only a non-empty URL replaces the header. Otherwise the layout's image stays.
                if (images != null && !images.equals("")) {
                    CallGlide.GlideHavePlaceHolder(StoryActivity3.this, images, image_header, R.drawable.mypets);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a sitter location's country id and publishes its coordinates to MyApplication in
     * the background, then shows the result in the given TextView. The activity is held weakly so
     * the task does not keep it alive.
     */
    public static class usingSitterLocationFavorite extends AsyncTask<String, Void, String> {
        HashMap<String, String> address;
        ServiceLocation locationSitter;
        private final WeakReference<StoryActivity3> mActivityRef;
        private MyApplication globV;
        private TextView myLocation;
        private int position;

        public usingSitterLocationFavorite(StoryActivity3 activit, ServiceLocation locationSitter,
                                           TextView myLocation, int position) {
            this.mActivityRef = new WeakReference<>(activit);
            this.locationSitter = locationSitter;
            this.myLocation = myLocation;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                myLocation.setText(result);
                TempQuestion tempQuestion = new TempQuestion();
                tempQuestion.setIndex(position);
                tempQuestion.setContent(myLocation.getText().toString());
                // The answer is stored under the same position as the field, so
                // MyApplication.stringsStory lines up with the question order.
                MyApplication.stringsStory.put(position, tempQuestion);
                MyApplication.myAddress = myLocation.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String[] contriesNames = mActivityRef.get().getResources().getStringArray(R.array.country_names_array);
                String[] contriesIds = mActivityRef.get().getResources().getStringArray(R.array.country_ids_array);
                String myCountyId = "";

                // Country names and ids are matched by index, so both arrays must have the same
                // length and order. When no location was passed in, the favorite stored on
                // MyApplication is used instead.
                for (int i = 0; i < contriesIds.length; i++) {
                    if (locationSitter != null) {
                        if (contriesNames[i].equals(locationSitter.getCountry())) {
                            myCountyId = contriesIds[i];
                            break;
                        }
                    } else {
                        locationSitter = MyApplication.usingSitterLocationFavorite;
                        if (locationSitter != null) {
                            if (contriesNames[i].equals(locationSitter.getCountry())) {
                                myCountyId = contriesIds[i];
                                break;
                            }
                        }
                    }
                }

                // If no location was found, this throws and the outer catch skips every global
                // update. The previous requiredLocation is then returned unchanged.
                MyApplication.fullAddress = locationSitter.getFullAddress();
                MyApplication.countryId = myCountyId;
                MyApplication.userLocation = new LatLng(locationSitter.getLatitude(), locationSitter.getLongitude());

                try {
                    if (locationSitter != null) {
                        // A null city throws here before the null check runs, so the catch below
                        // uses the full address. An empty city falls back to the country.
                        if (locationSitter.getCity().equals("") || locationSitter.getCity() == null) {
                            mActivityRef.get().requiredLocation = locationSitter.getCountry();
                        } else
                            mActivityRef.get().requiredLocation = locationSitter.getCity();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    mActivityRef.get().requiredLocation = locationSitter.getFullAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With business locations disabled or a favorite in use, the point goes to
                // userLocationBusiness. Otherwise it becomes the previous location.
                if (mActivityRef.get().disableLocationFromBusiness || mActivityRef.get().usingLocationSitterFavorite) {
                    MyApplication.userLocationBusiness = new LatLng(locationSitter.getLatitude(), locationSitter.getLongitude());

                } else {
                    globV.setMyPreviousLocation(new LatLng(locationSitter.getLatitude(), locationSitter.getLongitude()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // This becomes the TextView text in onPostExecute.
            return mActivityRef.get().requiredLocation;
        }
    }

    /**
     * Reverse-geocodes a chosen point and fills the location field at the given position, under a
     * progress dialog.
     */
    public static class ReloadFromParsingError extends AsyncTask<String, Void, String> {
        private final WeakReference<StoryActivity3> mActivityRef;
        Activity activ;
        private MyApplication globV;
        private final LatLng latLng;
        HashMap<String, String> addrReloadError;
        ProgressDialog pd;
        int position = 0;


        public ReloadFromParsingError(StoryActivity3 activt, LatLng LatLng, int position) {
            this.mActivityRef = new WeakReference<>(activt);
            this.latLng = LatLng;
            activ = activt;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                Log.e("checkCrashMap", "load");
                pd = new ProgressDialog(mActivityRef.get());
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage(mActivityRef.get().getResources().getString(R.string.processing));
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                // Called after setCancelable(false), this makes the dialog cancelable again, so
                // both back and an outside touch can dismiss it.
                pd.setCanceledOnTouchOutside(true);
                pd.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // If the activity is gone, the spinner is left alone and nothing is updated.
                if (mActivityRef.get() == null)
                    return;

                Log.e("checkCrashMap", "cancel the load");

                if (pd.isShowing())
                    pd.cancel();

                if (MyApplication.positionSelectLocation.equals("1")) {
                    mActivityRef.get().globV.setMyTempPreviousLocation(new LatLng(latLng.latitude, latLng.longitude));

                } else if (MyApplication.positionSelectLocation.equals("2")) {
                    Log.e("positionLocation_to", latLng.latitude + " && " + latLng.longitude);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        protected String doInBackground(String... params) {
            // The activity's MyApplication is used when set. Otherwise it is taken from the
            // application context.
            if (mActivityRef.get().globV == null)
                globV = (MyApplication) mActivityRef.get().getApplicationContext();
            else
                globV = mActivityRef.get().globV;
            try {
                // The backend geocoder is tried first. Any exception falls back to
                // MapUtils.GeoCodeAddress, using the application context.
                addrReloadError = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, mActivityRef.get());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("gotError", "got error on Geocode " + e);

                globV = (MyApplication) mActivityRef.get().getApplicationContext();
                addrReloadError = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);

            }
            try {
                // The geocoding runs off the main thread. Every view and flag update is posted
                // back to the UI thread.
                mActivityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LatLng latLng_perametor = latLng;
                        // Value "1" writes location and locationLatLong. Value "2" writes
                        // location_to and location_toLatLong. Any other value writes neither.
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            globV.setMyTempPreviousLocation(latLng_perametor);
                            Log.e("positionLocation", latLng_perametor.latitude + " && " + latLng_perametor.longitude);
                            HashMap<String, String> locationLatLng_1 = new HashMap<>();
                            if (addrReloadError != null) {
                                locationLatLng_1 = addrReloadError;
                                MyApplication.locationLatLong = new HashMap<>();
                                MyApplication.locationLatLong.put("latitude", latLng_perametor.latitude);
                                MyApplication.locationLatLong.put("longitude", latLng_perametor.longitude);


                                MyApplication.location = new HashMap<>();
                                MyApplication.location.put("state", locationLatLng_1.get("state"));
                                MyApplication.location.put("city", locationLatLng_1.get("city"));
                                MyApplication.location.put("country", locationLatLng_1.get("country"));
                                Log.e("positionLocation", latLng_perametor.latitude + " && " + latLng_perametor.longitude + " && " + locationLatLng_1.get("latitude") + " , " + locationLatLng_1.get("longitude"));


                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {

                            HashMap<String, String> locationLatLng_2 = new HashMap<>();
                            if (addrReloadError != null) {
                                locationLatLng_2 = addrReloadError;
                                MyApplication.location_toLatLong = new HashMap<>();
                                MyApplication.location_toLatLong.put("latitude", latLng_perametor.latitude);
                                MyApplication.location_toLatLong.put("longitude", latLng_perametor.longitude);

                                MyApplication.location_to = new HashMap<>();
                                MyApplication.location_to.put("state", locationLatLng_2.get("state"));
                                MyApplication.location_to.put("city", locationLatLng_2.get("city"));
                                MyApplication.location_to.put("country", locationLatLng_2.get("country"));

                                Log.e("positionLocation_to", latLng_perametor.latitude + " && " + latLng_perametor.longitude + " && " + locationLatLng_2.get("latitude") + " , " + locationLatLng_2.get("longitude"));

                            }
                        }

                        int position_thisItem = position;
                        if (addrReloadError != null) {
                            try {
                                mActivityRef.get().addrSelected = addrReloadError;
                                if (mActivityRef.get().addr != null) {
                                    String old_lng = mActivityRef.get().addr.get("lng");
                                    String old_lat = mActivityRef.get().addr.get("lat");
                                    String new_lng = mActivityRef.get().addrSelected.get("lng");
                                    String new_lat = mActivityRef.get().addrSelected.get("lat");

                                    // A new request is needed only when lat or lng differs from
                                    // the stored address. A missing old lat or lng throws, which
                                    // the catch swallows, leaving LocationMakeRequest unchanged.
                                    if (old_lng.equals(new_lng) && old_lat.equals(new_lat)) {
                                        mActivityRef.get().LocationMakeRequest = false;
                                    } else {
                                        mActivityRef.get().LocationMakeRequest = true;
                                    }

                                } else {
                                    mActivityRef.get().LocationMakeRequest = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (MyApplication.setMyAddressSelect != null) {
                                // The text comes from the first of these that applies: the
                                // explicit selection, then a non-empty geocoded full_address, then
                                // MyApplication.myAddress.
                                mActivityRef.get().allTvLocs.get(position_thisItem).setText(MyApplication.setMyAddressSelect);
                            } else if (!mActivityRef.get().addrSelected.get("full_address").equals("")) {
                                mActivityRef.get().allTvLocs.get(position_thisItem).setText(mActivityRef.get().addrSelected.get("full_address"));
                            } else {
                                mActivityRef.get().allTvLocs.get(position_thisItem).setText(MyApplication.myAddress);
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            if (MyApplication.setMyAddressSelect2 != null) {
                                mActivityRef.get().allTvLocs.get(position_thisItem).setText(MyApplication.setMyAddressSelect2);
                            } else if (!mActivityRef.get().addrSelected.get("full_address").equals("")) {
                                mActivityRef.get().allTvLocs.get(position_thisItem).setText(mActivityRef.get().addrSelected.get("full_address"));
                            } else {
                                mActivityRef.get().allTvLocs.get(position_thisItem).setText(MyApplication.myAddress);
                            }
                        }

                        TempQuestion tempQuestion = new TempQuestion();
                        tempQuestion.setIndex(position_thisItem);
                        // This uses the same order as the label above, so the stored answer
                        // matches what the user sees.
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (MyApplication.setMyAddressSelect != null) {
                                tempQuestion.setContent(MyApplication.setMyAddressSelect);
                            } else if (!mActivityRef.get().addrSelected.get("full_address").equals("")) {
                                tempQuestion.setContent(mActivityRef.get().addrSelected.get("full_address"));
                            } else {
                                tempQuestion.setContent(MyApplication.myAddress);
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {
                            if (MyApplication.setMyAddressSelect2 != null) {
                                tempQuestion.setContent(MyApplication.setMyAddressSelect2);
                            } else if (!mActivityRef.get().addrSelected.get("full_address").equals("")) {
                                tempQuestion.setContent(mActivityRef.get().addrSelected.get("full_address"));
                            } else {
                                tempQuestion.setContent(MyApplication.myAddress);
                            }
                        }

                        MyApplication.stringsStory.put(position_thisItem, tempQuestion);

                        // Only for "1": the favorite flag is cleared first, and the sitter flag
                        // only when the favorite was not set.
                        if (MyApplication.positionSelectLocation.equals("1")) {
                            if (mActivityRef.get().usingLocationSitterFavorite) {
                                mActivityRef.get().usingLocationSitterFavorite = false;

                            } else if (mActivityRef.get().usingLocationSitter) {
                                mActivityRef.get().usingLocationSitter = false;
                            }
                        } else if (MyApplication.positionSelectLocation.equals("2")) {

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An AsyncTask instance runs only once, so a retry needs a fresh task with the
                // same point and position.
                new ReloadFromParsingError(mActivityRef.get(), latLng, position).execute();
            }
            // The result is unused. All work is done in the posted runnable.
            return null;
        }
    }
}
