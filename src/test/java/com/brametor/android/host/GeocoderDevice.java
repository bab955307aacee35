/*
 * Replaces Geocoder.getFromLocation under Robolectric. The point becomes a latlng query to an HTTP
 * geocoding endpoint whose base URL comes from the system property brametor.maps.url. The JSON
 * answer is mapped result by result into Address objects. JSON errors surface as IOException,
 * which the replaced method already declares.
 */
package com.brametor.android.host;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host device's geocoder, as a phone with a network geocoder answers: Robolectric's has no
 * backend and finds nothing. It asks the map web services' stand-in (stubs/mapsweb, started with
 * the stand-in server by Launcher.serverUrl) to geocode the point, and reads the
 * results into addresses.
 */
@Implements(Geocoder.class)
public class GeocoderDevice {

    /**
     * Robolectric runs this in place of the real method for every Geocoder the app creates, while
     * the class is registered as a shadow.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // Coordinates use Java's default double formatting; for example, 52.5 and 13.4 give
        // latlng=52.5,13.4.
        return geocode("latlng=" + latitude + "," + longitude, maxResults);
    }

    private static List<Address> geocode(String query, int maxResults) throws IOException {
        // Launcher.serverUrl runs on every lookup, not only in test setup, before the base URL
        // property is read.
        Launcher.serverUrl();
        List<Address> out = new ArrayList<>();
        // If the property is unset, the URL starts with "null" and the URL constructor throws
        // MalformedURLException, an IOException.
        try (InputStream in = new URL(System.getProperty("brametor.maps.url") + "/maps/api/geocode/json?" + query).openStream()) {
            JSONArray results = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results");
            // At most maxResults addresses are returned. With zero, or an empty results array, the
            // list is empty rather than null.
            for (int i = 0; i < results.length() && i < maxResults; i++) {
                JSONObject result = results.getJSONObject(i);
                Address a = new Address(Locale.getDefault());
                a.setLatitude(result.getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
                a.setLongitude(result.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
                a.setAddressLine(0, result.getString("formatted_address"));
                JSONArray parts = result.getJSONArray("address_components");
                for (int p = 0; p < parts.length(); p++) {
                    JSONObject part = parts.getJSONObject(p);
                    String name = part.getString("long_name");
                    JSONArray types = part.getJSONArray("types");
                    // A component can carry several types, so each one is checked, and a component
                    // typed both locality and sublocality sets both fields. Later components
                    // overwrite earlier ones of the same type.
                    for (int t = 0; t < types.length(); t++) {
                        switch (types.getString(t)) {
                            case "street_number": a.setSubThoroughfare(name); break;
                            case "route": a.setThoroughfare(name); break;
                            case "sublocality": a.setSubLocality(name); break;
                            case "locality": a.setLocality(name); break;
                            case "administrative_area_level_1": a.setAdminArea(name); break;
                            case "postal_code": a.setPostalCode(name); break;
                            case "country":
                                a.setCountryName(name);
                                // The country is the only component whose short name is used, and
                                // it becomes the country code.
                                a.setCountryCode(part.getString("short_name"));
                                break;
                            default:
                        }
                    }
                }
                out.add(a);
            }
        } catch (JSONException e) {
            // A missing key or wrong type anywhere in any result aborts the whole lookup, and no
            // partial list is returned.
            throw new IOException(e);
        }
        return out;
    }
}
