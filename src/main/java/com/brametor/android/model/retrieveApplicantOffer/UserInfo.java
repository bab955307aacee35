/*
 * Holds the offer applicant's identity and mobile contact as five strings that Jackson fills from
 * JSON and that Android can pass between components as a Parcelable. Jackson builds it through the
 * no-argument constructor and the annotated setters, skips unknown keys, and leaves null fields
 * out when it writes JSON. The Parcel path runs through writeToParcel and the Parcel constructor,
 * which must both handle the same five fields in the same order, id first and mobileNum last.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The applicant (provider) of an offer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "username",
        "avatarImage",
        "mobileCountryId",
        "mobileNum"
})
public class UserInfo implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("username")
    private String username;
    @JsonProperty("avatarImage")
    private String avatarImage;
    @JsonProperty("mobileCountryId")
    private String mobileCountryId;
    @JsonProperty("mobileNum")
    private String mobileNum;

    // Needed by Jackson, which creates the object empty and then calls the setters; every field
    // starts as null.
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

    @JsonProperty("mobileCountryId")
    public String getMobileCountryId() {
        return mobileCountryId;
    }

    @JsonProperty("mobileCountryId")
    public void setMobileCountryId(String mobileCountryId) {
        this.mobileCountryId = mobileCountryId;
    }

    @JsonProperty("mobileNum")
    public String getMobileNum() {
        return mobileNum;
    }

    @JsonProperty("mobileNum")
    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected UserInfo(Parcel in) {
        // readString gives back null for a field that was written as null, so values missing from
        // the JSON stay null after a Parcel round trip. A new field must go in here and in
        // writeToParcel at the same position, or every later field reads the wrong value.
        id = in.readString();
        username = in.readString();
        avatarImage = in.readString();
        mobileCountryId = in.readString();
        mobileNum = in.readString();
    }

    // Android finds this static field by the exact name CREATOR when it rebuilds instances;
    // newArray only allocates an array of nulls.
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
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(avatarImage);
        dest.writeString(mobileCountryId);
        dest.writeString(mobileNum);
    }
}
