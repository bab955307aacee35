/*
 * Binds a public profile answer: an int rating and a nested ReviewInfo object taken from the
 * AccountInfo package, which shares this class's simple name.
 */
package com.brametor.android.model.publicAccountInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.AccountInfo.ReviewInfo;

/**
 * Public profile of a user: rating and reviews.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rating",
        "reviewInfo"
})
public class AccountInfo {

    // A missing rating reads as 0, so no rating and a rating of 0 look the same; the value is
    // always written back.
    @JsonProperty("rating")
    private int rating;
    // Null if the key is absent, and then left out on output.
    @JsonProperty("reviewInfo")
    private ReviewInfo reviewInfo;

    public AccountInfo() {
    }

    @JsonProperty("rating")
    public int getRating() {
        return rating;
    }

    @JsonProperty("rating")
    public void setRating(int rating) {
        this.rating = rating;
    }

    @JsonProperty("reviewInfo")
    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    @JsonProperty("reviewInfo")
    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }
}
