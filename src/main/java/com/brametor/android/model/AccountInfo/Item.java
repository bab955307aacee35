/*
 * Holds one review, read from JSON by Jackson and passed between Android components as a
 * Parcelable. Jackson fills it through the annotated setters, skips unknown keys, and leaves out
 * null fields when writing. The Parcel constructor and writeToParcel must handle the fields in the
 * same order with matching read and write calls. Otherwise every later field is read wrongly.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One review in ReviewInfo_/ReviewInfo items: rating, comment, the reviewee's reply and the
 * reviewer (userInfo). verified is 1 when the reviewed job was done through the app.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "rating",
        "comment",
        "reply",
        "reviewDate",
        "verified",
        "userInfo"
})
public class Item implements Parcelable {

    // A primitive, so a missing id reads as 0.
    @JsonProperty("id")
    private int id;
    // Boxed so a missing rating stays null. writeValue records the type and allows null, and
    // readValue reads it back.
    @JsonProperty("rating")
    private Integer rating;
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("reply")
    private String reply;
    @JsonProperty("reviewDate")
    private String reviewDate;
    // A primitive, so a missing value reads as 0, the same as not verified.
    @JsonProperty("verified")
    private int verified;
    // Parcelled with writeParcelable, which stores the class name and allows null. It is read back
    // with UserInfo's class loader.
    @JsonProperty("userInfo")
    private UserInfo userInfo;

    public Item() {
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("rating")
    public Integer getRating() {
        return rating;
    }

    @JsonProperty("rating")
    public void setRating(Integer rating) {
        this.rating = rating;
    }

    @JsonProperty("comment")
    public String getComment() {
        return comment;
    }

    @JsonProperty("comment")
    public void setComment(String comment) {
        this.comment = comment;
    }

    @JsonProperty("reply")
    public String getReply() {
        return reply;
    }

    @JsonProperty("reply")
    public void setReply(String reply) {
        this.reply = reply;
    }

    @JsonProperty("reviewDate")
    public String getReviewDate() {
        return reviewDate;
    }

    @JsonProperty("reviewDate")
    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    @JsonProperty("verified")
    public int getVerified() {
        return verified;
    }

    @JsonProperty("verified")
    public void setVerified(int verified) {
        this.verified = verified;
    }

    @JsonProperty("userInfo")
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @JsonProperty("userInfo")
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Item(Parcel in) {
        id = in.readInt();
        rating = (Integer) in.readValue(Integer.class.getClassLoader());
        comment = in.readString();
        reply = in.readString();
        reviewDate = in.readString();
        verified = in.readInt();
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    // Android finds this field by name to rebuild an Item, including for each entry of
    // ReviewInfo's typed list.
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    // The flags are passed on to userInfo so it is written under the same conditions.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeValue(rating);
        dest.writeString(comment);
        dest.writeString(reply);
        dest.writeString(reviewDate);
        dest.writeInt(verified);
        dest.writeParcelable(userInfo, flags);
    }
}
