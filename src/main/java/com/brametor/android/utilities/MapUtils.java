/*
 * Turns coordinates, address text and place-detail JSON into flat string maps of address parts,
 * and builds or downloads static map images for a point. The geocoding methods send blocking HTTP
 * requests to the map web services, whose base comes from mapsUrl. They read the whole JSON body
 * into a string and pick values out of the first result's address_components under keys such as
 * street1, city, state, poscode, country and countryCode. GeoCodeAddressBackEndNew fills the same
 * keys from the platform Geocoder instead. Several methods also write the last resolved
 * coordinates or country code into static fields of MyApplication, which is state shared with the
 * rest of the app. Most network and parse failures are printed and swallowed, so callers get an
 * empty or partial map or a null bitmap rather than an exception.
 */
package com.brametor.android.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import com.brametor.android.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the class is final so it cannot be subclassed.
 */
public final class MapUtils {

    /**
     * Appended to every web request and static map URL except getGoogleMapThumbnail2. The log
     * calls replace this text with "<key>" so it does not show up in log output.
     */
    private static final String GOOGLE_MAPS_KEY_PROD = "YOUR_GOOGLE_MAPS_API_KEY";

    /**
     * Prefix for reverse-geocoding requests; it ends in "&latlng=" so the caller appends
     * "lat,lng". It is built once during class initialisation, so the brametor.maps.url setting is
     * read when the class loads and later changes to it do not reach this field.
     */
    private static String GoogleMapUrl = mapsUrl("https://maps.googleapis.com") + "/maps/api/geocode/json?key="+ GOOGLE_MAPS_KEY_PROD +"&latlng=";
    private static String GoogleMapUrlDev = mapsUrl("https://maps.googleapis.com") + "/maps/api/geocode/json?key="+ GOOGLE_MAPS_KEY_PROD +"&latlng=";

    /**
     * Base address of the map web services (geocoding, place search, autocomplete, details): the
     * "brametor.maps.url" setting (a Java system property) when given, else the code's own address.
     * Static map images keep Google's address.
     */
    public static String mapsUrl(String defaultUrl) {
        return MyApplication.setting("brametor.maps.url", defaultUrl);
    }

    /**
     * Reverse-geocodes a point through the web service in the app's language and blocks the
     * calling thread until the response is read. The result map holds twelve keys when the first
     * result has a formatted_address. It stays empty when the request, the JSON parse or that
     * check fails. The lat and lng keys echo the caller's strings, not values from the response.
     * As a side effect, MyApplication.countryCodeAddr is set from any country component found.
     */
    public static HashMap<String, String> GeoCodeAddress(String lat, String lng, MyApplication application) {

        StrictModeEnable.run();

        // Maps the app locale to a language parameter. Most codes pass through unchanged, "ru" is
        // sent as English, and "zh" and "zhTw" become zh-CN and zh-TW. For example, "fr" gives
        // "&language=fr" and "ru" gives "&language=en".
        String urlLanguage = "";
        switch (application.getMyLocale()) {
            case "en":
                urlLanguage = "&language=en";
                break;
            case "de":
                urlLanguage = "&language=de";
                break;
            case "es":
                urlLanguage = "&language=es";
                break;
            case "ja":
                urlLanguage = "&language=ja";
                break;
            case "sk":
                urlLanguage = "&language=sk";
                break;
            case "pt":
                urlLanguage = "&language=pt";
                break;
            case "ru":
                urlLanguage = "&language=en";
                break;
            case "it":
                urlLanguage = "&language=it";
                break;
            case "cs":
                urlLanguage = "&language=cs";
                break;
            case "fr":
                urlLanguage = "&language=fr";
                break;
            case "th":
                urlLanguage = "&language=th";
                break;
            case "zh":
                urlLanguage = "&language=zh-CN";
                break;
            case "zhTw":
                urlLanguage = "&language=zh-TW";
                break;
            default:
                // Only reached for a locale code not listed above, in which case the device's
                // default locale decides. Chinese with script "Hans" gives zh-CN; any other
                // script, or a failing script lookup, gives zh-TW. Every non-Chinese device
                // language gives English.
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    try {
                        String script = LocaleUtility.getScript(Locale.getDefault());
                        if(script.equals("Hans")) {
                            urlLanguage = "&language=zh-CN";
                        }else{
                            urlLanguage = "&language=zh-TW";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        urlLanguage = "&language=zh-TW";
                    }
                }else{
                    urlLanguage = "&language=en";
                }


        }

        // The coordinates are joined as given, with no encoding. For example, lat "51.5", lng
        // "-0.12" and locale "de" give GoogleMapUrl + "51.5,-0.12&sensor=true&language=de".
        String url_map = GoogleMapUrl + lat + "," + lng + "&sensor=true"+urlLanguage;

        Log.e("checkUrl1", url_map.replace(GOOGLE_MAPS_KEY_PROD, "<key>"));


        HashMap<String, String> map = new HashMap<String, String>();
        URLConnection conn = null;
        final StringBuilder json = new StringBuilder();
        try {
            // Connect to Google Map API
            URL url = new URL(url_map);
            // The connection is wrapped by Firebase Performance Monitoring so the request is
            // traced. The reader uses the platform default charset.
            conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Read Google Map JSON response into the StringBuilder.
            BufferedReader bufReader = new BufferedReader(in);
            String str;
            // readLine strips line breaks. This is harmless here, because line breaks in JSON are
            // only whitespace between tokens.
            while ((str = bufReader.readLine()) != null) {
                json.append(str);
            }

        } catch (IOException e) {
            // After an IO failure the builder holds whatever was read before it, often nothing.
            // The parse below then throws and the method returns an empty map.
            e.printStackTrace();
        }

        try {

            // An empty body or an empty results array makes these calls throw JSONException. The
            // catch at the end turns that into an empty map.
            final JSONObject geoCodeJsonObject = new JSONObject(
                    json.toString());

            final JSONArray results = geoCodeJsonObject
                    .getJSONArray("results");

            final JSONArray address_components = results.getJSONObject(0)
                    .getJSONArray("address_components");


            if (results.getJSONObject(0).has("formatted_address")) {
                String strFormatedAddress = results.getJSONObject(0).getString(
                        "formatted_address");

                String building = "";
                String streetNumber = "";
                String street_1 = "";
                String street_2 = "";
                String city = "";
                String poscode = "";
                String country = "";
                String state = "";
                String countryCode ="";


                // Every component is run through every test below, with no else, so a component
                // can set more than one field. When two components match the same test, the later
                // one in the array wins.
                for (int j = 0; j < address_components.length(); j++) {

                    // getString on the types array yields its JSON text, such as ["route"].
                    // contains is a plain substring test on that text.
                    if (address_components.getJSONObject(j).getString("types")
                            .contains("premise")) {
                        building = address_components.getJSONObject(j)
                                .getString("long_name");

                    }
                    if (address_components.getJSONObject(j).getString("types")
                            .contains("street_number")) {
                        streetNumber = address_components.getJSONObject(j)
                                .getString("long_name");

                    }
                    if (address_components.getJSONObject(j).getString("types")
                            .contains("route")) {

                        street_1 = address_components.getJSONObject(j)
                                .getString("long_name");

                    }
                    if (address_components.getJSONObject(j).getString("types")
                            .contains("sublocality_level_1")) {

                        street_2 = address_components.getJSONObject(j)
                                .getString("long_name");

                    }
                    // Quoting the name matches only the exact token "postal_code" inside the array
                    // text, not a longer type name that merely contains it.
                    if (address_components.getJSONObject(j).getString("types")
                            .contains("\"postal_code\"")) {

                        poscode = address_components.getJSONObject(j)
                                .getString("long_name");

                    }
                    // A locality match always overwrites city. Neighborhood and
                    // administrative_area_level_2 only fill city while it is still empty.
                    // Components ordered [administrative_area_level_2 "West Yorkshire", locality
                    // "Leeds"] first set city to West Yorkshire and then to Leeds.
                    if (address_components.getJSONObject(j).getString("types")
                            .contains("locality")) {

                        city = address_components.getJSONObject(j).getString(
                                "long_name");

                    }
                    if (address_components.getJSONObject(j).getString("types")
                            .contains("neighborhood")) {

                        String checkCity = "";

                        if (city.length() == 0) {
                            checkCity = address_components.getJSONObject(j).getString(
                                    "long_name");
                            city = checkCity;
                        }

                    }

                    if (address_components.getJSONObject(j).getString("types")
                            .contains("administrative_area_level_2")) {

                        String checkCity = "";
                        if (city.length() == 0) {
                            checkCity = address_components.getJSONObject(j).getString(
                                    "long_name");
                            city = checkCity;
                        }

                    }

                    if (address_components.getJSONObject(j).getString("types")
                            .contains("administrative_area_level_1")) {

                        state = address_components.getJSONObject(j).getString(
                                "long_name");

                    }
                    if (address_components.getJSONObject(j).getString("types")
                            .contains("country")) {

                        country = address_components.getJSONObject(j).getString("long_name");

                    }

                        // The shared country code is written as soon as a country component is
                        // seen. It keeps that value even if this call later returns nothing
                        // useful.
                        if (address_components.getJSONObject(j).getString("types")
                                .contains("country")) {
                            MyApplication.countryCodeAddr = address_components.getJSONObject(j).getString(
                                    "short_name");
                            countryCode = address_components.getJSONObject(j).getString(
                                    "short_name");
                        }

                }

                map.put("lng", String.valueOf(lng));
                map.put("lat", String.valueOf(lat));
                map.put("full_address", strFormatedAddress);
                map.put("street_number", streetNumber);
                map.put("building", building);
                map.put("street1", street_1);
                map.put("street2", street_2);
                map.put("city", city);
                map.put("poscode", poscode);
                map.put("country", country);
                map.put("state", state);
                map.put("countryCode", countryCode);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append("Can't determine location.");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Empty when the request or parse failed, or when the first result had no
        // formatted_address.
        return map;

    }

    /**
     * Flattens a place-details response, whose address sits under "result", into the same key set
     * the geocoding methods produce. Unlike those methods, it classifies each component only by
     * its first type and fills city and state through fallback chains. building, street_number and
     * street2 are always empty here. When geometry is present, MyApplication.longAddr and latAddr
     * are overwritten. An exception part-way through, such as a missing address_components array,
     * returns only the keys put before it.
     */
    public static HashMap<String, String> getHashmapAddress(JSONObject jsonObject) {
        HashMap<String, String> googlePlaceHashMap = new HashMap<>();

        try {

            JSONObject result = jsonObject.getJSONObject("result");

            // The coordinates are stored in the map as text and in the shared statics as doubles.
            if (result.has("geometry")) {
                Double lng = result.getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                Double lat = result.getJSONObject("geometry").getJSONObject("location").getDouble("lat");

                googlePlaceHashMap.put("lat", String.valueOf(lat));
                googlePlaceHashMap.put("lng", String.valueOf(lng));

                MyApplication.longAddr = lng;
                MyApplication.latAddr = lat;

            }

            if (result.has("formatted_address")) {
                googlePlaceHashMap.put("full_address", result.getString("formatted_address"));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append("Can't determine location.");
            }

            if (result.has("name")) {
                googlePlaceHashMap.put("name", result.getString("name"));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append("Can't determine location.");
            }

            // getJSONArray throws when the key is absent. That is caught below, and the map then
            // holds only lat, lng, full_address and name as far as they were found.
            JSONArray address_components = result.getJSONArray("address_components");

            String route = null;
            String sublocality = null;
            String neighborhood = null;
            String locality = null;
            String colloquial_area = null;
            String administrative_area_level_2 = null;
            String administrative_area_level_1 = null;
            String country = null;
            String short_country = null;
            String postal_code = null;
            for(int i = 0; i < address_components.length(); i++) {
                Log.e("checkSizeType", address_components.getJSONObject(i).getJSONArray("types").length()+" size");

                // Components with an empty types array are skipped. Only types[0] is compared, so
                // a component whose first type is something else, such as "political", is ignored
                // entirely. A later component with the same first type overwrites an earlier one.
                if (address_components.getJSONObject(i).getJSONArray("types").length() > 0) {
                    if ( address_components.getJSONObject(i).getJSONArray("types").get(0).equals("route") ) {
                        route = address_components.getJSONObject(i).getString("long_name");
                    }
                    else if ( address_components.getJSONObject(i).getJSONArray("types").get(0).equals("sublocality") ) {
                        sublocality = address_components.getJSONObject(i).getString("long_name");
                    }
                    else if ( address_components.getJSONObject(i).getJSONArray("types").get(0).equals("neighborhood") ) {
                        neighborhood = address_components.getJSONObject(i).getString("long_name");
                    }
                    else if ( address_components.getJSONObject(i).getJSONArray("types").get(0).equals("locality") ) {
                        locality = address_components.getJSONObject(i).getString("long_name");
                    }
                    else if ( address_components.getJSONObject(i).getJSONArray("types").get(0).equals("colloquial_area") ) {
                        colloquial_area = address_components.getJSONObject(i).getString("long_name");
                    }
                    else if ( address_components.getJSONObject(i).getJSONArray("types").get(0).equals("administrative_area_level_2") ) {
                        administrative_area_level_2 = address_components.getJSONObject(i).getString("long_name");
                    }
                    else if ( address_components.getJSONObject(i).getJSONArray("types").get(0).equals("administrative_area_level_1") ) {
                        administrative_area_level_1 = address_components.getJSONObject(i).getString("long_name");
                    }
                    else if ( address_components.getJSONObject(i).getJSONArray("types").get(0).equals("country") ) {
                        country = address_components.getJSONObject(i).getString("long_name");
                        short_country = address_components.getJSONObject(i).getString("short_name");
                    }
                    else if ( address_components.getJSONObject(i).getJSONArray("types").get(0).equals("postal_code") ) {
                        postal_code = address_components.getJSONObject(i).getString("long_name");
                    }
                }


            }

            // Turning nulls into "" lets the length checks below run without null tests on these
            // values.
            if (route == null) {
                route = "";
            }

            if (sublocality == null) {
                sublocality = "";
            }

            // City falls back in order: sublocality, neighborhood, locality, colloquial_area,
            // administrative_area_level_2. Each step applies only while city is still empty. With
            // no sublocality or neighborhood and locality "Austin", city becomes "Austin".
            if (neighborhood != null && sublocality.length() == 0) {
                sublocality = neighborhood;
            }

            if (locality != null && sublocality.length() == 0) {
                sublocality = locality;
            }

            if (colloquial_area != null && sublocality.length() == 0) {
                sublocality = colloquial_area;
            }

            if (administrative_area_level_2 != null && sublocality.length() == 0) {
                sublocality = administrative_area_level_2;
            }

            if (administrative_area_level_1 == null) {
                administrative_area_level_1 = "";
            }

            if (country == null) {
                country = "";
            }

            // The shared country code is replaced only when a country component exists. Otherwise
            // the previous value stays.
            if (short_country == null) {
                short_country = "";
            } else {
                MyApplication.countryCodeAddr = short_country;
            }

            if (postal_code == null) {
                postal_code = "";
            }

            // Outside GB the state comes from the first-level administrative area
            if (!short_country.equals("GB")) {
                administrative_area_level_2 = administrative_area_level_1;
            }

            // This picks state from administrative_area_level_2 when it is non-empty, and
            // otherwise leaves locality as it was. For GB with level 2 "Greater London", state is
            // "Greater London". Elsewhere, with level 1 "Texas", level 2 is first replaced by
            // "Texas", so state is "Texas". When neither level is present, state can be null, and
            // HashMap stores that null.
            if ( administrative_area_level_2 != null && administrative_area_level_2.length() != 0 ) {
                locality = administrative_area_level_2;
            }



            // These three keys are always empty here, so callers reading them get "" rather than a
            // missing key.
            googlePlaceHashMap.put("building", "");
            googlePlaceHashMap.put("street_number", "");
            googlePlaceHashMap.put("street1", route);
            googlePlaceHashMap.put("street2", "");
            googlePlaceHashMap.put("city", sublocality);
            googlePlaceHashMap.put("poscode", postal_code);
            googlePlaceHashMap.put("country", country);
            googlePlaceHashMap.put("state", locality);
            googlePlaceHashMap.put("countryCode", short_country);

        }catch (Exception e) {
            e.printStackTrace();
        }

        return googlePlaceHashMap;
    };

    /**
     * Forward-geocodes free address text through the geocode service and blocks until the response
     * is read. The address is concatenated as given, so any URL encoding must already be applied
     * by the caller. The result has ten keys. There is no building or countryCode key, and
     * street_number is always "". Only a full parse writes MyApplication.longAddr and latAddr.
     */
    public static HashMap<String, String> getLatLongFromAddress(
            String address) {
        StrictModeEnable.run();

        String url = mapsUrl("https://maps.google.com") + "/maps/api/geocode/json?address=" + address
                + "&sensor=false&key="+ GOOGLE_MAPS_KEY_PROD;

        Log.e("CheckUrl2", url.replace(GOOGLE_MAPS_KEY_PROD, "<key>"));

        // Get Request
        HttpGet getRequest = new HttpGet(url);

        // Server Response JSON
        int response;
        StringBuilder stringBuilder = new StringBuilder();

        // Uses the Apache HTTP client, with the call wrapped by FirebasePerfHttpClient so it is
        // traced.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse;

        try {
            httpResponse = FirebasePerfHttpClient.execute(httpClient, getRequest);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();

            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            // Decodes the body as UTF-8, one char at a time, until the reader reports end of
            // stream with -1.
            while ((response = reader.read()) != -1) {
                stringBuilder.append((char) response);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // With this catch-all, any failure while fetching leaves the builder partly or
            // entirely empty instead of propagating.
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> map = new HashMap<String, String>();


        try {

            // An empty or partial body makes this throw JSONException, and the map comes back
            // empty. The same happens with no results, because getJSONObject(0) fails on an empty
            // array.
            jsonObject = new JSONObject(stringBuilder.toString());

            double longitude = ((JSONArray) jsonObject.get("results")).getJSONObject(
                    0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");

            double latitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location").getDouble("lat");

            String formatted_address = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getString("formatted_address");


            JSONArray address_components = ((JSONArray) jsonObject.get("results"))
                    .getJSONObject(0).getJSONArray("address_components");

            String street_1 = "";
            String street_2 = "";
            String city = "";
            String poscode = "";
            String country = "";
            String state = "";

            // street_number and route both write street1, so whichever comes later in the array
            // wins. The city fallback works as in GeoCodeAddress: locality always overwrites,
            // while neighborhood and administrative_area_level_2 fill only an empty city.
            for (int j = 0; j < address_components.length(); j++) {

                if (address_components.getJSONObject(j).getString("types")
                        .contains("street_number")) {
                    street_1 = address_components.getJSONObject(j).getString("long_name");

                }
                if (address_components.getJSONObject(j).getString("types")
                        .contains("route")) {
                    street_1 = address_components.getJSONObject(j).getString("long_name");
                }
                if (address_components.getJSONObject(j).getString("types")
                        .contains("sublocality_level_1")) {

                    street_2 = address_components.getJSONObject(j).getString("long_name");

                }
                if (address_components.getJSONObject(j).getString("types")
                        .contains("\"postal_code\"")) {
                    poscode = address_components.getJSONObject(j).getString("long_name");
                }
                if (address_components.getJSONObject(j).getString("types")
                        .contains("locality")) {

                    city = address_components.getJSONObject(j).getString("long_name");

                }
                if (address_components.getJSONObject(j).getString("types")
                        .contains("neighborhood")) {

                    String checkCity = "";

                    if (city.length() == 0) {
                        checkCity = address_components.getJSONObject(j).getString(
                                "long_name");
                        city = checkCity;
                    }
                }

                if (address_components.getJSONObject(j).getString("types")
                        .contains("administrative_area_level_2")) {

                    String checkCity = "";
                    if (city.length() == 0) {
                        checkCity = address_components.getJSONObject(j).getString(
                                "long_name");
                        city = checkCity;
                    }
                }

                if (address_components.getJSONObject(j).getString("types")
                        .contains("administrative_area_level_1")) {
                    state = address_components.getJSONObject(j).getString("long_name");
                }
                if (address_components.getJSONObject(j).getString("types")
                        .contains("country")) {
                    country = address_components.getJSONObject(j).getString("long_name");
                }


            }
            map.put("lng", String.valueOf(longitude));
            map.put("lat", String.valueOf(latitude));
            map.put("full_address", formatted_address);
            map.put("street_number", "");
            map.put("street1", street_1);
            map.put("street2", street_2);
            map.put("city", city);
            map.put("poscode", poscode);
            map.put("country", country);
            map.put("state", state);


            // Reached only after every key above was read, so the shared coordinates are never
            // updated from a failed parse.
            MyApplication.longAddr = longitude;
            MyApplication.latAddr = latitude;

            // Prints the whole first result to standard output.
            System.out.println("formatted_address"
                    + ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;

    }

    /**
     * Looks up free text through the place text-search service and returns only lng, lat and
     * full_address from the first result. The text is appended unencoded. The coordinates go into
     * the separate statics longAddr2 and latAddr2, so this lookup does not overwrite the values
     * written by getLatLongFromAddress or getHashmapAddress.
     */
    public static HashMap<String, String> getLatLongFromAddress2(
            String address) {
        StrictModeEnable.run();

        String url = mapsUrl("https://maps.googleapis.com") + "/maps/api/place/textsearch/json?query="
                + address + "&sensor=false&key="+ GOOGLE_MAPS_KEY_PROD;

        // Get Request
        HttpGet getRequest = new HttpGet(url);

        // Server Response JSON
        int response;
        StringBuilder stringBuilder = new StringBuilder();

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse;

        // Only IO and protocol errors are caught here. Other exceptions from the request reach the
        // caller.
        try {
            httpResponse = FirebasePerfHttpClient.execute(httpClient, getRequest);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();

            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            while ((response = reader.read()) != -1) {
                stringBuilder.append((char) response);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> map = new HashMap<String, String>();


        // No results or a malformed body throws JSONException, which leaves the map empty and the
        // shared statics untouched.
        try {

            jsonObject = new JSONObject(stringBuilder.toString());

            double longitude = ((JSONArray) jsonObject.get("results")).getJSONObject(
                    0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");

            double latitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location").getDouble("lat");

            String formatted_address = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getString("formatted_address");

            map.put("lng", String.valueOf(longitude));
            map.put("lat", String.valueOf(latitude));
            map.put("full_address", formatted_address);

            MyApplication.longAddr2 = longitude;
            MyApplication.latAddr2 = latitude;

            System.out.println("formatted_address"
                    + ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;

    }

    /**
     * Downloads the static map PNG centred on the point (zoom 11, scale 2, size 400x800) and
     * decodes it. The result is null when the request fails or when BitmapFactory cannot decode
     * the body. This runs on the calling thread.
     */
    public static Bitmap getGoogleMapThumbnail(double lati, double lngi) {

        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati
                + "," + lngi + "&zoom=11&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false&key="+ GOOGLE_MAPS_KEY_PROD;

        Log.e("CheckStaticMap1", URL.replace(GOOGLE_MAPS_KEY_PROD, "<key>"));

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL);
        InputStream in = null;
        Bitmap bmp = null;
        try {
            in = FirebasePerfHttpClient.execute(httpClient, request).getEntity().getContent();
            bmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * Only builds the URL, with no network call. The parameters match getGoogleMapThumbnail.
     */
    public static String getStaticMapURL(double lati, double lngi) {

        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati
                + "," + lngi + "&zoom=11&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false&key="+ GOOGLE_MAPS_KEY_PROD;

        Log.e("CheckStaticMap2", URL.replace(GOOGLE_MAPS_KEY_PROD, "<key>"));

        return URL;
    }

    /**
     * Same as getStaticMapURL, but the caller's zoom is inserted as is, with no range check.
     */
    public static String getStaticMapURLWithZoom(double lati, double lngi,int zoom) {

        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati
                + "," + lngi + "&zoom="+zoom+"&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false&key="+ GOOGLE_MAPS_KEY_PROD;

        Log.e("CheckStaticMap3", URL.replace(GOOGLE_MAPS_KEY_PROD, "<key>"));

        return URL;
    }

    /**
     * Adds a mid-size marker at the centre point. %7C is the URL-encoded '|' that separates the
     * marker options.
     */
    public static String getStaticMapWithMarkerURL(double lati, double lngi) {

        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati
                + "," + lngi + "&zoom=11&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false&key="+ GOOGLE_MAPS_KEY_PROD+"&markers=size:mid%7Ccolor:0xff0000%7C" + lati
                + "," + lngi;

        Log.e("CheckStaticMap4", URL.replace(GOOGLE_MAPS_KEY_PROD, "<key>"));

        return URL;
    }

    /**
     * Builds the same URL as getStaticMapURL and differs only in its log tag.
     */
    public static String getStaticMapWithNoMarkerURL(double lati, double lngi) {

        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati
                + "," + lngi + "&zoom=11&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false&key="+ GOOGLE_MAPS_KEY_PROD;

        Log.e("CheckStaticMap5", URL.replace(GOOGLE_MAPS_KEY_PROD, "<key>"));

        return URL;
    }

    /**
     * Same download as getGoogleMapThumbnail, but the URL carries no key parameter and nothing is
     * logged.
     */
    public static Bitmap getGoogleMapThumbnail2(double lati, double lngi) {

        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati
                + "," + lngi + "&zoom=11&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(URL);
        InputStream in = null;
        Bitmap bmp = null;
        try {
            in = FirebasePerfHttpClient.execute(httpClient, request).getEntity().getContent();
            bmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * Despite the name, this returns the URL text and downloads nothing.
     */
    public static String getGoogleMapThumbnail3(double lati, double lngi) {

        String URL = "http://maps.google.com/maps/api/staticmap?center=" + lati
                + "," + lngi + "&zoom=11&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false&key="+ GOOGLE_MAPS_KEY_PROD;

        Log.e("CheckStaticMap6", URL.replace(GOOGLE_MAPS_KEY_PROD, "<key>"));

        return URL;
    }

    /**
     * Distance in whole kilometres between a point and latLngTo, computed with simplelatlng. The
     * coordinates are narrowed to float before the calculation. A null target or any exception
     * gives 0.0, the same value as two identical points, so callers cannot tell these cases apart.
     */
    public static double getDistance(double latFrom, double longFrom,
                                     LatLng latLngTo) {

        Double distance = 0.0;
        try {
            com.javadocmd.simplelatlng.LatLng from = new com.javadocmd.simplelatlng.LatLng((float) latFrom, (float) longFrom);

            if (!(latLngTo == null)) {
                com.javadocmd.simplelatlng.LatLng to = new com.javadocmd.simplelatlng.LatLng((float) latLngTo.latitude, (float) latLngTo.longitude);

                // Distance in whole kilometres
                DecimalFormat df = new DecimalFormat("#");
                // DecimalFormat "#" keeps no decimals and uses half-even rounding, so 12.5 km
                // gives 12, 13.5 gives 14 and 12.6 gives 13. The text is then parsed back into a
                // Double.
                distance = Double.valueOf(df.format(LatLngTool.distance(from, to, LengthUnit.KILOMETER)));
            }

        } catch (Exception e) {

        }
        return distance;
    }

    /**
     * Reverse-geocodes with the platform Geocoder and returns the same twelve keys as
     * GeoCodeAddress, taken from the single best address. The call blocks, and lat and lng echo
     * the inputs rather than the address's own coordinates. Any failure, including no address
     * found, returns an empty map.
     */
    public static HashMap<String, String> GeoCodeAddressBackEndNew(double lat, double lng, MyApplication application, Context context) {

        StrictModeEnable.run();

        String locale = "en";

        // Same mapping as GeoCodeAddress, but it produces a bare tag such as "de" or "zh-CN" for
        // building a Locale.
        switch (application.getMyLocale()) {
            case "en":
                locale = "en";
                break;
            case "de":
                locale = "de";
                break;
            case "es":
                locale = "es";
                break;
            case "ja":
                locale = "ja";
                break;
            case "sk":
                locale = "sk";
                break;
            case "pt":
                locale = "pt";
                break;
            case "ru":
                locale = "en";
                break;
            case "it":
                locale = "it";
                break;
            case "cs":
                locale = "cs";
                break;
            case "fr":
                locale = "fr";
                break;
            case "th":
                locale = "th";
                break;
            case "zh":
                locale = "zh-CN";
                break;
            case "zhTw":
                locale = "zh-TW";
                break;
            default:
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    try {
                        String script = LocaleUtility.getScript(Locale.getDefault());
                        if(script.equals("Hans")) {
                            locale = "zh-CN";
                        }else{
                            locale = "zh-TW";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        locale = "zh-TW";
                    }
                }else{
                    locale = "en";
                }

                // These overrides apply after the Chinese check. For an unlisted app locale on a
                // Portuguese device, the first step gives "en" and this block changes it to "pt".
                // A Russian device still ends at "en".
                if (Locale.getDefault().getLanguage().equals("en")) {
                    locale = "en";
                }

                if (Locale.getDefault().getLanguage().equals("pt")) {
                    locale = "pt";
                }

                if (Locale.getDefault().getLanguage().equals("ru")) {
                    locale = "en";
                }

        }

        HashMap<String, String> map = new HashMap<String, String>();

        try {
            Log.e("checkUrl3", "using geocoder");

            // Splits a tag such as "zh-CN" into language "zh" and country "CN". A bare "de" gives
            // an empty country.
            String[] localeParts = locale.split("-");
            Geocoder gCoder = new Geocoder(context, new Locale(localeParts[0], localeParts.length > 1 ? localeParts[1] : ""));

            // Asks for at most one address. An empty list makes get(0) below throw, and the
            // generic catch turns that into an empty map. A service failure raises IOException.
            List<Address> addresses = gCoder.getFromLocation(
                    lat ,
                    lng , 1);

            Log.e("checkGeocoder", addresses.toString());

            JSONObject jsonObject = new JSONObject();

            // Latitude of the first match
            double latitude = 0.0;
            // These values only go into jsonObject. The map below takes lat and lng from the
            // arguments instead.
            if (addresses.get(0).getLatitude()!= 0.0) {
                latitude = addresses.get(0).getLatitude();
                jsonObject.put("lat", latitude);
            }

            // Longitude of the first match
            double longitude = 0.0;
            if (addresses.get(0).getLongitude() != 0.0) {
                longitude = addresses.get(0).getLongitude();
                jsonObject.put("lng", longitude);
            }

            String formatted_address = "";
            if (addresses.get(0).getAddressLine(0) != null) {
                formatted_address = addresses.get(0).getAddressLine(0);
            }

            String street_number = "";
            if (addresses.get(0).getSubThoroughfare() != null) {
                street_number = addresses.get(0).getSubThoroughfare();
            }

            String building = "";
            if (addresses.get(0).getPremises() != null) {
                building = addresses.get(0).getPremises();
            }

            String street_1 = "";
            if (addresses.get(0).getThoroughfare() != null) {
                street_1 = addresses.get(0).getThoroughfare();
            }

            String street_2 = "";
            if (addresses.get(0).getSubLocality() != null) {
                street_2 = addresses.get(0).getSubLocality();
            }

            // City falls back from locality to sub-locality to admin area. An address with only
            // admin area "Bavaria" gives "Bavaria" for both city and state.
            String city = "";
            if (addresses.get(0).getLocality() != null) {
                city = addresses.get(0).getLocality();
            } else if (addresses.get(0).getSubLocality() != null) {
                city = addresses.get(0).getSubLocality();
            } else if (addresses.get(0).getAdminArea() != null) {
                city = addresses.get(0).getAdminArea();
            }

            String poscode = "";
            if (addresses.get(0).getPostalCode() != null) {
                poscode = addresses.get(0).getPostalCode();
            }

            String country = "";
            if (addresses.get(0).getCountryName() != null) {
                country = addresses.get(0).getCountryName();
            }

            String state = "";
            if (addresses.get(0).getAdminArea() != null) {
                state = addresses.get(0).getAdminArea();
            }

            String countryCode = "";
            // As in the other geocoders, the shared country code changes only when the address has
            // one.
            if (addresses.get(0).getCountryCode() != null) {
                countryCode = addresses.get(0).getCountryCode();
                MyApplication.countryCodeAddr =addresses.get(0).getCountryCode();
            }


                map.put("lng", String.valueOf(lng));
                map.put("lat", String.valueOf(lat));
                map.put("full_address", formatted_address);
                map.put("street_number", street_number);
                map.put("building", building);
                map.put("street1", street_1);
                map.put("street2", street_2);
                map.put("city", city);
                map.put("poscode", poscode);
                map.put("country", country);
                map.put("state", state);
                map.put("countryCode", countryCode);

                Log.e("checkResultBackEnd", map.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Empty on any failure, because the map is filled only after every field was read.
        return map;
    }
}
