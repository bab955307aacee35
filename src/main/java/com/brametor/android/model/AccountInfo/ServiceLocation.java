/*
 * Holds a service's address text and coordinates so Jackson can map them to and from JSON and
 * Android can pass them between components as a Parcel. Jackson fills it through the no-argument
 * constructor and the annotated setters, and skips unknown keys. Parceling goes out through
 * writeToParcel and back through CREATOR and the Parcel constructor. The constructor must read the
 * three values in the same order they were written, because a Parcel carries no field names.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Address of a Service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "fullAddress",
        "latitude",
        "longitude"
})
public class ServiceLocation implements Parcelable {

    @JsonProperty("fullAddress")
    private String fullAddress;
    // A primitive double stays 0.0 when the JSON has no latitude key, and NON_NULL never drops it
    // from output because a primitive cannot be null.
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;

    public ServiceLocation() {
    }

    @JsonProperty("fullAddress")
    public String getFullAddress() {
        return fullAddress;
    }

    @JsonProperty("fullAddress")
    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    @JsonProperty("latitude")
    public double getLatitude() {
        return latitude;
    }

    @JsonProperty("latitude")
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @JsonProperty("longitude")
    public double getLongitude() {
        return longitude;
    }

    @JsonProperty("longitude")
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected ServiceLocation(Parcel in) {
        fullAddress = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    // Android finds this field by its exact name CREATOR when it rebuilds the object from a
    // Parcel. newArray only allocates an empty array of the given size.
    public static final Creator<ServiceLocation> CREATOR = new Creator<ServiceLocation>() {
        @Override
        public ServiceLocation createFromParcel(Parcel in) {
            return new ServiceLocation(in);
        }

        @Override
        public ServiceLocation[] newArray(int size) {
            return new ServiceLocation[size];
        }
    };

    // Returns 0 because none of the fields holds a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts a null fullAddress, and readString gives it back as null.
        dest.writeString(fullAddress);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
