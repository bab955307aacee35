/*
 * Holds a user's href, id, username and avatar as four strings that Jackson fills through the
 * setters, skipping unknown keys and leaving out nulls when writing; unlike the applicant
 * UserInfo, it moves through Java serialization rather than a Parcel, so every field must stay
 * Serializable.
 */
package com.brametor.android.model.retrieveMessage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * Sender of a chat message, also the reviewer of a task review. Serializable because task reviews
 * travel inside RequestorInfo with writeSerializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "username",
        "avatarImage"
})
public class UserInfo implements Serializable {

    // Fixed, so a serialized copy still reads back after compatible edits to the class; changing
    // this number makes data serialized earlier fail with InvalidClassException.
    private static final long serialVersionUID = 1L;

    @JsonProperty("href")
    private String href;
    // Typed String here, while a chat message's own id is an int.
    @JsonProperty("id")
    private String id;
    @JsonProperty("username")
    private String username;
    @JsonProperty("avatarImage")
    private String avatarImage;

    public UserInfo() {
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
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    @JsonProperty("username")
    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }
}
