/*
 * Turns a related search object from JSON into an instance that carries no state, because
 * ignoreUnknown lets Jackson accept any keys and drop every one. The Parcelable methods move no
 * field data, so a parcel round trip always yields a fresh empty RelatedSearch.
 */
package com.brametor.android.model.ListingSearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One related search of a SearchInfo. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RelatedSearch implements Parcelable {

    public RelatedSearch() {
    }

    // writeToParcel writes nothing, so there is nothing to read.
    protected RelatedSearch(Parcel in) {
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels an object of this class.
     */
    public static final Creator<RelatedSearch> CREATOR = new Creator<RelatedSearch>() {
        @Override
        public RelatedSearch createFromParcel(Parcel in) {
            return new RelatedSearch(in);
        }

        @Override
        public RelatedSearch[] newArray(int size) {
            return new RelatedSearch[size];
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
