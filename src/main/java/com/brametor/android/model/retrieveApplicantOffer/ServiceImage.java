/*
 * Carries one image link under the JSON key href. Jackson reads it through the no-argument
 * constructor and setter, and it is passed between Android components as a Parcelable holding that
 * single string.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One image of an applicant's service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href"
})
public class ServiceImage implements Parcelable {

    // A plain string that nothing here checks. It stays null when the key is absent and is then
    // left out of written JSON.
    @JsonProperty("href")
    private String href;

    // Jackson needs this constructor, because Java supplies no default one once the Parcel
    // constructor is declared.
    public ServiceImage() {
    }

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected ServiceImage(Parcel in) {
        href = in.readString();
    }

    public static final Creator<ServiceImage> CREATOR = new Creator<ServiceImage>() {
        @Override
        public ServiceImage createFromParcel(Parcel in) {
            return new ServiceImage(in);
        }

        @Override
        public ServiceImage[] newArray(int size) {
            return new ServiceImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
    }
}
