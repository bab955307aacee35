/*
 * Pairs an image name with a caption, filled either by Jackson, by the two-argument constructor or
 * from a Parcel. The Parcel constructor reads name then desc, matching writeToParcel, so a copy
 * read back holds the same two strings.
 */
package com.brametor.android.model.imageModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One image of a gallery: name is the image path or URL, desc its caption. Parcelable so image
 * lists can travel in an Intent (getParcelableArrayListExtra).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "name",
        "desc"
})
public class ImageModel implements Parcelable {

    @JsonProperty("name")
    private String name;
    @JsonProperty("desc")
    private String desc;

    // Jackson uses this empty constructor and then the setters; the other constructor is for
    // building instances in code.
    public ImageModel() {
    }

    public ImageModel(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("desc")
    public String getDesc() {
        return desc;
    }

    @JsonProperty("desc")
    public void setDesc(String desc) {
        this.desc = desc;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected ImageModel(Parcel in) {
        // Both fields are strings, so a swapped order here would silently exchange name and
        // caption.
        name = in.readString();
        desc = in.readString();
    }

    // Android looks up this CREATOR field by name to rebuild ImageModel objects and arrays of
    // them.
    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString takes null, so an unset caption comes back null.
        dest.writeString(name);
        dest.writeString(desc);
    }
}
