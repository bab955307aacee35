/*
 * Maps a paging counts object from JSON to an instance that keeps none of its keys, because
 * ignoreUnknown lets Jackson drop them all. The Parcelable side moves no field data either way.
 * Unparceling therefore always produces an empty _Meta, whatever the original held.
 */
package com.brametor.android.model.ListingSearch.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Paging counts of a listing search page. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class _Meta implements Parcelable {

    public _Meta() {
    }

    // writeToParcel writes nothing, so there is nothing to read.
    protected _Meta(Parcel in) {
    }

    /**
     * Android looks up this field under the name CREATOR when it rebuilds the object.
     */
    public static final Creator<_Meta> CREATOR = new Creator<_Meta>() {
        @Override
        public _Meta createFromParcel(Parcel in) {
            return new _Meta(in);
        }

        @Override
        public _Meta[] newArray(int size) {
            return new _Meta[size];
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
