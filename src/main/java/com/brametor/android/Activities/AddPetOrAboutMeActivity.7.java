package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RViewEditImageGridAdapter;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.requestInfo.ResponseInfo;
import com.brametor.android.model.requestInfo.UserInfo_;
import com.brametor.android.model.retrieveDealDetail.Question2;
import com.brametor.android.model.retrieveDealDetail.TempQuestion2;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Screen for adding or editing a pet or an about-me entry. It fills in a location answer, lets the
 * user pick and arrange photos, and uploads them before saving.
 */
public class AddPetOrAboutMeActivity extends AppCompatActivity implements ConstantUtil, DatePickerDialog.OnDateChangedListener {

    public ImageProcessingUtil imageProcessingUtil;
    public SimpleDraweeView addPetPhoto;
    public ResponseInfo responses;
    public ServiceInfo serviceInfo;
    public UserInfo_ userInfo;
    public boolean isEdit = false;
    public String Reminders;
    String filePath = "";
    RViewEditImageGridAdapter adapter;
    HashMap<String, String> addr;
    MyApplication globV;
    GridLayoutManager gridLayoutManager;
    LinearLayout image_layout;
    ArrayList<Image> images;
    SimpleDraweeView img;
    LinearLayout.LayoutParams params2, params3;
    RadioGroup rg;
    TextView tv;
    String requiredLocation = "";
    Handler mHandler = new Handler();
    /**
     * Deferred refresh of the location text, removed again once a lookup has run.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            gettingCurrentLocation(tv_location);
        }
    };
    int uploaded = 0;
    ArrayList<String> imageName = new ArrayList<>();
    int locationPos;
    String[] PERMISSIONS_CAM;
    String[] PERMISSIONS_STO;
    ArrayList<Question2> questions2;
    private int petId;
    /**
     * Resolves a location for myLoc from the location service, the stored previous location, or a
     * country-info lookup, in that order.
     */
    private void gettingCurrentLocation(TextView myLoc) {
        try {

            LatLng latLng = new LatLng(LocationService.latitude, LocationService.longitude);
            // A coordinate of 0.0 is treated as "no fix". The lookup falls back to the stored
            // previous location and then to a country-info lookup. Any exception also ends in the
            // country-info lookup.
            if (latLng != null && latLng.latitude != 0.0 && latLng.longitude != 0.0 ) {

                MyApplication.userLocation = latLng;
                setAddrText(MyApplication.userLocation, myLoc);
            } else {
                latLng = globV.getMyPreviousLocation();
                if (latLng != null && latLng.latitude != 0.0 && latLng.longitude != 0.0 ) {

                    MyApplication.userLocation = latLng;
                    setAddrText(MyApplication.userLocation, myLoc);
                } else {
                    callCountryInfo(myLoc);
                }
            }
        } catch (Exception e) {
            callCountryInfo(myLoc);
            e.printStackTrace();
        }
        // Drops any pending run of mRunnable so this lookup is not repeated after it has been
        // handled.
        mHandler.removeCallbacks(mRunnable);
    }//gettingCurrentLocation

    /**
     * Looks up a location from country info. On failure it uses a fixed default coordinate
     * instead.
     */
    public void callCountryInfo(TextView location_text) {
        new GetCountryInfoTask(AddPetOrAboutMeActivity.this, false) {
            @Override
            public void OnApiResult(int reqCode, final int status, final String failreason) {
                if (status == 1) {
                    LatLng location;
                    // Explicit latitude and longitude win. Otherwise the loc string is split on a
                    // comma, so "3.5,101.25" becomes LatLng(3.5, 101.25).
                    if (getJson().getLatitude() != null && getJson().getLongitude() != null) {
                        location = new LatLng(getJson().getLatitude(), getJson().getLongitude());
                    } else {
                        String[] loc = getJson().getLoc().split(",");
                        Double lati = Double.parseDouble(loc[0]);
                        Double longit = Double.parseDouble(loc[1]);
                        location = new LatLng(lati, longit);
                    }

                    MyApplication.userLocation = location;
                    setAddrText(location, location_text);
                } else {
                    try {
                        Log.e("Failreaseon", failreason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // fall back to a fixed default location
                    MyApplication.userLocation = new LatLng(40.7127837, -74.0059413);
                    setAddrText(MyApplication.userLocation, tv);
                }
            }
        }.callApi();
    }

    /**
     * Reverse-geocodes latLng in the background, sets the global address and country id, and
     * writes a short label to myLocation.
     */
    private void setAddrText(final LatLng latLng, final TextView myLocation) {

        try {
            // A zero coordinate does nothing here: no geocoding, no text update and no story
            // answer.
            if (latLng != null && latLng.latitude != 0.0 && latLng.longitude != 0.0) {
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected String doInBackground(String... urls) {
                        String countryId = "";
                        try {
                            // The back-end geocoder is tried first. Any exception from it switches
                            // to MapUtils.GeoCodeAddress.
                            addr = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, AddPetOrAboutMeActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("gotError", "got error on Geocode " + e);
                            addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);
                        }
                        // Both resource arrays are parallel, so name i pairs with id i. If no name
                        // matches the geocoded country, countryId stays "".
                        String[] countryName = getResources().getStringArray(R.array.country_names_array);
                        String[] countryTDs = getResources().getStringArray(R.array.country_ids_array);

                        for (int country_it = 0; country_it < countryTDs.length; country_it++) {
                            if (countryName[country_it].equals(addr.get("country"))) {
                                countryId = countryTDs[country_it];
                                break;
                            }//if
                        }//for

                        MyApplication.fullAddress = addr.get("full_address");
                        MyApplication.countryId = countryId;
                        try {
                            // The label is chosen in this order: street1 with street2, street1
                            // with city, then city, then country. Street1 "A", street2 "" and city
                            // "B" give "A, B". A missing key throws, which is caught below, so the
                            // label keeps its earlier value and the location is not saved.
                            if (!addr.get("street1").equals("") && !addr.get("street2").equals("")) {
                                requiredLocation = addr.get("street1") + ", " + addr.get("street2");

                            } else if (!addr.get("street1").equals("") && addr.get("street2").equals("") && !addr.get("city").equals("")) {
                                requiredLocation = addr.get("street1") + ", " + addr.get("city");
                            } else if (!addr.get("city").equals("")) {
                                requiredLocation = addr.get("city");
                            } else {
                                requiredLocation = addr.get("country");
                            }
                            // The temporary previous location is saved only after a label was
                            // built without an exception.
                            globV.setMyTempPreviousLocation(latLng);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return requiredLocation;
                    }//do in background

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);

                        // This runs on the UI thread. The shown text is also stored as the answer
                        // to the question at locationPos, replacing any earlier entry under that
                        // question id.
                        myLocation.setText(result);

                        TempQuestion2 tempQuestion2 = new TempQuestion2();
                        tempQuestion2.setIndex(questions2.get(locationPos).getQuestionId());
                        tempQuestion2.setContent(myLocation.getText().toString());

                        MyApplication.stringsStory2.put(questions2.get(locationPos).getQuestionId(), tempQuestion2);

                    }
                }.execute();
            }//if
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses one image and uploads it. A null compressed path shows an upload-failed alert and
     * stops the chain.
     */
    private void upload(final String title, final Image imag, final int pos, final String userJson) {
        // Compression runs on the calling thread. Only the upload task is started on the UI
        // thread.
        filePath = imageProcessingUtil.compressImage(imag.path);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (filePath != null) {
                    // Images upload one at a time, and each success starts the next. uploaded
                    // counts the successes and doubles as the next list index, while pos is
                    // 1-based. With 3 images, the first success sets uploaded to 1 and uploads
                    // images.get(1) with pos 2.
                    new ImageMultiUploadTask(AddPetOrAboutMeActivity.this, true, pos, images.size()) {
                        @Override
                        public void OnApiResult(int reqCode, int status, String message) {
                            if (status == 1) {
                                uploaded++;
                                RapidLogger.e("UPLOADED", "" + uploaded);
                                imageName.add(image.getImageName());

                                // Once every image is in, the collected names are appended to
                                // MyApplication.imageNames, which is created if null. Only after
                                // that is the pet added or edited.
                                if (uploaded != images.size()) {
                                    upload(title, images.get(uploaded), (uploaded + 1), userJson);
                                } else {
                                    if (MyApplication.imageNames == null) {
                                        MyApplication.imageNames = new ArrayList<>();
                                    }
                                    MyApplication.imageNames.addAll(imageName);
                                    if (isEdit == false) {
                                        // addpet receives only the name of the image uploaded
                                        // last. The full list is in imageName.
                                        addpet(title, userJson, image.getImageName());
                                    }else {
                                        try {
                                            // A Reminders value set on this activity takes
                                            // precedence over the global
                                            // MyApplication.remindersJson.
                                            if (Reminders != null) {
                                                editPet(title,userJson,String.valueOf(petId), Reminders);
                                            } else {
                                                editPet(title,userJson,String.valueOf(petId), MyApplication.remindersJson);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // A failed upload leaves uploaded unchanged, so a retry from the
                                // dialog targets the same image index rather than skipping it.
                                failImageUpload(title, images.get(uploaded), (uploaded + 1), userJson);

                            }
                        }
                    }.callApi(filePath);
                } else {
                    PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                }
            }
        });


    }
    public void nextPage() {
        Intent i = new Intent(this, ServiceLocationsActivity.class);
        i.putExtra("ADD_SERVICE", serviceInfo);
        startActivity(i);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    private void success() {
        // Global refresh flags are set before navigating so the following screens reload their
        // lists.
        MyApplication.myAddress = null;
        MyApplication.fromWishStory = true;
        MyApplication.updateRequestList = true;
        MyApplication.updateRequestInbox = true;
        MyApplication.updateBrowseBiz = true;

        Intent intent;
        MyApplication.storyDesc = "";
        // When there is at least one response, the chat for the first response opens. Otherwise
        // the request info screen opens. Either way, this screen finishes.
        if (responses.getTotalResponses() != 0) {
            MyApplication.ServiceUserID = "";
            MyApplication.selectedResponseID = String.valueOf(responses.getItems().get(0).getId());
            intent = new Intent(this, RequestChatFragment2.class);
            intent.putExtra("DIRECT_USER_INFO", userInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        } else {
            intent = new Intent(this, RequestInfoActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
        finish();
    }

    /**
     * Asks whether to retry a failed image upload. Yes repeats the upload with the same arguments.
     */
    private void failImageUpload(final String title, final Image imag, final int pos, final String userJson) {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle(getString(R.string.fail_to_upload_request_image))
                    .setMessage(getString(R.string.do_you_want_to_upload_image_again))
                    .setIcon(android.R.drawable.ic_dialog_alert, R.color.red, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .addButton(getString(R.string.yes), R.color.pdlg_color_white, R.color.brametor_accent_color,
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    upload(title,imag, pos,userJson);
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(getString(R.string.no), R.color.pdlg_color_white, R.color.button_dismiss,
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the service with userJson. Status 1 marks profile and business detail for refresh and
     * closes the screen.
     */
    private void editTask(final String userJson) {

        new EditMyServiceTask2(this, true) {
            @Override
            public void OnApiResult(int reqCode, int status, String message) {
                if(status == 1) {
                    MyApplication.isProfileEdited = true;
                    MyApplication.updateBizDetail = true;
                    AddPetOrAboutMeActivity.this.finish();
                } else if (status == 2) {
                    PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {
                    if (message != null) {
                        if (message.equals("")) {
                            PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), message);
                        }

                    } else {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }

                }
            }
        }.callApi("1", "", userJson);
    }

    /**
     * Offers camera, gallery or cancel. Each choice asks for its permissions first when they are
     * not yet granted.
     */
    private void selectImage() {
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setIcon(R.drawable.oops_small,null,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                    .addButton(getString(R.string.take_photo),     // button text
                            R.color.pdlg_color_white,    // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    if (!hasPermissions(AddPetOrAboutMeActivity.this, PERMISSIONS_CAM)) {
                                        // Request codes 123 and 124 tell the camera permission
                                        // result apart from the storage one.
                                        ActivityCompat.requestPermissions(AddPetOrAboutMeActivity.this, PERMISSIONS_CAM, 123);
                                    } else {
                                        startCamera();
                                    } pDialog.dismiss();
                                }
                            })
                    .addButton(getString(R.string.choose_gallery),     // button text
                            R.color.pdlg_color_white,    // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    if (!hasPermissions(AddPetOrAboutMeActivity.this, PERMISSIONS_STO)) {
                                        ActivityCompat.requestPermissions(AddPetOrAboutMeActivity.this, PERMISSIONS_STO, 124);
                                    } else {
                                        startGallery();
                                    }
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getString(R.string.cancel),    // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,    // button background color
                            new PrettyDialogCallback() {  // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCamera() {
        try {
            // Request code 1 marks a camera result. The gallery uses 2000.
            Camera.OpenCamera(this, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startGallery() {
        try {
            Gallery.OpenGalleryOnly(this, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the chosen images in a two-column grid for editing.
     */
    private void showAlertDialog(final ArrayList<Image> selectedImages) {

        gridLayoutManager = new GridLayoutManager(this, 2);

        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(gridLayoutManager);
        rv.setHasFixedSize(true);
        adapter = new RViewEditImageGridAdapter(selectedImages, rv, this);
        rv.setAdapter(adapter);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(rv);
        builder.setTitle(R.string.edit);
        // The dialog cannot be cancelled, so OK is the only way out. It replaces images with the
        // adapter's updated list and rebuilds the previews.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                images = new ArrayList<>();
                images.addAll(adapter.getUpdatedItem());
                updateImage(images);
            }
        });

        builder.show();


    }

    private void updateImage(final ArrayList<Image> selectedImages) {
        // Previews are rebuilt from scratch each time. A null or empty list leaves the layout
        // empty.
        image_layout.removeAllViews();

        if (selectedImages != null) {
            if (selectedImages.size() != 0) {
                rg = new RadioGroup(this);
                rg.setLayoutParams(params2);
                rg.setOrientation(LinearLayout.HORIZONTAL);
                rg.setHorizontalScrollBarEnabled(true);

                for (int i = 0; i < selectedImages.size(); i++) {
                    if (img != null) {
                        img = new SimpleDraweeView(this);
                        img.setLayoutParams(params3);
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The main photo always shows the first selected image.
                        addPetPhoto.setImageURI(Uri.fromFile(new File(selectedImages.get(0).path)));
                        rg.addView(img);

                        img.setOnClickListener(new OnSingleClickListener() {
                            public void onSingleClick(View v) {
                                showAlertDialog(selectedImages);
                            } //onClick
                        });//img.setOnClickListener
                    }
                }
                image_layout.addView(rg);
            }
        }
    }
}
