/*
 * Maps a service's rates from JSON, a unit type string and a list of Item entries from this
 * package, and carries both through a Parcel. writeToParcel writes the string and then the list,
 * writing each Item through its own writeToParcel. The Parcel constructor reads them back in that
 * order using Item.CREATOR.
 */
package com.brametor.android.model.retrieveTasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * Rates of a task's service: the unit and the rate items.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "unitType",
        "items"
})
public class RatesInfo implements Parcelable {

    @JsonProperty("unitType")
    private String unitType;
    // Null when the JSON lacks items, and still null after a parcel round trip, because
    // writeTypedList and createTypedArrayList keep a null list null.
    @JsonProperty("items")
    private ArrayList<Item> items;

    public RatesInfo() {
    }

    @JsonProperty("unitType")
    public String getUnitType() {
        return unitType;
    }

    @JsonProperty("unitType")
    public void setUnitType(String unitType) {
        this.unitType = unitType;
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
    protected RatesInfo(Parcel in) {
        unitType = in.readString();
        items = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Creator<RatesInfo> CREATOR = new Creator<RatesInfo>() {
        @Override
        public RatesInfo createFromParcel(Parcel in) {
            return new RatesInfo(in);
        }

        @Override
        public RatesInfo[] newArray(int size) {
            return new RatesInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitType);
        // Elements are written without their class name, so every entry comes back as an Item
        // built by Item.CREATOR.
        dest.writeTypedList(items);
    }
}
