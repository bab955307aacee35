/*
 * Holds four strings, id, uuid, standard_username and avatarImage, read from JSON and carried as a
 * Parcelable. The fields are unannotated and not public, so Jackson names each key from its
 * accessor; for example, getAvatarImage gives "avatarImage". writeToParcel and the parcel
 * constructor move the four strings in the same order.
 */
package com.brametor.android.model.Moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "uuid",
        "standard_username",
        "avatarImage"
})
public class MomentCreator implements Parcelable {

     // Kept as a string, unlike the Integer id in CommentsMoments; the value is stored exactly as
     // received.
     String id;
     String uuid;
     String standard_username;
     String avatarImage;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStandard_username() {
        return standard_username;
    }

    public void setStandard_username(String standard_username) {
        this.standard_username = standard_username;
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
        // writeString accepts null, so any of the four may be unset when parcelling and reads back
        // as null.
        dest.writeString(id);
        dest.writeString(uuid);
        dest.writeString(standard_username);
        dest.writeString(avatarImage);
    }

    protected MomentCreator(Parcel in) {
        id = in.readString();
        uuid = in.readString();
        standard_username = in.readString();
        avatarImage = in.readString();
    }

    public MomentCreator() {
    }

    // CommentsMoments relies on this through readParcelable to rebuild its nested author.
    public static final Creator<MomentCreator> CREATOR = new Creator<MomentCreator>() {
        @Override
        public MomentCreator createFromParcel(Parcel in) {
            return new MomentCreator(in);
        }

        @Override
        public MomentCreator[] newArray(int size) {
            return new MomentCreator[size];
        }
    };


}
