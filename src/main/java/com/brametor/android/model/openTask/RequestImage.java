/*
 * Holds an image reference made of an href string and an Integer id. Jackson binds it to JSON, and
 * it is parceled as those two fields, href first. RequestInfo parcels a list of these with
 * writeTypedList and reads them back through CREATOR here.
 */
package com.brametor.android.model.openTask;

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


    // writeValue tags the Integer, so a null id survives the round trip. The Parcel constructor
    // must read href first and then id.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeValue(this.id);
    }

    public RequestImage() {
    }

    protected RequestImage(Parcel in) {
        this.href = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Used by createTypedArrayList in RequestInfo to rebuild each list element.
    public static final Creator<RequestImage> CREATOR = new Creator<RequestImage>() {
        @Override
        public RequestImage createFromParcel(Parcel source) {
            return new RequestImage(source);
        }

        @Override
        public RequestImage[] newArray(int size) {
            return new RequestImage[size];
        }
    };
}
