/*
 * Maps one support conversation from JSON: its id, message text, creation date and read value,
 * plus a nested UserInfo from this package. SupportInbox holds a list of these.
 */
package com.brametor.android.model.retrieveSupportInbox;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One support conversation: the last message and the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "content",
        "createdDate",
        "read",
        "userInfo"
})
public class Items {

    // id and read are primitive ints, so a missing key leaves 0 and both are always written back
    // to JSON. content, createdDate and userInfo stay null when missing.
    @JsonProperty("id")
    private int id;
    @JsonProperty("content")
    private String content;
    // Kept as the raw string from the JSON; nothing here parses it into a date.
    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("read")
    private int read;
    // Jackson builds this object with UserInfo's no-argument constructor and setters, not with its
    // Parcel constructor.
    @JsonProperty("userInfo")
    private UserInfo userInfo;

    public Items() {
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("content")
    public String getContent() {
        return content;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    @JsonProperty("createdDate")
    public String getCreatedDate() {
        return createdDate;
    }

    @JsonProperty("createdDate")
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    @JsonProperty("read")
    public int getRead() {
        return read;
    }

    @JsonProperty("read")
    public void setRead(int read) {
        this.read = read;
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
