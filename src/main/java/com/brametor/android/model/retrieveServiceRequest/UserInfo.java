/*
 * Maps an avatar image string from JSON with Jackson and passes it between Android components as a
 * Parcelable. The Parcel constructor reads the one string that writeToParcel writes, and CREATOR
 * calls that constructor.
 */
package com.brametor.android.model.retrieveServiceRequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Owner of a responder's service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "avatarImage"
})
public class UserInfo implements Parcelable {

    // Jackson fills this through the setter. When the key is missing it stays null, and NON_NULL
    // then leaves it out of any JSON written back.
    @JsonProperty("avatarImage")
    private String avatarImage;

    public UserInfo() {
    }

    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected UserInfo(Parcel in) {
        avatarImage = in.readString();
    }

    // Android finds this static field by its name when unparceling, so it must stay public, static
    // and named CREATOR.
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
        // writeString accepts null and readString returns it as null, so a user with no avatar
        // round-trips unchanged.
        dest.writeString(avatarImage);
    }
}
