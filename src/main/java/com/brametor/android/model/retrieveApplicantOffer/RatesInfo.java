/*
 * Has no properties. Jackson, set to ignore unknown keys, reads any JSON object into an empty
 * instance and writes one back as an empty object, and the Parcel form stores nothing.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Rates of an applicant's service. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RatesInfo implements Parcelable {

    public RatesInfo() {
    }

    // writeToParcel writes nothing, so there is nothing to read.
    protected RatesInfo(Parcel in) {
    }

    public static final Creator<RatesInfo> CREATOR = new Creator<RatesInfo>() {
        @Override
        public RatesInfo createFromParcel(Parcel in) {
            return new RatesInfo(in);
        }

        @Override
        public RatesInfo[] newArray(int size) {
            return new RatesInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added here later must also be read in the Parcel constructor, at the same position,
     * to keep both sides in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
