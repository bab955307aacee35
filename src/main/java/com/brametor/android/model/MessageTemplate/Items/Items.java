/*
 * One message template that Jackson fills from JSON and that can also be passed between Android
 * components as a Parcelable. The parcel form is four fixed slots: string, int, string, string.
 * writeToParcel writes them and the Parcel constructor reads them back in the same order. A parcel
 * has no key names, so the two methods must change together; a shifted slot would read the wrong
 * value or the wrong type.
 */
package com.brametor.android.model.MessageTemplate.Items;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One message template: its text, type and the expected response and link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "message",
        "message_type",
        "response",
        "link"
})
public class Items implements Parcelable {

    @JsonProperty("message")
    private String message;
    // Primitive, so a template whose JSON lacks message_type gets 0. It is always serialized, even
    // though the class excludes nulls.
    @JsonProperty("message_type")
    private int message_type;
    @JsonProperty("response")
    private String response;
    @JsonProperty("link")
    private String link;

    public Items() {
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("message_type")
    public int getMessage_type() {
        return message_type;
    }

    @JsonProperty("message_type")
    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    @JsonProperty("response")
    public String getResponse() {
        return response;
    }

    @JsonProperty("response")
    public void setResponse(String response) {
        this.response = response;
    }

    @JsonProperty("link")
    public String getLink() {
        return link;
    }

    @JsonProperty("link")
    public void setLink(String link) {
        this.link = link;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Items(Parcel in) {
        message = in.readString();
        message_type = in.readInt();
        response = in.readString();
        link = in.readString();
    }

    // The Parcelable contract requires this field under this name. createFromParcel delegates to
    // the protected constructor, so the read order is kept in one place.
    public static final Creator<Items> CREATOR = new Creator<Items>() {
        @Override
        public Items createFromParcel(Parcel in) {
            return new Items(in);
        }

        @Override
        public Items[] newArray(int size) {
            return new Items[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings survive the round trip, because writeString marks a null and readString
        // returns it as null.
        dest.writeString(message);
        dest.writeInt(message_type);
        dest.writeString(response);
        dest.writeString(link);
    }
}
