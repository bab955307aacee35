/*
 * Maps a service's review count from JSON and carries it through a Parcel as a single int, which
 * writeToParcel writes and the Parcel constructor reads back.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Review summary of a service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "reviewCount"
})
public class ReviewInfo implements Parcelable {

    // This is a primitive int, so a missing reviewCount leaves 0, and NON_NULL can never drop it
    // from output. A 0 looks the same whether the key was absent or the count is truly zero.
    @JsonProperty("reviewCount")
    private int reviewCount;

    public ReviewInfo() {
    }

    @JsonProperty("reviewCount")
    public int getReviewCount() {
        return reviewCount;
    }

    @JsonProperty("reviewCount")
    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected ReviewInfo(Parcel in) {
        reviewCount = in.readInt();
    }

    public static final Creator<ReviewInfo> CREATOR = new Creator<ReviewInfo>() {
        @Override
        public ReviewInfo createFromParcel(Parcel in) {
            return new ReviewInfo(in);
        }

        @Override
        public ReviewInfo[] newArray(int size) {
            return new ReviewInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This one int is the whole parcel payload, and readInt in the constructor consumes
        // exactly these four bytes.
        dest.writeInt(reviewCount);
    }
}
