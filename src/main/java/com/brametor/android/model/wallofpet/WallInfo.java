/*
 * Empty model for a pet's wall. Jackson fills it by skipping every JSON property, since unknown
 * ones are ignored and none are declared. As a Parcelable it can go into an Intent or Bundle while
 * carrying no bytes.
 */
package com.brametor.android.model.wallofpet;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The wall of a pet. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WallInfo implements Parcelable {

    public WallInfo() {
    }

    // writeToParcel writes nothing, so there is nothing to read.
    protected WallInfo(Parcel in) {
    }

    /**
     * Parcel rebuilds instances through this, and each one comes back empty.
     */
    public static final Creator<WallInfo> CREATOR = new Creator<WallInfo>() {
        @Override
        public WallInfo createFromParcel(Parcel in) {
            return new WallInfo(in);
        }

        @Override
        public WallInfo[] newArray(int size) {
            return new WallInfo[size];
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
