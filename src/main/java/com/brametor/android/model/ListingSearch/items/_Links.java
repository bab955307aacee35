/*
 * Turns a paging links object from JSON into an instance with no fields, because ignoreUnknown
 * makes Jackson discard every key it sees. writeToParcel and the Parcel constructor both move no
 * data, so they always stay in step. Any parcel round trip gives back an empty object.
 */
package com.brametor.android.model.ListingSearch.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Paging links of a listing search page. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class _Links implements Parcelable {

    public _Links() {
    }

    // writeToParcel writes nothing, so there is nothing to read.
    protected _Links(Parcel in) {
    }

    /**
     * Each createFromParcel call returns a new, empty instance.
     */
    public static final Creator<_Links> CREATOR = new Creator<_Links>() {
        @Override
        public _Links createFromParcel(Parcel in) {
            return new _Links(in);
        }

        @Override
        public _Links[] newArray(int size) {
            return new _Links[size];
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
