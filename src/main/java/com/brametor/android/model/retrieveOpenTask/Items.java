/*
 * Carries one open request from JSON into the app and between Android components as a Parcelable.
 * Jackson fills the id, description, time, status, coordinates and nested RequestorInfo through
 * the setters, and writeToParcel and the Parcel constructor then copy those seven fields in one
 * fixed order. Because requestorInfo goes through writeParcelable, RequestorInfo must itself be
 * Parcelable, and its own parceling runs inside this one.
 */
package com.brametor.android.model.retrieveOpenTask;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.retrieveTasks.RequestorInfo;

/**
 * One open request in the job browse list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "requestDescription",
        "requiredTime",
        "status",
        "latitude",
        "longitude",
        "requestorInfo"
})
public class Items implements Parcelable {

    // Primitive int, as is status, so missing JSON keys leave 0.
    @JsonProperty("id")
    private int id;
    @JsonProperty("requestDescription")
    private String requestDescription;
    @JsonProperty("requiredTime")
    private String requiredTime;
    @JsonProperty("status")
    private int status;
    // float rather than double, so a coordinate keeps only about seven significant digits: a JSON
    // value like 12.3456789 is stored close to 12.345679.
    @JsonProperty("latitude")
    private float latitude;
    @JsonProperty("longitude")
    private float longitude;
    @JsonProperty("requestorInfo")
    private RequestorInfo requestorInfo;

    public Items() {
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("requestDescription")
    public String getRequestDescription() {
        return requestDescription;
    }

    @JsonProperty("requestDescription")
    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }

    @JsonProperty("requiredTime")
    public String getRequiredTime() {
        return requiredTime;
    }

    @JsonProperty("requiredTime")
    public void setRequiredTime(String requiredTime) {
        this.requiredTime = requiredTime;
    }

    @JsonProperty("status")
    public int getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(int status) {
        this.status = status;
    }

    @JsonProperty("latitude")
    public float getLatitude() {
        return latitude;
    }

    @JsonProperty("latitude")
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    @JsonProperty("longitude")
    public float getLongitude() {
        return longitude;
    }

    @JsonProperty("longitude")
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    @JsonProperty("requestorInfo")
    public RequestorInfo getRequestorInfo() {
        return requestorInfo;
    }

    @JsonProperty("requestorInfo")
    public void setRequestorInfo(RequestorInfo requestorInfo) {
        this.requestorInfo = requestorInfo;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Items(Parcel in) {
        id = in.readInt();
        requestDescription = in.readString();
        requiredTime = in.readString();
        status = in.readInt();
        latitude = in.readFloat();
        longitude = in.readFloat();
        // The class loader lets the Parcel find the RequestorInfo class named in the stream;
        // readParcelable returns null when writeParcelable was given null, so an item with no
        // requestor comes back with null.
        requestorInfo = in.readParcelable(RequestorInfo.class.getClassLoader());
    }

    // Android finds this field by the name CREATOR when it unparcels an Items, for example from an
    // Intent extra or a Bundle.
    public static final Creator<Items> CREATOR = new Creator<Items>() {
        @Override
        public Items createFromParcel(Parcel in) {
            return new Items(in);
        }

        @Override
        public Items[] newArray(int size) {
            return new Items[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because nothing here holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor: int, string, string, int,
        // float, float, then the nested Parcelable; flags are passed on so requestorInfo is
        // written under the same rules.
        dest.writeInt(id);
        dest.writeString(requestDescription);
        dest.writeString(requiredTime);
        dest.writeInt(status);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeParcelable(requestorInfo, flags);
    }
}
