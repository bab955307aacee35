/*
 * Maps one post about a pet from JSON, including its photo list and nested author, and parcels the
 * whole tree so it can be handed between Android components. writeToParcel writes the flat fields,
 * then each MediaInfo through writeTypedList, then the UserInfo through writeParcelable. The
 * Parcel constructor rebuilds them with MediaInfo.CREATOR and UserInfo's class loader. The ten
 * reads must match the ten writes in order and type, because a Parcel carries no field names.
 */
package com.brametor.android.model.GetPet;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * One wall post about a pet: title, description, photos (mediaInfo), like and comment counts and
 * its author. isLiked is 1 when the current user likes it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "title",
        "subtitle",
        "itemDescription",
        "createdTime",
        "isLiked",
        "totalLikes",
        "totalComments",
        "mediaInfo",
        "userInfo"
})
public class Item implements Parcelable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("subtitle")
    private String subtitle;
    @JsonProperty("itemDescription")
    private String itemDescription;
    @JsonProperty("createdTime")
    private String createdTime;
    // A primitive int, so a missing isLiked reads as 0, the same as an explicit 0.
    @JsonProperty("isLiked")
    private int isLiked;
    // The counts are Strings, so they must be parsed before any arithmetic, such as adding one
    // after a like. Parsing fails on a null or non-numeric value.
    @JsonProperty("totalLikes")
    private String totalLikes;
    @JsonProperty("totalComments")
    private String totalComments;
    @JsonProperty("mediaInfo")
    private ArrayList<MediaInfo> mediaInfo;
    // Null when the JSON has no userInfo object. writeParcelable and readParcelable carry that
    // null through a Parcel unchanged.
    @JsonProperty("userInfo")
    private UserInfo userInfo;

    public Item() {
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("subtitle")
    public String getSubtitle() {
        return subtitle;
    }

    @JsonProperty("subtitle")
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @JsonProperty("itemDescription")
    public String getItemDescription() {
        return itemDescription;
    }

    @JsonProperty("itemDescription")
    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    @JsonProperty("createdTime")
    public String getCreatedTime() {
        return createdTime;
    }

    @JsonProperty("createdTime")
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    @JsonProperty("isLiked")
    public int getIsLiked() {
        return isLiked;
    }

    @JsonProperty("isLiked")
    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    @JsonProperty("totalLikes")
    public String getTotalLikes() {
        return totalLikes;
    }

    @JsonProperty("totalLikes")
    public void setTotalLikes(String totalLikes) {
        this.totalLikes = totalLikes;
    }

    @JsonProperty("totalComments")
    public String getTotalComments() {
        return totalComments;
    }

    @JsonProperty("totalComments")
    public void setTotalComments(String totalComments) {
        this.totalComments = totalComments;
    }

    @JsonProperty("mediaInfo")
    public ArrayList<MediaInfo> getMediaInfo() {
        return mediaInfo;
    }

    @JsonProperty("mediaInfo")
    public void setMediaInfo(ArrayList<MediaInfo> mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @JsonProperty("userInfo")
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @JsonProperty("userInfo")
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Item(Parcel in) {
        // A Parcel has no field names, so a write added without the matching read here shifts
        // every later field. For example, an extra string written after title would be read into
        // subtitle.
        id = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        itemDescription = in.readString();
        createdTime = in.readString();
        isLiked = in.readInt();
        totalLikes = in.readString();
        totalComments = in.readString();
        // An empty list comes back empty and a null list comes back null.
        mediaInfo = in.createTypedArrayList(MediaInfo.CREATOR);
        // The class loader passed here is used to find UserInfo's CREATOR when the nested object
        // is rebuilt.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    // Returns 0 because no field or nested object holds a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(itemDescription);
        dest.writeString(createdTime);
        dest.writeInt(isLiked);
        dest.writeString(totalLikes);
        dest.writeString(totalComments);
        dest.writeTypedList(mediaInfo);
        // flags is passed on so the nested UserInfo is written with the same flags as this object.
        dest.writeParcelable(userInfo, flags);
    }
}
