/*
 * Holds an address as city, state and country strings, a full address string, and a latitude and
 * longitude pair. It is read from JSON by Jackson and passed between Android components as a
 * Parcelable. Jackson fills it through the no-argument constructor and setters, skipping other
 * keys. CREATOR rebuilds it through the Parcel constructor, which reads four strings and then two
 * doubles in the order writeToParcel writes them.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Address of an applicant's service. The address parts are read after a JSON round trip into
 * OpenBiz.ServiceLocation (booking again at the same place).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "city",
        "state",
        "country",
        "fullAddress",
        "latitude",
        "longitude"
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
    // The coordinates are primitive doubles. A location without latitude or longitude keys
    // therefore reads as 0.0, 0.0, which is a real point rather than an absent one, and NON_NULL
    // never drops them on output.
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;

    // Jackson creates instances through this constructor. Without it, the Parcel constructor would
    // leave the class with no default constructor.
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

    // Reads the fields in the order writeToParcel writes them.
    protected ServiceLocation(Parcel in) {
        city = in.readString();
        state = in.readString();
        country = in.readString();
        // fullAddress is read fourth. Inserting a field before it here, without doing the same in
        // writeToParcel, would shift every later read and put string data into the doubles.
        fullAddress = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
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
        // writeDouble keeps full precision, so a value such as 51.5074 comes back exactly.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
