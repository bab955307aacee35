/*
 * Pairs an image href with its id, read and written by Jackson and carried across Android
 * components as a Parcelable. Its writeToParcel and Parcel constructor handle the two fields in
 * the same order.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "href",
        "id"
})
public class RequestImage implements Parcelable {

    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private Integer id;

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        // writeValue tags the value with its type, so a null id survives the round trip and comes
        // back as null from readValue.
        dest.writeValue(this.id);
    }

    // Jackson uses this no-argument constructor to create instances before setting href and id.
    public RequestImage() {
    }

    protected RequestImage(Parcel in) {
        this.href = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<RequestImage> CREATOR = new Parcelable.Creator<RequestImage>() {
        @Override
        public RequestImage createFromParcel(Parcel source) {
            return new RequestImage(source);
        }

        @Override
        public RequestImage[] newArray(int size) {
            return new RequestImage[size];
        }
    };

    // Returns 0 because the parcel holds no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }
}
