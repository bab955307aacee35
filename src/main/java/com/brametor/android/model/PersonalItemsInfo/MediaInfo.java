/*
 * Describes one stored photo by id, content type, file path and creation time, read from JSON by
 * Jackson and parcelled for passing between screens. It is the element type of Item's mediaInfo
 * list, whose writeTypedList and createTypedArrayList call this class's writeToParcel and CREATOR
 * once for each entry.
 */
package com.brametor.android.model.PersonalItemsInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One photo of a pet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "contentType",
        "filePath",
        "createdTime"
})
public class MediaInfo implements Parcelable {

    // A boxed Integer, so a missing id stays null rather than 0, and NON_NULL can then leave it
    // out when writing JSON.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("contentType")
    private String contentType;
    @JsonProperty("filePath")
    private String filePath;
    @JsonProperty("createdTime")
    private String createdTime;

    public MediaInfo() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("contentType")
    public String getContentType() {
        return contentType;
    }

    @JsonProperty("contentType")
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @JsonProperty("filePath")
    public String getFilePath() {
        return filePath;
    }

    @JsonProperty("filePath")
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @JsonProperty("createdTime")
    public String getCreatedTime() {
        return createdTime;
    }

    @JsonProperty("createdTime")
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected MediaInfo(Parcel in) {
        // The cast is needed because readValue returns Object; it reads the type tag that
        // writeValue wrote, so the two calls must stay paired.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        contentType = in.readString();
        filePath = in.readString();
        createdTime = in.readString();
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before the value, which lets a null id be written, whereas
        // writeInt would throw while unboxing null. For example, an id of 7 round-trips as 7 and a
        // null id comes back as null.
        dest.writeValue(id);
        dest.writeString(contentType);
        dest.writeString(filePath);
        dest.writeString(createdTime);
    }
}
