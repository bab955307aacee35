/*
 * Holds a rates block parsed from JSON by Jackson: a link, a list of Item_ entries and a unit type
 * string, each with plain accessors. The same fields also travel between Android components as a
 * Parcelable. For that, writeToParcel and the Parcel constructor must handle them in one fixed
 * order.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON keys are skipped instead of failing the parse, and null fields are left out when
 * this object is written back to JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "items",
        "unitType"
})
public class RatesInfo implements Parcelable {

    // Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
    // allocates, leaving every slot null.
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
    @JsonProperty("href")
    private String href;
    @JsonProperty("items")
    private List<Item_> items = null;

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    @JsonProperty("unitType")
    private String unitType;

    public RatesInfo() {
    }

    // Reads href, items and unitType in the order writeToParcel writes them. The list is created
    // here before readList fills it, so a null items list that was written comes back empty, not
    // null.
    protected RatesInfo(Parcel in) {
        href = in.readString();
        items = new ArrayList<>();
        in.readList(items, Item_.class.getClassLoader());
        unitType = in.readString();
    }

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("items")
    public List<Item_> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(List<Item_> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeList(items);
        dest.writeString(unitType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
