/*
 * Has no properties at all. Because unknown keys are ignored, Jackson turns any JSON object into
 * an empty instance and writes one back as an empty object, and the Parcel form carries no data.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One image of a request's service. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ServiceImage implements Parcelable {

    public ServiceImage() {
    }

    // writeToParcel writes nothing, so there is nothing to read.
    protected ServiceImage(Parcel in) {
    }

    public static final Creator<ServiceImage> CREATOR = new Creator<ServiceImage>() {
        @Override
        public ServiceImage createFromParcel(Parcel in) {
            return new ServiceImage(in);
        }

        @Override
        public ServiceImage[] newArray(int size) {
            return new ServiceImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added later must be written here and read in the Parcel constructor in the same
     * order, or later values in a shared Parcel would be misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
