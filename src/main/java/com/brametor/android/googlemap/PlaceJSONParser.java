package com.brametor.android.googlemap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses a Google Places autocomplete response. Each entry of "predictions" becomes one map with
 * the keys "description", "_id", "reference" and "place_id"; a key missing from the prediction
 * maps to "". A response without predictions gives an empty list.
 */
public class PlaceJSONParser {

    public List<HashMap<String, String>> parse(JSONObject jObject) {
        List<HashMap<String, String>> places = new ArrayList<>();
        JSONArray jPlaces = jObject.optJSONArray("predictions");
        if (jPlaces == null) {
            return places;
        }
        for (int i = 0; i < jPlaces.length(); i++) {
            try {
                places.add(getPlace(jPlaces.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return places;
    }

    private HashMap<String, String> getPlace(JSONObject jPlace) {
        HashMap<String, String> place = new HashMap<>();
        place.put("description", jPlace.optString("description", ""));
        place.put("_id", jPlace.optString("id", ""));
        place.put("reference", jPlace.optString("reference", ""));
        place.put("place_id", jPlace.optString("place_id", ""));
        return place;
    }
}
