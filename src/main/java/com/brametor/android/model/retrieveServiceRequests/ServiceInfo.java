/*
 * Maps the service that answered a request from JSON into four strings and moves them between
 * components as a Parcelable. Jackson uses the no-argument constructor and the setters. The Parcel
 * path uses writeToParcel, and CREATOR calls the Parcel constructor to read the same four strings
 * back in the same order.
 */
package com.brametor.android.model.retrieveServiceRequests;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The service that answered a request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "userServiceName",
        "avatarImage"
})
public class ServiceInfo implements Parcelable {

    // Any of these fields may be null after parsing, because any key can be missing and nothing
    // here sets a default. NON_NULL then omits those nulls from JSON output.
    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private String id;
    @JsonProperty("userServiceName")
    private String userServiceName;
    @JsonProperty("avatarImage")
    private String avatarImage;

    public ServiceInfo() {
    }

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("userServiceName")
    public String getUserServiceName() {
        return userServiceName;
    }

    @JsonProperty("userServiceName")
    public void setUserServiceName(String userServiceName) {
        this.userServiceName = userServiceName;
    }

    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected ServiceInfo(Parcel in) {
        href = in.readString();
        id = in.readString();
        userServiceName = in.readString();
        avatarImage = in.readString();
    }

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

    // Returns 0 because nothing written here is a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four values are strings, so reordering the writes without the reads would not fail.
        // It would silently exchange values; for example, swapping href and id here would give the
        // rebuilt object an href holding the id.
        dest.writeString(href);
        dest.writeString(id);
        dest.writeString(userServiceName);
        dest.writeString(avatarImage);
    }
}
