/*
 * Wraps the product list together with the current expiry string. Jackson fills it from JSON, and
 * Android parcels it by handing each element to RapidProProduct.Item's writeToParcel and CREATOR.
 * The parcel holds the string first and then the list, and both directions must keep that order.
 */
package com.brametor.android.model.RapidProProduct;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * The pro subscription products and the expiry of the current subscription.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "currentRapidproExpiry",
        "items"
})
public class RapidproInfo implements Parcelable {

    // A raw string that is null when the key is absent; nothing here parses it as a date.
    @JsonProperty("currentRapidproExpiry")
    private String currentRapidproExpiry;
    @JsonProperty("items")
    private ArrayList<Item> items;

    public RapidproInfo() {
    }

    @JsonProperty("currentRapidproExpiry")
    public String getCurrentRapidproExpiry() {
        return currentRapidproExpiry;
    }

    @JsonProperty("currentRapidproExpiry")
    public void setCurrentRapidproExpiry(String currentRapidproExpiry) {
        this.currentRapidproExpiry = currentRapidproExpiry;
    }

    @JsonProperty("items")
    public ArrayList<Item> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected RapidproInfo(Parcel in) {
        currentRapidproExpiry = in.readString();
        items = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Creator<RapidproInfo> CREATOR = new Creator<RapidproInfo>() {
        @Override
        public RapidproInfo createFromParcel(Parcel in) {
            return new RapidproInfo(in);
        }

        @Override
        public RapidproInfo[] newArray(int size) {
            return new RapidproInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currentRapidproExpiry);
        // writeTypedList writes the size and then each Item; a null list is written as -1 and
        // comes back as null from createTypedArrayList.
        dest.writeTypedList(items);
    }
}
