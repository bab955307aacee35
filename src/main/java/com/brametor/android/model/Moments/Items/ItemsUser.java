/*
 * Jackson bean for a taggable user that is also Parcelable, keeping the tag flag across a parcel
 * round trip. Both strings and the flag go into the parcel in one fixed order, shared by
 * writeToParcel and the Parcel constructor. Adding a field to one of them without the other shifts
 * every later read. The isSelected key binds to getIsSelected and setIsSelected only through their
 * annotations.
 */
package com.brametor.android.model.Moments.Items;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A user that can be tagged in a moment. isSelected marks the user as tagged.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "uuid",
        "username",
        "isSelected"
})
public class ItemsUser implements Parcelable {

    @JsonProperty("uuid")
    private String uuid;
    @JsonProperty("username")
    private String username;
    // Defaults to false when the JSON has no isSelected key.
    @JsonProperty("isSelected")
    private boolean isSelected;

    public ItemsUser() {
    }

    @JsonProperty("uuid")
    public String getUuid() {
        return uuid;
    }

    @JsonProperty("uuid")
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    @JsonProperty("username")
    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("isSelected")
    public boolean getIsSelected() {
        return isSelected;
    }

    @JsonProperty("isSelected")
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected ItemsUser(Parcel in) {
        // uuid and username may be null; readString returns null wherever writeString was given
        // null.
        uuid = in.readString();
        username = in.readString();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<ItemsUser> CREATOR = new Creator<ItemsUser>() {
        @Override
        public ItemsUser createFromParcel(Parcel in) {
            return new ItemsUser(in);
        }

        @Override
        public ItemsUser[] newArray(int size) {
            return new ItemsUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(username);
        // Encodes the flag as one byte, 1 when tagged and 0 otherwise, which the constructor turns
        // back into a boolean with != 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
