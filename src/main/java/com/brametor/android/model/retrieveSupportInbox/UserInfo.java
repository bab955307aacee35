/*
 * Maps the user of a support conversation from JSON into three strings and an int, and carries
 * them through a Parcel. Items holds one of these, which Jackson fills through the setters.
 * writeToParcel and the Parcel constructor move the same four values in the order string, string,
 * string, int.
 */
package com.brametor.android.model.retrieveSupportInbox;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The user of a support conversation; followUp is 1 when the conversation is followed up.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "username",
        "avatarImage",
        "followUp"
})
public class UserInfo implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("username")
    private String username;
    @JsonProperty("avatarImage")
    private String avatarImage;
    // This is a primitive int, so a missing followUp leaves 0, and NON_NULL never leaves it out of
    // JSON output.
    @JsonProperty("followUp")
    private int followUp;

    public UserInfo() {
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

    @JsonProperty("followUp")
    public int getFollowUp() {
        return followUp;
    }

    @JsonProperty("followUp")
    public void setFollowUp(int followUp) {
        this.followUp = followUp;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected UserInfo(Parcel in) {
        id = in.readString();
        username = in.readString();
        avatarImage = in.readString();
        // followUp is the only int. Reading it with readString, or moving it ahead of avatarImage
        // on one side only, would misread the bytes of the neighbouring value.
        followUp = in.readInt();
    }

    // Android finds this field by its name when unparceling, so the name and its public static
    // modifiers must stay.
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(avatarImage);
        dest.writeInt(followUp);
    }
}
