/*
 * Address and position of a listing, filled by Jackson and carried between Android components as a
 * Parcelable. The four address strings may be null and are then left out of the JSON output. The
 * three numbers are primitives, so they default to 0 when their key is missing and are always
 * written. writeToParcel and the Parcel constructor share a fixed slot order of four strings, two
 * doubles and a float. The parcel has no key names, so any change must be made to both methods
 * together.
 */
package com.brametor.android.model.OpenBiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Address of a listing; distance is the distance from the searching user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "city",
        "state",
        "country",
        "fullAddress",
        "latitude",
        "longitude",
        "distance"
})
public class ServiceLocation implements Parcelable {

    @JsonProperty("city")
    private String city;
    @JsonProperty("state")
    private String state;
    @JsonProperty("country")
    private String country;
    @JsonProperty("fullAddress")
    private String fullAddress;
    // A missing latitude or longitude reads as 0.0, which cannot be told apart from a real
    // coordinate of zero.
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;
    // A float, so Jackson narrows a more precise JSON number to fit; no unit conversion happens in
    // this class.
    @JsonProperty("distance")
    private float distance;

    public ServiceLocation() {
    }

    @JsonProperty("city")
    public String getCity() {
        return city;
    }

    @JsonProperty("city")
    public void setCity(String city) {
        this.city = city;
    }

    @JsonProperty("state")
    public String getState() {
        return state;
    }

    @JsonProperty("state")
    public void setState(String state) {
        this.state = state;
    }

    @JsonProperty("country")
    public String getCountry() {
        return country;
    }

    @JsonProperty("country")
    public void setCountry(String country) {
        this.country = country;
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

    @JsonProperty("distance")
    public float getDistance() {
        return distance;
    }

    @JsonProperty("distance")
    public void setDistance(float distance) {
        this.distance = distance;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected ServiceLocation(Parcel in) {
        city = in.readString();
        state = in.readString();
        country = in.readString();
        fullAddress = in.readString();
        // Swapping these two reads would not fail, since both slots are doubles; it would silently
        // exchange latitude and longitude.
        latitude = in.readDouble();
        longitude = in.readDouble();
        // Read with readFloat to match writeFloat; reading it as a double would read past the
        // float's slot.
        distance = in.readFloat();
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(fullAddress);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(distance);
    }
}
