/*
 * Holds the requester's username and avatar image string for a calendar request, nested inside
 * RequestInfo. Jackson maps both keys and skips unknown ones, and the Parcel form is just the two
 * strings in order.
 */
package com.brametor.android.model.jobCalendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "username", "avatarImage" })
public class RequestorInfo implements Parcelable {

    @JsonProperty("username")
    private String username;
    @JsonProperty("avatarImage")
    private String avatarImage;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so either field may be absent. The constructor below must read
        // username first.
        dest.writeString(this.username);
        dest.writeString(this.avatarImage);
    }

    protected RequestorInfo(Parcel in) {
        this.username = in.readString();
        this.avatarImage = in.readString();
    }

    // No-argument constructor for Jackson.
    public RequestorInfo() { }

    // RequestInfo's readParcelable finds this field by reflection to rebuild the nested requester.
    public static final Creator<RequestorInfo> CREATOR = new Creator<RequestorInfo>() {
        @Override
        public RequestorInfo createFromParcel(Parcel source) {
            return new RequestorInfo(source);
        }

        @Override
        public RequestorInfo[] newArray(int size) {
            return new RequestorInfo[size];
        }
    };
}
