/*
 * Accepts a paging links object from a moment comment list and keeps none of its keys, because
 * ignoreUnknown has Jackson discard them. The Parcelable methods exchange no data. An unparceled
 * _LinksMoments is always a fresh, empty instance.
 */
package com.brametor.android.model.Moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Paging links of a moment comment list. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class _LinksMoments implements Parcelable {

    public _LinksMoments() {
    }

    // writeToParcel writes nothing, so there is nothing to read.
    protected _LinksMoments(Parcel in) {
    }

    /**
     * Android finds this field by the name CREATOR; newArray only sizes a typed array.
     */
    public static final Creator<_LinksMoments> CREATOR = new Creator<_LinksMoments>() {
        @Override
        public _LinksMoments createFromParcel(Parcel in) {
            return new _LinksMoments(in);
        }

        @Override
        public _LinksMoments[] newArray(int size) {
            return new _LinksMoments[size];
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
