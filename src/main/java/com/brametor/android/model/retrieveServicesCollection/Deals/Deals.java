/*
 * Holds one deals block that Jackson reads from JSON and that is carried between Android
 * components as a Parcelable. Jackson fills the four strings and the item list through the
 * annotated setters. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, four strings and then the list, because a Parcel stores only values and no field
 * names. The list travels as a single Serializable value.
 */
package com.brametor.android.model.retrieveServicesCollection.Deals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON keys are skipped instead of failing. Null properties are left out on output, and
 * output keys follow the listed order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "header",
        "dealsName",
        "dealsDescription",
        "items"
})
public class Deals implements Parcelable {

    @JsonProperty("href")
    private String href;
    @JsonProperty("header")
    private String header;
    @JsonProperty("dealsName")
    private String dealsName;
    @JsonProperty("dealsDescription")
    private String dealsDescription;
    @JsonProperty("items")
    private List<Item> items = new ArrayList<Item>();

    /**
     * @return The href
     */
    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    /**
     * @param href The href
     */
    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * @return The header
     */
    @JsonProperty("header")
    public String getHeader() {
        return header;
    }

    /**
     * @param header The header
     */
    @JsonProperty("header")
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * @return The dealsName
     */
    @JsonProperty("dealsName")
    public String getDealsName() {
        return dealsName;
    }

    /**
     * @param dealsName The dealsName
     */
    @JsonProperty("dealsName")
    public void setDealsName(String dealsName) {
        this.dealsName = dealsName;
    }

    /**
     * @return The dealsDescription
     */
    @JsonProperty("dealsDescription")
    public String getDealsDescription() {
        return dealsDescription;
    }

    /**
     * @param dealsDescription The dealsDescription
     */
    @JsonProperty("dealsDescription")
    public void setDealsDescription(String dealsDescription) {
        this.dealsDescription = dealsDescription;
    }

    /**
     * @return The items
     */
    @JsonProperty("items")
    public List<Item> getItems() {
        return items;
    }

    /**
     * @param items The items
     */
    @JsonProperty("items")
    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.header);
        dest.writeString(this.dealsName);
        dest.writeString(this.dealsDescription);
        // The cast needs the runtime list to implement Serializable, as ArrayList does. The whole
        // list goes out as one Java-serialized value, so its elements must be serializable too.
        dest.writeSerializable((Serializable) this.items);
    }

    public Deals() {
    }

    protected Deals(Parcel in) {
        this.href = in.readString();
        this.header = in.readString();
        this.dealsName = in.readString();
        this.dealsDescription = in.readString();
        // Reads back the value that writeToParcel wrote last. The unchecked cast assumes that
        // value is a List of items.
        this.items = (List<Item>) in.readSerializable();
    }

    public static final Creator<Deals> CREATOR = new Creator<Deals>() {
        @Override
        public Deals createFromParcel(Parcel source) {
            return new Deals(source);
        }

        @Override
        public Deals[] newArray(int size) {
            return new Deals[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
