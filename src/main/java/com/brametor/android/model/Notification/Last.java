/*
 * Holds the href string of a link object, bound from the JSON key href and copied through a Parcel
 * as a single string.
 */
package com.brametor.android.model.Notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href"
})
public class Last implements Parcelable {

    @JsonProperty("href")
    private String href;

    /**
     *
     * @return
     * The href
     */
    public String getHref() {
        return href;
    }

    /**
     *
     * @param href
     * The href
     */
    public void setHref(String href) {
        this.href = href;
    }

    // Rebuilds the object from the one string writeToParcel writes; a null href round-trips as
    // null.
    protected Last(Parcel in) {
        href = in.readString();
    }

    // CREATOR is the static field Android uses to recreate instances from a Parcel.
    public static final Creator<Last> CREATOR = new Creator<Last>() {
        @Override
        public Last createFromParcel(Parcel in) {
            return new Last(in);
        }

        @Override
        public Last[] newArray(int size) {
            return new Last[size];
        }
    };

    // Jackson needs this public no-argument constructor to create the object before filling href.
    public Last() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
    }
}
