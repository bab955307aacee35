package com.brametor.android.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * Story page
 */

public class StoryActivity3 extends AppCompatActivity implements ConstantUtil{


    private String serviceId, checkBox;
    TextView tv ;
    HashMap<String, String> addr;
    String requiredLocation ="";
    public ImageProcessingUtil imageProcessingUtil;

    private boolean storyFromBiz;
    private boolean disableLocationFromBusiness;
    private boolean usingLocationSitter;
    private boolean usingLocationSitterFavorite;

    MyApplication globV;

    SharedPreferences sharedpreferences;

    Dialog d;


    public ServiceInfo serviceInfo;


    /**
     * Shows the send-options dialog. Both choices set OnlyThis and then run dataValidation before
     * dismissing. Any exception while building the dialog is swallowed, and then nothing is shown.
     */
    public void sendRequestOptions(final Activity act) {
        try {
            final Dialog d = new Dialog(act);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.custome_checkbox_dialog);
            d.setCanceledOnTouchOutside(true);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            float width = act.getResources().getDisplayMetrics().widthPixels;
            // The dialog takes 75% of screen width. For example, 1080 px gives 810 px.
            d.getWindow().setLayout((int) (width * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
            d.getWindow().getAttributes().windowAnimations = R.style.pdlg_default_animation;
            int margin = act.getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x);
            LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parms1.setMargins(margin, margin, margin, 0);
            LinearLayout ll = (LinearLayout) d.findViewById(R.id_2.ll_content_1);
            FrameLayout.LayoutParams paramsll = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // This pushes the content down by half the icon size. For example, a 64 px icon gives
            // 32 px.
            paramsll.setMargins(0, (act.getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size)) / 2, 0, 0);
            ll.setLayoutParams(paramsll);
            // The top padding is 1.25 times the icon size, then halved. For example, 64 px gives
            // 80 px, then 40 px of padding.
            int padtop = (int) (act.getResources().getDimensionPixelSize(R.dimen.pdlg_icon_size) * 1.25);
            ll.setPadding(0, padtop / 2, 0, act.getResources().getDimensionPixelSize(R.dimen.pdlg_space_1_0x));



            ImageView img = (ImageView) d.findViewById(R.id_2.iv_icon);

            img.setImageResource(R.drawable.oops_small);


            String title = getResources().getString(R.string.tips);
            TextView t1 = (TextView) d.findViewById(R.id_2.tv_title_switch);
            t1.setText(title);

            String msg = getResources().getString(R.string.discover_alert_make_request);

            TextView t2 = (TextView) d.findViewById(R.id_2.tv_message_switch);
            t2.setText(msg);



            Button send = (Button) d.findViewById(R.id_2.send_switch);
            send.setText(act.getResources().getString(R.string.send_forgot_password));
            send.setTextColor(act.getResources().getColor(R.color.pdlg_color_white));
            send.setBackgroundDrawable(PopUpMsg.makeSelector(act, act.getResources().getColor(R.color.brametor_accent_color)));
            send.setLayoutParams(parms1);

            Button close = (Button) d.findViewById(R.id_2.close_switch);
            close.setText(act.getResources().getString(R.string.later));
            close.setTextColor(act.getResources().getColor(R.color.pdlg_color_white));
            close.setBackgroundDrawable(PopUpMsg.makeSelector(act, act.getResources().getColor(R.color.button_dismiss)));
            close.setLayoutParams(parms1);

            // This local shadows the checkBox String field, just as the Dialog above shadows the
            // field d.
            final CheckBox checkBox = (CheckBox) d.findViewById(R.id_2.checkbox_key);
            send.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // Checked clears ServiceUserID and suppresses the follow-up pop-up. Unchecked
                    // copies serviceId into ServiceUserID, but only when serviceId is non-null.
                    // Otherwise the earlier ServiceUserID stays.
                    if(checkBox.isChecked()){
                        Log.e("checkBox", "Check");

                        if(serviceId != null){

                            MyApplication.sourceServiceUserId = serviceId;
                        }

                        MyApplication.ServiceUserID = "";
                        MyApplication.OnlyThis = true;
                        MyApplication.showPopUpOnlythis = false;

                        dataValidation();
                        d.dismiss();
                    }else{
                        Log.e("checkBox", "Uncheck");

                        if(serviceId != null){

                            MyApplication.sourceServiceUserId = serviceId;
                            MyApplication.ServiceUserID = serviceId;
                        }

                        MyApplication.OnlyThis = true;
                        MyApplication.showPopUpOnlythis = true;
                        dataValidation();
                        d.dismiss();

                    }

                }
            });
            close.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    d.dismiss();
                }
            });
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ArrayList<Image>images;
    /**
     * The fallback order is the LocationService fix, then the stored temporary previous location,
     * then the country info API. A value of exactly 0 in either axis counts as no fix, so a point
     * on the equator or the prime meridian falls through to the next source.
     */
    private void gettingCurrentLocation(final TextView location_text, int position) { // resolve the current location, falling back to the country info API
       try {
           LatLng currentLocation = new LatLng(LocationService.latitude,LocationService.longitude);

           if(currentLocation.latitude!=0&&currentLocation.longitude!=0) {
               // userLocation always takes the device fix, even when the label below comes from
               // the business or favourite sitter location.
               MyApplication.userLocation = currentLocation;
               // Business or sitter flags override the device fix for the label. The inner test
               // only ever decides on usingLocationSitterFavorite, because
               // disableLocationFromBusiness is already false here.
               if(disableLocationFromBusiness==false&&usingLocationSitter==false){
                   if(disableLocationFromBusiness==false&&usingLocationSitterFavorite==false){
                       setAddrText(MyApplication.userLocation, location_text,position);
                   }else{
                       setAddrText(new LatLng(MyApplication.usingSitterLocationFavorite.getLatitude(),MyApplication.usingSitterLocationFavorite.getLongitude()), location_text,position);
                   }
               }else{
                   setAddrText(MyApplication.userLocationBusiness, location_text,position);
               }
           }else{
               LatLng previousLocation =globV.getMyTempPreviousLocation();
               if(previousLocation!=null&&previousLocation.latitude!=0&&previousLocation.longitude!=0){
                   MyApplication.userLocation =previousLocation;

                   if(disableLocationFromBusiness==false&&usingLocationSitter==false){
                       if(disableLocationFromBusiness==false&&usingLocationSitterFavorite==false){
                           setAddrText(MyApplication.userLocation, location_text,position);
                       }else{
                           setAddrText(new LatLng(MyApplication.usingSitterLocationFavorite.getLatitude(),MyApplication.usingSitterLocationFavorite.getLongitude()), location_text,position);
                       }
                   }else{
                       setAddrText(MyApplication.userLocationBusiness, location_text,position);
                   }

               }else {
                   callCountryInfo(location_text,position);
               }
           }
       }catch (Exception e){
           callCountryInfo(location_text,position);
           e.printStackTrace();
       }
    }

    /**
     * Fetches country info without a visible location fix. Both success and failure set
     * userLocation and then choose the label source with the same flag rules.
     */
    public void callCountryInfo(final TextView location_text, final int position){ // call APi to get current lat long

        new GetCountryInfoTask(this, false) {

            @Override
            public void OnApiResult(int reqCode, int resultCode, String reason) {

                if (resultCode == 1) {

                    LatLng latLng;
                    if(getJson().getLatitude()!=null&&getJson().getLongitude()!=null){
                        latLng = new
                                LatLng(getJson().getLatitude(),getJson().getLongitude());
                    }else{
                        // Without explicit coordinates, loc is read as "lat,long". For example
                        // "3.14,101.69" becomes (3.14, 101.69).
                        String[] locGps =  getJson().getLoc().split (",");
                        Double lat = Double.parseDouble(locGps[0]);
                        Double xlong = Double.parseDouble(locGps[1]);
                        latLng = new LatLng(lat, xlong);
                    }
                    MyApplication.userLocation = latLng;

                    if (disableLocationFromBusiness == false && usingLocationSitter == false) {
                        if (disableLocationFromBusiness == false && usingLocationSitterFavorite == false) {
                            setAddrText(latLng, location_text, position);
                        } else {
                            setAddrText(new LatLng(MyApplication.usingSitterLocationFavorite.getLatitude(), MyApplication.usingSitterLocationFavorite.getLongitude()), location_text, position);
                        }
                    } else {
                        setAddrText(MyApplication.userLocationBusiness, location_text, position);
                    }

                } else {
                    // Logging is wrapped so that a failure while logging cannot stop the fallback
                    // below.
                    try {
                        Log.e("Failreaseon",reason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is a fixed fallback coordinate, used whenever the API call fails.
                    LatLng latLng = new LatLng(40.7127837, -74.0059413);

                    MyApplication.userLocation = latLng;
                    if (disableLocationFromBusiness == false && usingLocationSitter == false) {
                        if (disableLocationFromBusiness == false && usingLocationSitterFavorite == false) {
                            setAddrText(MyApplication.userLocation, tv, position);
                        } else {
                            setAddrText(new LatLng(MyApplication.usingSitterLocationFavorite.getLatitude(), MyApplication.usingSitterLocationFavorite.getLongitude()), tv, position);
                        }
                    } else {
                        setAddrText(MyApplication.userLocationBusiness, tv, position);
                    }
                }
            }



        }.callApi();
    }

    /**
     * Resolves a coordinate to a label through a two-slot cache in shared preferences,
     * SAVE_GEOCODE and then SAVE_GEOCODE_2. A slot with any empty field, or a miss in both slots,
     * starts a fresh AddressText lookup. This method only reads the slots. A null coordinate, or 0
     * in either axis, does nothing, and the text keeps its old value.
     */
    private void setAddrText(final LatLng latLng, final TextView tv, final int position){


        try {

            if(latLng!=null&&latLng.latitude!=0&&latLng.longitude!=0) {

                sharedpreferences = getSharedPreferences("SAVE_GEOCODE", Context.MODE_PRIVATE);
                String latitude = sharedpreferences.getString("LATITUDE_GEOCODE", "");
                String longitude = sharedpreferences.getString("LONGITUDE_GEOCODE", "");
                String result_json = sharedpreferences.getString("SAVE_RESULT_JSON_GEOCODE", "");

                if(latitude.equals("")||longitude.equals("")||result_json.equals("")){
                    Log.e("checkReason", "different location not using sharepreferred 3");
                    new AddressText(StoryActivity3.this,latLng, tv,position).execute();

                }else{
                    Log.e("checkLocation",latitude+" & "+longitude);
                    Log.e("checkLocation",String.valueOf(latLng.latitude)+" & "+String.valueOf(latLng.longitude));

                    // The match compares the exact String.valueOf text of the doubles. A stored
                    // "3.139" matches 3.139 but not 3.1390001, so any drift in the fix counts as a
                    // new location.
                    if(latitude.equals(String.valueOf(latLng.latitude))&&longitude.equals(String.valueOf(latLng.longitude))){ // check if using latest or previous geocode
                        Log.e("checkReason", "same location using sharepreferred");
                        Log.e("checkReason", "Using save geocode 1");

                        convertToJson(result_json,latLng,tv,position);

                    }else{
                        sharedpreferences = getSharedPreferences("SAVE_GEOCODE_2", Context.MODE_PRIVATE);
                        String latitude_2 = sharedpreferences.getString("LATITUDE_GEOCODE_2", "");
                        String longitude_2 = sharedpreferences.getString("LONGITUDE_GEOCODE_2", "");
                        String result_json_2 = sharedpreferences.getString("SAVE_RESULT_JSON_GEOCODE_2", "");

                        if(latitude_2.equals("")||longitude_2.equals("")||result_json_2.equals("")){
                            Log.e("checkReason", "different location not using sharepreferred 2");
                            new AddressText(StoryActivity3.this,latLng, tv,position).execute();

                        }else{
                            Log.e("checkLocation",latitude_2+" & "+longitude_2);
                            Log.e("checkLocation",String.valueOf(latLng.latitude)+" & "+String.valueOf(latLng.longitude));

                            if(latitude_2.equals(String.valueOf(latLng.latitude))&&longitude_2.equals(String.valueOf(latLng.longitude))) { // check if using latest or previous geocode
                                Log.e("checkReason", "same location using sharepreferred");
                                Log.e("checkReason", "Using save geocode 2");

                                convertToJson(result_json_2, latLng, tv, position);

                            }else{
                                Log.e("checkReason", "different location not using sharepreferred 1");
                                new AddressText(StoryActivity3.this,latLng, tv,position).execute();

                            }

                        }

                    }


                }



            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Every one of the twelve keys must be present. getString throws on a missing key, the outer
     * catch then ends the method, and the label and globals stay unchanged. An empty string
     * returns early.
     */
    private void convertToJson(String result_json, LatLng latLng, final TextView tv, int position) {
        try{
            Log.e("checkJsonGeo",result_json+" ");
            Log.e("checkLocation",String.valueOf(latLng.latitude)+" & "+String.valueOf(latLng.longitude)+" & "+position+" & "+tv);


            if(result_json.equals("")){
                return;
            }
            JSONObject objGPS = new JSONObject(result_json);


            HashMap<String, String> gpsHashMap = new HashMap<String, String>();
            gpsHashMap.put("lng", objGPS.getString("lng"));
            gpsHashMap.put("lat", objGPS.getString("lat"));
            gpsHashMap.put("full_address", objGPS.getString("full_address"));
            gpsHashMap.put("street_number", objGPS.getString("street_number"));
            gpsHashMap.put("building", objGPS.getString("building"));
            gpsHashMap.put("street1", objGPS.getString("street1"));
            gpsHashMap.put("street2", objGPS.getString("street2"));
            gpsHashMap.put("city", objGPS.getString("city"));
            gpsHashMap.put("poscode", objGPS.getString("poscode"));
            gpsHashMap.put("country", objGPS.getString("country"));
            gpsHashMap.put("state", objGPS.getString("state"));
            gpsHashMap.put("countryCode", objGPS.getString("countryCode"));

            Log.e("checkHasmap",gpsHashMap.toString());
            addr=gpsHashMap;

            int n=0;

            String RealValueCountry="";

            // Both arrays must stay in the same order and length. The name at index n maps to the
            // id at index n. An unmatched country leaves countryId as "".
            String [] res = getResources().getStringArray(R.array.country_names_array);
            String [] ReturnVal = getResources().getStringArray(R.array.country_ids_array);

            for (String re : ReturnVal) {

                if (res[n].equals(addr.get("country"))) {
                    RealValueCountry = re;
                    break;
                }

                n++;
            }


            MyApplication.fullAddress = addr.get("full_address");
            MyApplication.countryId = RealValueCountry;
            // userLocation takes the requested coordinate, not the lat and lng inside the cached
            // JSON. locationLatLong below uses the JSON values, so the two can differ slightly.
            MyApplication.userLocation = new LatLng(latLng.latitude, latLng.longitude);


            try {
                // The label priority is "street1, street2", then "street1, city", then city alone,
                // then country. For example street1 "Main St", an empty street2 and city
                // "Springfield" give "Main St, Springfield".
                if (!addr.get("street1").equals("") && !addr.get("street2").equals("")) {
                    requiredLocation = addr.get("street1") + ", " + addr.get("street2");
                } else if (!addr.get("street1").equals("") && (addr.get("street2").equals("")) && (!addr.get("city").equals(""))){
                    requiredLocation = addr.get("street1") + ", " + addr.get("city");
                } else if (!addr.get("city").equals("")){
                    requiredLocation = addr.get("city");
                }else{
                    requiredLocation = addr.get("country");
                }

                // This writes the resolved point back to whichever source produced it: the
                // previous location, the favourite sitter, or the business location.
                if(disableLocationFromBusiness==false&&usingLocationSitter==false) { // none from sitter avatar
                   if(disableLocationFromBusiness==false&&usingLocationSitterFavorite==false) {
                       globV.setMyPreviousLocation(latLng);
                   }else{
                       MyApplication.usingSitterLocationFavorite.setLatitude(latLng.latitude);
                       MyApplication.usingSitterLocationFavorite.setLongitude(latLng.longitude);
                   }
                }else{
                    MyApplication.userLocationBusiness = latLng;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // This is a separate try, so a bad lat or lng value does not stop the label and story
            // answer from being set below.
            try {
                MyApplication.locationLatLong = new HashMap<>();

                MyApplication.locationLatLong.put("latitude", Double.valueOf(addr.get("lat")));
                MyApplication.locationLatLong.put("longitude", Double.valueOf(addr.get("lng")));


                MyApplication.location = new HashMap<>();

                MyApplication.location.put("state", addr.get("state"));
                MyApplication.location.put("city", addr.get("city"));
                MyApplication.location.put("country", addr.get("country"));


                Log.e("positionLocation",addr.get("lat")+" && "+ addr.get("lng"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // requiredLocation is a field. If the try above failed early, the label shows the
            // previous value, or "" on the first run.
            tv.setText(requiredLocation);

            TempQuestion tempQuestion = new TempQuestion();
            tempQuestion.setIndex(position);

            tempQuestion.setContent(tv.getText().toString());
            // The answer is keyed by question position, so a later resolution replaces the earlier
            // one for the same position.
            MyApplication.stringsStory.put(position, tempQuestion);

            MyApplication.myAddress = tv.getText().toString();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Uploads images one at a time. Each success starts the next image, so the chain must begin
     * with uploaded at 0 and imageName empty. pos is 1-based. Compression runs on the calling
     * thread; the task is started on the UI thread. If compression gives null, an alert is shown
     * and the chain stops.
     */
    private void upload( final Image selectedImage, final int pos, final String json) {
        filePath = imageProcessingUtil.compressImage(selectedImage.path);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(filePath!=null) {
                    // The task is given the current pos and the total count, so each request knows
                    // its place in the batch.
                    new ImageMultiUploadTask(StoryActivity3.this, true, pos, images.size()) {
                        @Override
                        public void OnApiResult(int reqCode, int resultCode, final String failReason) {
                            if (resultCode == 1) {

                                uploaded++;
                                RapidLogger.e("UPLOADED", uploaded + "");
                                // image is the upload task's result
                                imageName.add(image.getImageName());
                                // Worked case with 3 images: the first call gets index 0 and pos
                                // 1. After it succeeds, uploaded is 1, so images.get(1) is sent
                                // with pos 2. When uploaded reaches 3, the finish branch runs
                                // once.
                                if (uploaded != images.size()) {
                                    upload(images.get(uploaded), uploaded + 1, json);
                                } else {
                                    isUpload = true;
                                    // Once every image is uploaded, story flows go to editTask or
                                    // nextPage, and request flows go to editRequest or
                                    // sendRequest.
                                    if(storyFromBiz){

                                        if (isEdit) {
                                            editTask(json);
                                        } else {
                                            serviceInfo.setUserServiceDescriptionJson(json);
                                            nextPage();
                                        }

                                    }else{

                                        if (isRequestEdit) {
                                            editRequest(json);
                                        } else {
                                            sendRequest(json);
                                        }

                                    }



                                }
                            } else {
                                // A failure passes the same image and pos on, and uploaded is not
                                // advanced.
                                failImageUpload(images.get(uploaded), uploaded + 1, json);
                            }
                        }


                    }.callApi(filePath);
                }else {
                    PopUpMsg.DialogServerMsg(StoryActivity3.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
                }
            }
        });
    }


    public boolean isEdit = false, isRequestEdit = false;
    public boolean isUpload = false;


    String filePath = "";
    /**
     * Holds uploaded image names in upload order, one per successful image.
     */
    ArrayList<String> imageName = new ArrayList<>();
    LinearLayout.LayoutParams params,params1;

    /**
     * Counts successful uploads, and is also the index of the next image to send.
     */
    int uploaded = 0;

}
