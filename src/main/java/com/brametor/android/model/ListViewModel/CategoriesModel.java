/*
 * Turns a JSONArray of service objects into three parallel String arrays and three parallel lists
 * of id, serviceName and serviceDescription. The constructor stores the code and the array, then
 * calls extractJsonArray at once, so the getters are filled as soon as construction returns. Each
 * container keeps the same index for the same source object.
 */
package com.brametor.android.model.ListViewModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesModel {

    String code =  null;
    JSONArray jsonArray =  null;

    /**
     * jsonArray must not be null. extractJsonArray calls length() on it outside its try block, so
     * a null array makes the constructor throw NullPointerException.
     */
    public CategoriesModel(String code, JSONArray jsonArray)
    {
        this.code = code;
        this.jsonArray = jsonArray;
        extractJsonArray();
    }

    /**
     * Sized to the array length. Slots past a malformed element stay null.
     */
    String[] SubCategoryName;
    String[] SubCategoryId;
    String[] SubCategoryDesc;

    /**
     * Hold the same values as the arrays, but only for entries read completely before a failure,
     * so they can be shorter than the arrays.
     */
    List<String> services;
    List<String> services_id;
    List<String> services_desc;
    public List<String> getServices(){
        return services;
    }
    public List<String> getServices_id(){
        return services_id;
    }
    public List<String> getServices_desc(){
        return services_desc;
    }


    public String[] getSubCategoryName() {
        return SubCategoryName;
    }

    public String[] getSubCategoryDesc() {
        return SubCategoryDesc;
    }

    public String[] getSubCategoryId() {
        return SubCategoryId;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public String getCode() {
        return code;
    }
    String DEBUG_TAG = "[RapidAssign/SubCategories]";

    /**
     * Each call rebuilds all six containers from scratch, discarding earlier results. getString
     * throws JSONException when a key is missing.
     */
    public void extractJsonArray()
    {
        String TAG_CATEGORY_ID = "id";
        String TAG_CATEGORY_NAME = "serviceName";
        String TAG_CATEGORY_DESCRIPTION = "serviceDescription";

        int len = getJsonArray().length();
        SubCategoryId = new String[len];
        SubCategoryName = new String[len];
        SubCategoryDesc = new String[len];
        services =  new ArrayList<>();
        services_id =  new ArrayList<>();
        services_desc =  new ArrayList<>();

        // Stops at the first malformed entry, keeping what was read so far
        try {
            // Example: with three objects where the second lacks "serviceDescription",
            // SubCategoryId is [id0, id1, null], SubCategoryDesc is [d0, null, null], and each
            // list has size 1.
            for (int i = 0; i < len; i++) {

                JSONObject jsonObject = getJsonArray().getJSONObject(i);


                SubCategoryId[i] = jsonObject.getString(TAG_CATEGORY_ID);
                SubCategoryName[i] = jsonObject.getString(TAG_CATEGORY_NAME);
                SubCategoryDesc[i] = jsonObject.getString(TAG_CATEGORY_DESCRIPTION);

                services.add(jsonObject.getString(TAG_CATEGORY_NAME));
                services_id.add(jsonObject.getString(TAG_CATEGORY_ID));
                services_desc.add(jsonObject.getString(TAG_CATEGORY_DESCRIPTION));

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }




}
