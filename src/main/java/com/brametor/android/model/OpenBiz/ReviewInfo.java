/*
 * Accepts a listing's review summary object from JSON but keeps none of its keys, because
 * ignoreUnknown has Jackson drop them all. The Parcelable methods move no field data. An
 * unparceled ReviewInfo is therefore always empty, whatever the server sent.
 */
package com.brametor.android.model.OpenBiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Review summary of a listing. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReviewInfo implements Parcelable {

    public ReviewInfo() {
    }

    // writeToParcel writes nothing, so there is nothing to read.
    protected ReviewInfo(Parcel in) {
    }

    /**
     * Android finds this field by the name CREATOR; each call returns a new, empty instance.
     */
    public static final Creator<ReviewInfo> CREATOR = new Creator<ReviewInfo>() {
        @Override
        public ReviewInfo createFromParcel(Parcel in) {
            return new ReviewInfo(in);
        }

        @Override
        public ReviewInfo[] newArray(int size) {
            return new ReviewInfo[size];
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
