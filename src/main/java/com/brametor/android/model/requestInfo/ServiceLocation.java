/*
 * Holds the city, state and country strings of a location, read from JSON by Jackson and passed
 * between Android components as a Parcelable. Jackson fills it through the no-argument constructor
 * and setters, skipping other keys, and CREATOR rebuilds it through the Parcel constructor. Unlike
 * the retrieveApplicantOffer ServiceLocation of the same name, this type has no full address or
 * coordinates, so changing an import does not swap one for the other.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Address of a request's service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "city",
        "state",
        "country"
})
public class ServiceLocation implements Parcelable {

    @JsonProperty("city")
    private String city;
    @JsonProperty("state")
    private String state;
    @JsonProperty("country")
    private String country;

    // Kept for Jackson, because the Parcel constructor removes Java's implicit default
    // constructor.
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

    // Reads the fields in the order writeToParcel writes them.
    protected ServiceLocation(Parcel in) {
        city = in.readString();
        state = in.readString();
        country = in.readString();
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
        // These three writes must match the three reads in the Parcel constructor. Any of them may
        // be null, which readString returns as null.
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
    }
}
