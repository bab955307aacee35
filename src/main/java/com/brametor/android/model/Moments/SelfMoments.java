/*
 * Holds a single href link read from JSON and passes it through a Parcel as one string.
 */
package com.brametor.android.model.Moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder(value = { "href" })
public class SelfMoments implements Parcelable{

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }


    // The field is private, so @JsonProperty lets Jackson bind the href key to it directly,
    // alongside the public accessor pair.
    @JsonProperty("href")
    private String href;

    public static final Creator<SelfMoments> CREATOR = new Creator<SelfMoments>() {
        @Override
        public SelfMoments createFromParcel(Parcel source) {
            return new SelfMoments(source);
        }

        @Override
        public SelfMoments[] newArray(int size) {
            return new SelfMoments[size];
        }
    };

    // Reads the one string that writeToParcel wrote; a null href round-trips as null.
    protected SelfMoments(Parcel in) {
        this.href =in.readString();
    }

    // Jackson needs this constructor: it builds the object empty and then sets href.
    public SelfMoments() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
