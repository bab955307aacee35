/*
 * Holds an href and a list of Item entries that Jackson maps from JSON, and carries them between
 * Android components as a Parcelable. Jackson uses the no-arg constructor and the annotated
 * setters. The Parcel constructor and writeToParcel move the same two fields in one fixed order,
 * href then items, and both must keep that order.
 */
package com.brametor.android.model.OneServiceInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "href",
    "items"
})
public class OneServiceInfo implements Parcelable {

    // Starts as an empty list, so JSON with no "items" key gives an empty list rather than null.
    // An explicit null from JSON or from setItems still replaces it.
    @JsonProperty("items")
    private List<Item> items = new ArrayList<>();
    @JsonProperty("href")
    private String href;

    /**
     * No args constructor for use in serialization
     * 
     */
    public OneServiceInfo() {
    }

    protected OneServiceInfo(Parcel in) {
        href = in.readString();
        // Reads the list after the string because writeToParcel writes it second; swapping the two
        // reads would misread the stream.
        items = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Creator<OneServiceInfo> CREATOR = new Creator<OneServiceInfo>() {
        @Override
        public OneServiceInfo createFromParcel(Parcel in) {
            return new OneServiceInfo(in);
        }

        @Override
        public OneServiceInfo[] newArray(int size) {
            return new OneServiceInfo[size];
        }
    };

    /**
     * 
     * @return
     *     The href
     */
    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * 
     * @return
     *     The items
     */
    @JsonProperty("items")
    public List<Item> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeTypedList(items);
    }

}
