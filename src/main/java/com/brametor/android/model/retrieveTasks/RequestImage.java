/*
 * Maps one image of a task's request from JSON and carries its href string through a Parcel. The
 * Parcel constructor reads back the one string that writeToParcel writes.
 */
package com.brametor.android.model.retrieveTasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One image of a request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href"
})
public class RequestImage implements Parcelable {

    // Stays null until Jackson sees an href key, and ignoreUnknown skips any other keys in the
    // image object.
    @JsonProperty("href")
    private String href;

    public RequestImage() {
    }

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected RequestImage(Parcel in) {
        href = in.readString();
    }

    public static final Creator<RequestImage> CREATOR = new Creator<RequestImage>() {
        @Override
        public RequestImage createFromParcel(Parcel in) {
            return new RequestImage(in);
        }

        @Override
        public RequestImage[] newArray(int size) {
            return new RequestImage[size];
        }
    };

    // Returning 0 tells Android the parcel holds no file descriptors, which holds here since only
    // a string is written.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
    }
}
