/*
 * An empty Parcelable: it has no fields, so writeToParcel writes nothing and the Parcel
 * constructor reads nothing. Any JSON object parses to it, with every key ignored.
 */
package com.brametor.android.model.paymenthistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Service of a payout line. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ServiceInfo implements Parcelable {

    public ServiceInfo() {
    }

    // writeToParcel writes nothing, so there is nothing to read.
    protected ServiceInfo(Parcel in) {
    }

    /**
     * Android needs this CREATOR to rebuild the object; each call gives a fresh empty instance.
     */
    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel in) {
            return new ServiceInfo(in);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
