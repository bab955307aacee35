/*
 * Holds one review as read from JSON. Jackson builds it through the public no-argument constructor
 * and fills each field through the annotated setters, skipping keys it does not know. When written
 * back, any field that is null is left out. The reviewer is the shared RequestorInfo type from the
 * retrieveTasks package.
 */
package com.brametor.android.model.publicAccountInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.retrieveTasks.RequestorInfo;

/**
 * One review of a public profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rating",
        "comment",
        "reviewDate",
        "userInfo"
})
public class Item {

    // A boxed Integer, so a review with no rating key keeps null rather than 0 and is left out
    // when the object is written back to JSON.
    @JsonProperty("rating")
    private Integer rating;
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("reviewDate")
    private String reviewDate;
    @JsonProperty("userInfo")
    private RequestorInfo userInfo;

    public Item() {
    }

    @JsonProperty("rating")
    public Integer getRating() {
        return rating;
    }

    @JsonProperty("rating")
    public void setRating(Integer rating) {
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

    @JsonProperty("reviewDate")
    public String getReviewDate() {
        return reviewDate;
    }

    @JsonProperty("reviewDate")
    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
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
