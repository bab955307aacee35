/*
 * Maps one of the user's own posts from JSON and parcels it so it can be passed between Android
 * components. Its photos reuse the GetPet MediaInfo type, so both JSON mapping and parceling of
 * the list go through that class. The Parcel constructor must read id, title, createdTime and the
 * list in exactly the order writeToParcel writes them.
 */
package com.brametor.android.model.GetMyWall;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.GetPet.MediaInfo;

import java.util.ArrayList;

/**
 * One of the user's own wall posts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "title",
        "createdTime",
        "mediaInfo"
})
public class Item implements Parcelable {

    // A primitive int: a missing id reads as 0 and is always written out.
    @JsonProperty("id")
    private int id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("createdTime")
    private String createdTime;
    @JsonProperty("mediaInfo")
    private ArrayList<MediaInfo> mediaInfo;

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

    @JsonProperty("createdTime")
    public String getCreatedTime() {
        return createdTime;
    }

    @JsonProperty("createdTime")
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    @JsonProperty("mediaInfo")
    public ArrayList<MediaInfo> getMediaInfo() {
        return mediaInfo;
    }

    @JsonProperty("mediaInfo")
    public void setMediaInfo(ArrayList<MediaInfo> mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Item(Parcel in) {
        id = in.readInt();
        title = in.readString();
        createdTime = in.readString();
        // createTypedArrayList rebuilds each element through MediaInfo.CREATOR, and returns null
        // when writeTypedList was given a null list.
        mediaInfo = in.createTypedArrayList(MediaInfo.CREATOR);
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

    // Returns 0 because no field holds a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(createdTime);
        // Written last to match the read order. Moving it would make the Parcel constructor read
        // list data as strings.
        dest.writeTypedList(mediaInfo);
    }
}
