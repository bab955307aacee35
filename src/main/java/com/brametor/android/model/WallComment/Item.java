/*
 * Binds one comment: an id, the comment text and a nested author object parsed as a RequestorInfo
 * from the retrieveTasks package. CommentInfo holds a list of these.
 */
package com.brametor.android.model.WallComment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.retrieveTasks.RequestorInfo;

/**
 * One comment of a wall post and its author.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "comment",
        "userInfo"
})
public class Item {

    // Boxed Integer, unlike the int ids elsewhere: a missing id stays null and is left out on
    // output instead of becoming 0.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("comment")
    private String comment;
    // Jackson maps the nested userInfo object with RequestorInfo's own rules; a missing key leaves
    // null.
    @JsonProperty("userInfo")
    private RequestorInfo userInfo;

    public Item() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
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
