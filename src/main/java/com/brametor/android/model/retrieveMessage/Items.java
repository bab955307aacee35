/*
 * Maps one chat message from JSON: its identifiers, text or file reference, flags, timestamp, and
 * a nested UserInfo from this same package for the sender. Jackson creates it empty and calls the
 * setters, ignoring unknown keys; when it writes, null strings and a null userInfo are left out
 * while the int fields are always written. Only the setters run while reading, so nothing here
 * checks or converts values.
 */
package com.brametor.android.model.retrieveMessage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One chat message: its text or file (content, contentType), origin and sender.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "content",
        "contentType",
        "source",
        "read",
        "createdDate",
        "userInfo"
})
public class Items {

    @JsonProperty("href")
    private String href;
    // Primitive int, so a message whose JSON lacks an id reports 0.
    @JsonProperty("id")
    private int id;
    @JsonProperty("content")
    private String content;
    @JsonProperty("contentType")
    private String contentType;
    // source and read are plain ints, so a missing key leaves 0, and 0 is also what an absent
    // value looks like.
    @JsonProperty("source")
    private int source;
    @JsonProperty("read")
    private int read;
    // Kept as the raw string from the JSON; no date parsing happens here, so formatting is left to
    // the caller.
    @JsonProperty("createdDate")
    private String createdDate;
    // Resolves to UserInfo in this package, which carries href, id, username and avatar, not to
    // the Parcelable UserInfo used for offer applicants.
    @JsonProperty("userInfo")
    private UserInfo userInfo;

    public Items() {
    }

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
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

    @JsonProperty("contentType")
    public String getContentType() {
        return contentType;
    }

    @JsonProperty("contentType")
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @JsonProperty("source")
    public int getSource() {
        return source;
    }

    @JsonProperty("source")
    public void setSource(int source) {
        this.source = source;
    }

    @JsonProperty("read")
    public int getRead() {
        return read;
    }

    @JsonProperty("read")
    public void setRead(int read) {
        this.read = read;
    }

    @JsonProperty("createdDate")
    public String getCreatedDate() {
        return createdDate;
    }

    @JsonProperty("createdDate")
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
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
