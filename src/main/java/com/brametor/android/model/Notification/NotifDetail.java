/*
 * Holds one notification's details: content text, an optional button type and title, a destination
 * id and URL, a creation time string and a nested _links object. Jackson binds each annotated
 * private field to the JSON key of the same name, skips unknown keys and omits nulls on output.
 * Parcelling writes the seven values in declaration order and the Parcel constructor reads them
 * back in that same order, with the integer and the nested object written in forms that keep null.
 */
package com.brametor.android.model.Notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "content",
        "buttonType",
        "buttonTitle",
        "destinationId",
        "destinationUrl",
        "createdTime",
        "_links"
})
public class NotifDetail implements Parcelable {

    @JsonProperty("content")
    private String content;
    // A boxed Integer, so a missing buttonType stays null rather than defaulting to 0.
    @JsonProperty("buttonType")
    private Integer buttonType;
    @JsonProperty("buttonTitle")
    private String buttonTitle;
    @JsonProperty("destinationId")
    private String destinationId;
    @JsonProperty("destinationUrl")
    private String destinationUrl;
    // Kept as the raw string from JSON; nothing here parses it into a time.
    @JsonProperty("createdTime")
    private String createdTime;
    // Nested object stored under the JSON key _links; its own Parcelable code handles its
    // contents.
    @JsonProperty("_links")
    private _Links _links;

    /**
     *
     * @return
     * The content
     */
    public String getContent() {
        return content;
    }

    /**
     *
     * @param content
     * The content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     *
     * @return
     * The buttonType
     */
    public Integer getButtonType() {
        return buttonType;
    }

    /**
     *
     * @param buttonType
     * The buttonType
     */
    public void setButtonType(Integer buttonType) {
        this.buttonType = buttonType;
    }

    /**
     *
     * @return
     * The buttonTitle
     */
    public String getButtonTitle() {
        return buttonTitle;
    }

    /**
     *
     * @param buttonTitle
     * The buttonTitle
     */
    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    /**
     *
     * @return
     * The destinationId
     */
    public String getDestinationId() {
        return destinationId;
    }

    /**
     *
     * @param destinationId
     * The destinationId
     */
    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    /**
     *
     * @return
     * The destinationUrl
     */
    public String getDestinationUrl() {
        return destinationUrl;
    }

    /**
     *
     * @param destinationUrl
     * The destinationUrl
     */
    public void setDestinationUrl(String destinationUrl) {
        this.destinationUrl = destinationUrl;
    }

    /**
     *
     * @return
     * The createdTime
     */
    public String getCreatedTime() {
        return createdTime;
    }

    /**
     *
     * @param createdTime
     * The createdTime
     */
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     *
     * @return
     * The _links
     */
    public _Links get_links() {
        return _links;
    }

    /**
     *
     * @param _links
     * The _links
     */
    public void set_links(_Links _links) {
        this._links = _links;
    }

    protected NotifDetail(Parcel in) {
        content = in.readString();
        // readValue matches the writeValue call below: the value carries a type tag, so a null
        // buttonType is restored as null.
        buttonType = (Integer) in.readValue(Integer.class.getClassLoader());
        buttonTitle = in.readString();
        destinationId = in.readString();
        destinationUrl = in.readString();
        createdTime = in.readString();
        // readParcelable reads the class name that writeParcelable stored and loads that class
        // with this class loader; a null _links was written as a null marker and comes back null.
        _links = (_Links) in.readParcelable(_Links.class.getClassLoader());
    }

    public static final Creator<NotifDetail> CREATOR = new Creator<NotifDetail>() {
        @Override
        public NotifDetail createFromParcel(Parcel in) {
            return new NotifDetail(in);
        }

        @Override
        public NotifDetail[] newArray(int size) {
            return new NotifDetail[size];
        }
    };

    // Jackson needs this public no-argument constructor to create the object before setting
    // fields.
    public NotifDetail() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The order here must match the Parcel constructor line for line; changing one side alone
    // misreads every later value.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeValue(buttonType);
        dest.writeString(buttonTitle);
        dest.writeString(destinationId);
        dest.writeString(destinationUrl);
        dest.writeString(createdTime);
        dest.writeParcelable(_links, flags);
    }
}
