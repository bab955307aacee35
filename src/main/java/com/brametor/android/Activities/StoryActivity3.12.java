package com.brametor.android.Activities;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.utilities.MapUtils;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import org.json.JSONObject;

public class StoryActivity3 extends AppCompatActivity implements ConstantUtil {
    String requiredLocation = "";
    private boolean disableLocationFromBusiness, usingLocationSitterFavorite, usingLocationSitter;
    SharedPreferences sharedpreferences;
    MyApplication globV;
    HashMap<String, String> addr;

    /**
     * Reverse-geocodes latLng off the UI thread, writes the address into the activity and
     * MyApplication statics, then shows a short label in the TextView. Holding the activity weakly
     * keeps a running task from holding it in memory.
     */
    public static class AddressText extends AsyncTask<String, Void, String> {

        private final WeakReference<StoryActivity3> mActivityRef;
        private final LatLng latLng;
        private MyApplication globV;
        private TextView myLocation;
        private int position;

        public AddressText(StoryActivity3 context, LatLng latLng, TextView txt, int position) {
            mActivityRef = new WeakReference<StoryActivity3>(context);
            this.latLng = latLng;
            this.myLocation = txt;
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

                // Runs on the UI thread. The shown text is stored in stringsStory under this
                // question's position and also kept as myAddress.
                myLocation.setText(result);
                TempQuestion t = new TempQuestion();
                t.setIndex(position);
                t.setContent(myLocation.getText().toString());
                MyApplication.stringsStory.put(position, t);
                MyApplication.myAddress = myLocation.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;

        @Override
        protected String doInBackground(String... params) {
            // Reuses the activity's MyApplication if it has one, otherwise the application context
            // cast to it.
            if (mActivityRef.get().globV == null) {
                globV = (MyApplication) mActivityRef.get().getApplicationContext();
            } else {
                globV = mActivityRef.get().globV;
            }

            try {
                // The backend geocoder is tried first. Any exception falls back to
                // MapUtils.GeoCodeAddress, which takes the coordinates as strings.
                mActivityRef.get().addr = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, mActivityRef.get());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("gotError", "got error on Geocode " + e);
                mActivityRef.get().addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);
            }

            try {
                // If addr has no entry for a key, org.json drops that key rather than storing
                // null.
                JSONObject obj = new JSONObject();
                obj.put("lng", mActivityRef.get().addr.get("lng"));
                obj.put("lat", mActivityRef.get().addr.get("lat"));
                obj.put("full_address", mActivityRef.get().addr.get("full_address"));
                obj.put("street_number", mActivityRef.get().addr.get("street_number"));
                obj.put("building", mActivityRef.get().addr.get("building"));
                obj.put("street1", mActivityRef.get().addr.get("street1"));
                obj.put("street2", mActivityRef.get().addr.get("street2"));
                obj.put("city", mActivityRef.get().addr.get("city"));
                obj.put("poscode", mActivityRef.get().addr.get("poscode"));
                obj.put("country", mActivityRef.get().addr.get("country"));
                obj.put("state", mActivityRef.get().addr.get("state"));
                obj.put("countryCode", mActivityRef.get().addr.get("countryCode"));

                // This is nested so that a missing or non-numeric lat/lng, which makes
                // Double.valueOf throw, does not skip saving the JSON below. On that failure
                // locationLatLong is left as a new map without both coordinates, and location is
                // not replaced.
                try {
                    MyApplication.locationLatLong = new HashMap<>();
                    MyApplication.locationLatLong.put("latitude", Double.valueOf(mActivityRef.get().addr.get("lat")));
                    MyApplication.locationLatLong.put("longitude", Double.valueOf(mActivityRef.get().addr.get("lng")));
                    MyApplication.location = new HashMap<>();
                    MyApplication.location.put("state", mActivityRef.get().addr.get("state"));
                    MyApplication.location.put("city", mActivityRef.get().addr.get("city"));
                    MyApplication.location.put("country", mActivityRef.get().addr.get("country"));
                }catch (Exception e){
                    e.printStackTrace();
                }

                String objStr = obj.toString();
                Log.e("checkResult2", objStr);
                mActivityRef.get().sharedpreferences = mActivityRef.get().getSharedPreferences("SAVE_GEOCODE_2", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mActivityRef.get().sharedpreferences.edit();

                // These are the requested coordinates, not the lat/lng returned by the geocoder.
                editor.putString("LATITUDE_GEOCODE_2", String.valueOf(latLng.latitude)); // Storing string
                editor.putString("LONGITUDE_GEOCODE_2", String.valueOf(latLng.longitude)); // Storing string
                editor.putString("SAVE_RESULT_JSON_GEOCODE_2", objStr); // Storing string
                editor.apply(); // commit changes

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Names and ids are parallel arrays matched by index, so both must keep the same
            // order. When no name matches, countryId stays "".
            String[] countryNames = mActivityRef.get().getResources().getStringArray(R.array.country_names_array);
            String[] countryIds = mActivityRef.get().getResources().getStringArray(R.array.country_ids_array);

            String countryId = "";
            for (int i = 0; i < countryIds.length; i++) {
                if (countryNames[i].equals(mActivityRef.get().addr.get("country"))) {
                    countryId = countryIds[i];
                    break;
                }
            }
            MyApplication.fullAddress = mActivityRef.get().addr.get("full_address");
            MyApplication.countryId = countryId;
            MyApplication.userLocation = new LatLng(latLng.latitude, latLng.longitude);

            // The label takes the first case that fits: "street1, street2"; "street1, city" when
            // street2 is empty; city; otherwise country. For example, street1 "Main St", street2
            // "" and city "Springfield" give "Main St, Springfield". A null value throws, so
            // requiredLocation keeps its earlier value.
            try {
                if (!mActivityRef.get().addr.get("street1").equals("") && !mActivityRef.get().addr.get("street2").equals("")) {
                    mActivityRef.get().requiredLocation = mActivityRef.get().addr.get("street1") + ", " + mActivityRef.get().addr.get("street2");
                } else if (!mActivityRef.get().addr.get("street1").equals("") && mActivityRef.get().addr.get("street2").equals("")
                        && !mActivityRef.get().addr.get("city").equals("")) {
                    mActivityRef.get().requiredLocation = mActivityRef.get().addr.get("street1") + ", " + mActivityRef.get().addr.get("city");
                } else if (!mActivityRef.get().addr.get("city").equals("")) {
                    mActivityRef.get().requiredLocation = mActivityRef.get().addr.get("city");
                } else {
                    mActivityRef.get().requiredLocation = mActivityRef.get().addr.get("country");
                }
                // check on business
                if (mActivityRef.get().disableLocationFromBusiness || mActivityRef.get().usingLocationSitter) {
                    // change business latlng
                    MyApplication.userLocationBusiness = latLng;
                }else if (mActivityRef.get().disableLocationFromBusiness || mActivityRef.get().usingLocationSitterFavorite) {
                    // change favorite sitter latlng
                    MyApplication.usingSitterLocationFavorite.setLatitude(latLng.latitude);
                    MyApplication.usingSitterLocationFavorite.setLongitude(latLng.longitude);
                } else {
                    // Reached only when all three flags are false, because the first branch
                    // already takes disableLocationFromBusiness.
                    globV.setMyPreviousLocation(latLng);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // If an exception was caught above, this is whatever requiredLocation held before,
            // initially "".
            return mActivityRef.get().requiredLocation;
        }
    }

    /**
     * Builds the label from the first service location of a MyServices instead of geocoding. This
     * path saves nothing to SharedPreferences and has no favorite-sitter branch.
     */
    public static class usingSitterLocation extends AsyncTask<String, Void, String> {

        private final WeakReference<StoryActivity3> mActivityRef;
        HashMap<String, String> address;
        MyServices locationSitter;
        private MyApplication globV;
        private TextView myLocation;
        private int position;

        public usingSitterLocation(StoryActivity3 context, MyServices locationSitter, TextView txt, int position) {
            mActivityRef = new WeakReference<StoryActivity3>(context);
            this.locationSitter = locationSitter;
            this.myLocation = txt;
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
                TempQuestion t = new TempQuestion();
                t.setIndex(position);
                t.setContent(myLocation.getText().toString());
                MyApplication.stringsStory.put(position, t);
                MyApplication.myAddress = myLocation.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;

        @Override
        protected String doInBackground(String... params) {

            // Any failure here, such as an empty service location list, leaves requiredLocation at
            // its earlier value, and that value is returned.
            try {

                // look up the country id of the sitter's location
                String[] countryNames = mActivityRef.get().getResources().getStringArray(R.array.country_names_array);
                String[] countryIds = mActivityRef.get().getResources().getStringArray(R.array.country_ids_array);
                String countryId = "";

                for (int i = 0; i < countryIds.length; i++) {
                    // A null sitter passed in is replaced by MyApplication.usingSitterLocation on
                    // the first pass. If that is also null, no country is matched, and the next
                    // use of locationSitter throws into the catch.
                    if (locationSitter != null) {
                        if (countryNames[i].equals(locationSitter.getServiceLocation().get(0).getCountry())) {
                            countryId = countryIds[i];
                            break;
                        }
                    } else {
                        locationSitter = MyApplication.usingSitterLocation;
                        if (locationSitter != null) {
                            if (countryNames[i].equals(locationSitter.getServiceLocation().get(0).getCountry())) {
                                countryId = countryIds[i];
                                break;
                            }
                        }
                    }
                }

                // save on store location
                MyApplication.fullAddress = locationSitter.getServiceLocation().get(0).getFullAddress();
                MyApplication.countryId = countryId;
                MyApplication.userLocation = new LatLng(locationSitter.getServiceLocation().get(0).getLatitude(), locationSitter.getServiceLocation().get(0).getLongitude());

                // The label is street, else city, else country. Null and empty values are both
                // skipped.
                if (locationSitter.getServiceLocation().get(0).getStreet() != null && !locationSitter.getServiceLocation().get(0).getStreet().equals("")) {
                    mActivityRef.get().requiredLocation = locationSitter.getServiceLocation().get(0).getStreet();
                } else if (locationSitter.getServiceLocation().get(0).getCity() != null && !locationSitter.getServiceLocation().get(0).getCity().equals("")) {
                    mActivityRef.get().requiredLocation = locationSitter.getServiceLocation().get(0).getCity();
                } else {
                    mActivityRef.get().requiredLocation = locationSitter.getServiceLocation().get(0).getCountry();
                }

                // check on business
                if (mActivityRef.get().disableLocationFromBusiness || mActivityRef.get().usingLocationSitter) {
                    // change business latlng
                    MyApplication.userLocationBusiness = new LatLng(locationSitter.getServiceLocation().get(0).getLatitude(), locationSitter.getServiceLocation().get(0).getLongitude());
                } else {
                    // Looked up only on this branch, from the application context.
                    if (globV == null) {
                        globV = (MyApplication) mActivityRef.get().getApplicationContext();
                    }
                    globV.setMyPreviousLocation(new LatLng(locationSitter.getServiceLocation().get(0).getLatitude(), locationSitter.getServiceLocation().get(0).getLongitude()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return mActivityRef.get().requiredLocation;
        }

    }

}
