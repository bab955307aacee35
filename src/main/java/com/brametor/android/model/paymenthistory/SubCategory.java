/*
 * Holds no data: any JSON object maps to it with every key skipped. As a Parcelable it writes and
 * reads no bytes, so a parcelled copy is just a new empty instance.
 */
package com.brametor.android.model.paymenthistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Sub category of MainServices. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubCategory implements Parcelable {

    public SubCategory() {
    }

    // writeToParcel writes nothing, so there is nothing to read.
    protected SubCategory(Parcel in) {
    }

    /**
     * createFromParcel ignores the Parcel's contents, and newArray sizes arrays for lists of this
     * type.
     */
    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are involved.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
