/*
 * Holds the ServiceSubCategory list of one service, which Jackson fills from the subCategory array
 * and which is parceled as a single value. writeToParcel hands the whole ArrayList to writeValue.
 * The Parcel constructor reads it back with readValue, passing ServiceSubCategory's class loader
 * so the elements can be rebuilt. The unchecked cast turns the returned object back into the typed
 * list.
 */
package com.brametor.android.model.OneServiceInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.GetFindServices.ServiceSubCategory;

import java.util.ArrayList;

/**
 * One service of a provider with its sub categories.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "subCategory"
})
public class Item implements Parcelable {

    // Null when the JSON has no subCategory key, and then omitted on output. An empty JSON array
    // gives an empty list.
    @JsonProperty("subCategory")
    private ArrayList<ServiceSubCategory> subCategory;

    public Item() {
    }

    @JsonProperty("subCategory")
    public ArrayList<ServiceSubCategory> getSubCategory() {
        return subCategory;
    }

    @JsonProperty("subCategory")
    public void setSubCategory(ArrayList<ServiceSubCategory> subCategory) {
        this.subCategory = subCategory;
    }

    // Reads the fields in the order writeToParcel writes them.
    @SuppressWarnings("unchecked")
    protected Item(Parcel in) {
        subCategory = (ArrayList<ServiceSubCategory>) in.readValue(ServiceSubCategory.class.getClassLoader());
    }

    // The Parcelable contract requires this field under this name; newArray only sizes the array.
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a list of Serializable elements; a null list stays null.
        dest.writeValue(subCategory);
    }
}
