/*
 * Maps one review from JSON, a float rating, a comment and the reviewer as a RequestorInfo, filled
 * through the setters with unknown keys skipped.
 */
package com.brametor.android.model.retrieveReview;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.retrieveTasks.RequestorInfo;

/**
 * One review of a user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rating",
        "comment",
        "userInfo"
})
public class ReviewItems {

    // A float, so a JSON rating such as 4.5 is kept exactly, while one with many decimals is
    // rounded to float precision; a missing key leaves 0.0.
    @JsonProperty("rating")
    private float rating;
    @JsonProperty("comment")
    private String comment;
    // The reviewer here is a RequestorInfo, not the Serializable UserInfo of the message package.
    @JsonProperty("userInfo")
    private RequestorInfo userInfo;

    public ReviewItems() {
    }

    @JsonProperty("rating")
    public float getRating() {
        return rating;
    }

    @JsonProperty("rating")
    public void setRating(float rating) {
        this.rating = rating;
    }

    @JsonProperty("comment")
    public String getComment() {
        return comment;
    }

    @JsonProperty("comment")
    public void setComment(String comment) {
        this.comment = comment;
    }

    @JsonProperty("userInfo")
    public RequestorInfo getUserInfo() {
        return userInfo;
    }

    @JsonProperty("userInfo")
    public void setUserInfo(RequestorInfo userInfo) {
        this.userInfo = userInfo;
    }
}
