/*
 * Accepts any breadcrumb entry object from JSON and keeps nothing of it, because ignoreUnknown
 * makes Jackson skip every key. No fields exist, so writeToParcel and the Parcel constructor have
 * nothing to exchange. A round trip through a parcel returns an empty Item.
 */
package com.brametor.android.model.ListingSearch.structuredDataBreadCrumbItem;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One entry of StructuredDataBreadCrumb. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Item implements Parcelable {

    public Item() {
    }

    // writeToParcel writes nothing, so there is nothing to read.
    protected Item(Parcel in) {
    }

    /**
     * createFromParcel delegates to the empty protected constructor, so it never reads from the
     * parcel.
     */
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
    }
}
