/*
 * Holds four strings of an article's metadata under the JSON keys robots, author, rights and
 * xreference. Jackson reads and writes them in that key order, omits nulls and ignores other keys.
 * As a Parcelable, the same four strings are written and read back in one fixed sequence.
 */
package com.brametor.android.model.articles;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Null fields are left out when writing JSON. The key order is fixed as listed, and unknown input
 * keys are ignored.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "robots",
    "author",
    "rights",
    "xreference"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Metadata implements Parcelable {

    // Field and accessors repeat each key name, so a rename must touch all three.
    @JsonProperty("robots")
    private String robots;
    @JsonProperty("author")
    private String author;
    @JsonProperty("rights")
    private String rights;
    @JsonProperty("xreference")
    private String xreference;

    @JsonProperty("robots")
    public String getRobots() {
        return robots;
    }

    @JsonProperty("robots")
    public void setRobots(String robots) {
        this.robots = robots;
    }

    @JsonProperty("author")
    public String getAuthor() {
        return author;
    }

    @JsonProperty("author")
    public void setAuthor(String author) {
        this.author = author;
    }

    @JsonProperty("rights")
    public String getRights() {
        return rights;
    }

    @JsonProperty("rights")
    public void setRights(String rights) {
        this.rights = rights;
    }

    @JsonProperty("xreference")
    public String getXreference() {
        return xreference;
    }

    @JsonProperty("xreference")
    public void setXreference(String xreference) {
        this.xreference = xreference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in Metadata(Parcel). All four values are strings, so a reorder
        // would not fail; it would silently swap values.
        dest.writeString(this.robots);
        dest.writeString(this.author);
        dest.writeString(this.rights);
        dest.writeString(this.xreference);
    }

    // Provides the no-arg constructor Jackson uses, which the Parcel constructor would otherwise
    // hide.
    public Metadata() {
    }

    protected Metadata(Parcel in) {
        this.robots = in.readString();
        this.author = in.readString();
        this.rights = in.readString();
        this.xreference = in.readString();
    }

    // Looked up by the name CREATOR when Android rebuilds instances. newArray returns null-filled
    // arrays.
    public static final Parcelable.Creator<Metadata> CREATOR = new Parcelable.Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel source) {
            return new Metadata(source);
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };
}
