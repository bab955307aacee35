/*
 * Holds one link target from a JSON object's "href" key and passes it between Android components
 * as a Parcelable holding only that string.
 */
package com.brametor.android.model.ListingSearch.next;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Extra JSON keys are ignored instead of failing the parse, and a null href is omitted from
 * written JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href"
})

public class Next implements Parcelable {
    @JsonProperty("href")
    private String href;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    // Reads the single string writeToParcel put in the parcel; null stays null.
    protected Next(Parcel in) {
        href = in.readString();
    }

    public Next() {
    }

    // Android looks up this static field by name when it rebuilds instances from a Parcel.
    public static final Creator<Next> CREATOR = new Creator<Next>() {
        @Override
        public Next createFromParcel(Parcel in) {
            return new Next(in);
        }

        @Override
        public Next[] newArray(int size) {
            return new Next[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
    }
}
