package com.brametor.android.googlemap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses a Google Place Details response into a one-element list. The map holds "lat" and "lng"
 * (from result.geometry.location), "name", "fullAddress" and "full_address" (the formatted
 * address), and from the address components "street_number", "street1" (route), "city",
 * "state", "country", "countryCode" and "poscode". Every text key is present, "" when the
 * response lacks it. A response without a result, or without coordinates, gives an empty list.
 */
public class PlaceDetailsJSONParser {

    public List<HashMap<String, String>> parse(JSONObject jObject) {
        List<HashMap<String, String>> list = new ArrayList<>();
        JSONObject result = jObject.optJSONObject("result");
        if (result == null) {
            return list;
        }
        try {
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");

            HashMap<String, String> place = new HashMap<>();
            place.put("lat", String.valueOf(location.getDouble("lat")));
            place.put("lng", String.valueOf(location.getDouble("lng")));
            place.put("name", result.optString("name", ""));
            String formatted = result.optString("formatted_address", "");
            place.put("fullAddress", formatted);
            place.put("full_address", formatted);

            String streetNumber = "", route = "", locality = "", sublocality = "", adminLevel2 = "",
                    state = "", country = "", countryCode = "", postalCode = "";
            JSONArray components = result.optJSONArray("address_components");
            if (components != null) {
                for (int i = 0; i < components.length(); i++) {
                    JSONObject component = components.getJSONObject(i);
                    JSONArray types = component.optJSONArray("types");
                    String longName = component.optString("long_name", "");
                    if (types == null) {
                        continue;
                    }
                    for (int t = 0; t < types.length(); t++) {
                        String type = types.optString(t);
                        if (type.equals("street_number")) {
                            streetNumber = longName;
                        } else if (type.equals("route")) {
                            route = longName;
                        } else if (type.equals("locality")) {
                            locality = longName;
                        } else if (type.equals("sublocality")) {
                            sublocality = longName;
                        } else if (type.equals("administrative_area_level_2")) {
                            adminLevel2 = longName;
                        } else if (type.equals("administrative_area_level_1")) {
                            state = longName;
                        } else if (type.equals("country")) {
                            country = longName;
                            countryCode = component.optString("short_name", "");
                        } else if (type.equals("postal_code")) {
                            postalCode = longName;
                        }
                    }
                }
            }

            // The city is the locality, else the sublocality, else the second-level area.
            String city = !locality.equals("") ? locality : !sublocality.equals("") ? sublocality : adminLevel2;

            place.put("street_number", streetNumber);
            place.put("street1", route);
            place.put("city", city);
            place.put("state", state);
            place.put("country", country);
            place.put("countryCode", countryCode);
            place.put("poscode", postalCode);

            list.add(place);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
