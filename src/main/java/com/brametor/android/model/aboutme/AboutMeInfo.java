/*
 * Holds four text fields for an about-me record and maps each one to a fixed JSON key. Jackson
 * leaves null fields out of its output, writes the keys in a fixed order and ignores unknown keys
 * when reading. The class also travels between Android components as a Parcelable. This works
 * because writeToParcel and the protected Parcel constructor handle the four strings in the same
 * order.
 */
package com.brametor.android.model.aboutme;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_NULL leaves out any field still null when writing JSON instead of writing it as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "questionnaire",
        "content",
        "content_json"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class AboutMeInfo implements Parcelable {


    @JsonProperty("href")
    private String href;
    @JsonProperty("questionnaire")
    private String questionnaire;
    @JsonProperty("content")
    private String content;
    // Ties the camelCase field to the snake_case key content_json; the matching annotations on the
    // getter and setter keep reading and writing on the same key.
    @JsonProperty("content_json")
    private String contentJson;


    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("questionnaire")
    public String getQuestionnaire() {
        return questionnaire;
    }

    @JsonProperty("questionnaire")
    public void setQuestionnaire(String questionnaire) {
        this.questionnaire = questionnaire;
    }

    @JsonProperty("content")
    public String getContent() {
        return content;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    @JsonProperty("content_json")
    public String getContentJson() {
        return contentJson;
    }

    @JsonProperty("content_json")
    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match the reads in the Parcel constructor; writeString also carries
        // nulls, so an unset field comes back as null.
        parcel.writeString(href);
        parcel.writeString(questionnaire);
        parcel.writeString(content);
        parcel.writeString(contentJson);
    }

    // Jackson needs this no-arg constructor to create the object before it calls the setters.
    public AboutMeInfo() {
    }

    // Parcelable
    public static final Creator<AboutMeInfo> CREATOR = new Creator<AboutMeInfo>() {
        @Override
        public AboutMeInfo createFromParcel(Parcel parcel) {
            return new AboutMeInfo(parcel);
        }

        @Override
        public AboutMeInfo[] newArray(int size) {
            return new AboutMeInfo[size];
        }
    };

    protected AboutMeInfo(Parcel in) {
        this.href = in.readString();
        this.questionnaire = in.readString();
        this.content = in.readString();
        this.contentJson = in.readString();
    }
}
