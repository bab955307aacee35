/*
 * Carries only a username, read by Jackson from JSON through the no-argument constructor and
 * setter, and passed as a Parcelable holding that one string. It is a separate type from UserInfo
 * in the same package, which also has an id.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Author of a request item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "username"
})
public class UserInfo_ implements Parcelable {

    // Stays null when the JSON has no username key. writeString and readString carry that null
    // through a Parcel unchanged.
    @JsonProperty("username")
    private String username;

    // Required by Jackson, since the Parcel constructor means Java supplies no default one.
    public UserInfo_() {
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    @JsonProperty("username")
    public void setUsername(String username) {
        this.username = username;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected UserInfo_(Parcel in) {
        username = in.readString();
    }

    public static final Creator<UserInfo_> CREATOR = new Creator<UserInfo_>() {
        @Override
        public UserInfo_ createFromParcel(Parcel in) {
            return new UserInfo_(in);
        }

        @Override
        public UserInfo_[] newArray(int size) {
            return new UserInfo_[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
    }
}
