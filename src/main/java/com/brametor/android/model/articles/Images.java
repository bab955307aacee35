/*
 * Holds the strings describing an article's intro and full-text images: source, float, alt text
 * and caption for each. Jackson maps it to JSON through snake_case keys, writes those keys in a
 * fixed order, leaves out nulls and ignores unknown keys. As a Parcelable, its eight strings are
 * written and read back in one matching sequence. Every accessor only stores or returns a field.
 */
package com.brametor.android.model.articles;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_NULL drops null fields when serializing, so an instance with only imageIntro set writes just
 * "image_intro". The listed order fixes the key sequence in the output. Unlisted incoming keys are
 * skipped on read.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "image_intro",
    "float_intro",
    "image_intro_alt",
    "image_intro_caption",
    "image_fulltext",
    "float_fulltext",
    "image_fulltext_alt",
    "image_fulltext_caption"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Images implements Parcelable {

    // Each JSON name appears on the field and on both accessors. Renaming a key means changing all
    // three, or the mismatched names can end up mapped as separate properties.
    @JsonProperty("image_intro")
    private String imageIntro;
    @JsonProperty("float_intro")
    private String floatIntro;
    @JsonProperty("image_intro_alt")
    private String imageIntroAlt;
    @JsonProperty("image_intro_caption")
    private String imageIntroCaption;
    @JsonProperty("image_fulltext")
    private String imageFulltext;
    @JsonProperty("float_fulltext")
    private String floatFulltext;
    @JsonProperty("image_fulltext_alt")
    private String imageFulltextAlt;
    @JsonProperty("image_fulltext_caption")
    private String imageFulltextCaption;

    @JsonProperty("image_intro")
    public String getImageIntro() {
        return imageIntro;
    }

    @JsonProperty("image_intro")
    public void setImageIntro(String imageIntro) {
        this.imageIntro = imageIntro;
    }

    @JsonProperty("float_intro")
    public String getFloatIntro() {
        return floatIntro;
    }

    @JsonProperty("float_intro")
    public void setFloatIntro(String floatIntro) {
        this.floatIntro = floatIntro;
    }

    @JsonProperty("image_intro_alt")
    public String getImageIntroAlt() {
        return imageIntroAlt;
    }

    @JsonProperty("image_intro_alt")
    public void setImageIntroAlt(String imageIntroAlt) {
        this.imageIntroAlt = imageIntroAlt;
    }

    @JsonProperty("image_intro_caption")
    public String getImageIntroCaption() {
        return imageIntroCaption;
    }

    @JsonProperty("image_intro_caption")
    public void setImageIntroCaption(String imageIntroCaption) {
        this.imageIntroCaption = imageIntroCaption;
    }

    @JsonProperty("image_fulltext")
    public String getImageFulltext() {
        return imageFulltext;
    }

    @JsonProperty("image_fulltext")
    public void setImageFulltext(String imageFulltext) {
        this.imageFulltext = imageFulltext;
    }

    @JsonProperty("float_fulltext")
    public String getFloatFulltext() {
        return floatFulltext;
    }

    @JsonProperty("float_fulltext")
    public void setFloatFulltext(String floatFulltext) {
        this.floatFulltext = floatFulltext;
    }

    @JsonProperty("image_fulltext_alt")
    public String getImageFulltextAlt() {
        return imageFulltextAlt;
    }

    @JsonProperty("image_fulltext_alt")
    public void setImageFulltextAlt(String imageFulltextAlt) {
        this.imageFulltextAlt = imageFulltextAlt;
    }

    @JsonProperty("image_fulltext_caption")
    public String getImageFulltextCaption() {
        return imageFulltextCaption;
    }

    @JsonProperty("image_fulltext_caption")
    public void setImageFulltextCaption(String imageFulltextCaption) {
        this.imageFulltextCaption = imageFulltextCaption;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are packed into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reads in Images(Parcel) must follow this exact order. Since every value is a String,
        // a mismatch would not fail; it would silently move, say, an alt text into a caption.
        dest.writeString(this.imageIntro);
        dest.writeString(this.floatIntro);
        dest.writeString(this.imageIntroAlt);
        dest.writeString(this.imageIntroCaption);
        dest.writeString(this.imageFulltext);
        dest.writeString(this.floatFulltext);
        dest.writeString(this.imageFulltextAlt);
        dest.writeString(this.imageFulltextCaption);
    }

    // Needed for Jackson to instantiate the object before setting fields, since the Parcel
    // constructor removes the implicit default.
    public Images() {
    }

    protected Images(Parcel in) {
        this.imageIntro = in.readString();
        this.floatIntro = in.readString();
        this.imageIntroAlt = in.readString();
        this.imageIntroCaption = in.readString();
        this.imageFulltext = in.readString();
        this.floatFulltext = in.readString();
        this.imageFulltextAlt = in.readString();
        this.imageFulltextCaption = in.readString();
    }

    // Android finds this CREATOR field by name to rebuild Images from a parcel. newArray allocates
    // null slots only.
    public static final Parcelable.Creator<Images> CREATOR = new Parcelable.Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel source) {
            return new Images(source);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };
}
