/*
 * Maps one review from JSON: a float rating, a comment string, and a UserInfo imported from the
 * retrieveMessage package rather than this one. It has no Parcel code and travels by Java
 * serialization, where the fixed serialVersionUID gives the stream a stable identity.
 */
package com.brametor.android.model.retrieveTasks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.retrieveMessage.UserInfo;

import java.io.Serializable;

/**
 * One review of a task's requestor. Serializable, like everything in it, because ReviewInfo travels
 * inside RequestorInfo with writeSerializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rating",
        "comment",
        "userInfo"
})
public class ReviewItems implements Serializable {

    // Changing this value makes instances serialized under the old value fail to deserialize.
    private static final long serialVersionUID = 1L;

    // This is a primitive float, so a missing rating reads as 0.0 and cannot be told apart from a
    // real zero rating.
    @JsonProperty("rating")
    private float rating;
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("userInfo")
    private UserInfo userInfo;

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
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @JsonProperty("userInfo")
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
