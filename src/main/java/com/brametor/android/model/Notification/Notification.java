/*
 * One notification as received from JSON and as moved between Android components in a parcel.
 * Jackson fills it through the no-argument constructor and the setters, and writes it back in the
 * listed key order with null fields left out. writeToParcel puts the eight fields into the parcel
 * in declaration order, and the Parcel constructor reads them in exactly that order. A parcel
 * carries no keys, so the two lists must stay in step, or later fields read the wrong slot.
 */
package com.brametor.android.model.Notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One notification of the user. type tells what it is about and destinationId the object it points
 * to; read is 1 once opened.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "type",
        "title",
        "detail",
        "icon",
        "destinationId",
        "createdTime",
        "read"
})
public class Notification implements Parcelable {

    @JsonProperty("id")
    private String id;
    // Boxed, so a missing type stays null. That is why it is parceled with writeValue, which keeps
    // a null, while the strings use writeString.
    @JsonProperty("type")
    private Integer type;
    @JsonProperty("title")
    private String title;
    @JsonProperty("detail")
    private String detail;
    @JsonProperty("icon")
    private String icon;
    @JsonProperty("destinationId")
    private String destinationId;
    // Kept as the raw text from the JSON; this class does no date parsing.
    @JsonProperty("createdTime")
    private String createdTime;
    // Primitive, so a notification whose JSON lacks read gets 0 and counts as not opened. It is
    // always serialized, because NON_NULL cannot skip a primitive.
    @JsonProperty("read")
    private int read;

    public Notification() {
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("type")
    public Integer getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(Integer type) {
        this.type = type;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("detail")
    public String getDetail() {
        return detail;
    }

    @JsonProperty("detail")
    public void setDetail(String detail) {
        this.detail = detail;
    }

    @JsonProperty("icon")
    public String getIcon() {
        return icon;
    }

    @JsonProperty("icon")
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @JsonProperty("destinationId")
    public String getDestinationId() {
        return destinationId;
    }

    @JsonProperty("destinationId")
    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    @JsonProperty("createdTime")
    public String getCreatedTime() {
        return createdTime;
    }

    @JsonProperty("createdTime")
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    @JsonProperty("read")
    public int getRead() {
        return read;
    }

    @JsonProperty("read")
    public void setRead(int read) {
        this.read = read;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Notification(Parcel in) {
        id = in.readString();
        // Must mirror writeValue in writeToParcel. readValue first reads a type tag, so a null
        // type comes back as null and a number comes back as an Integer.
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        detail = in.readString();
        icon = in.readString();
        destinationId = in.readString();
        createdTime = in.readString();
        // The last slot. It is a plain int, so it is read with readInt to match writeInt.
        read = in.readInt();
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(type);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeString(icon);
        dest.writeString(destinationId);
        dest.writeString(createdTime);
        dest.writeInt(read);
    }
}
