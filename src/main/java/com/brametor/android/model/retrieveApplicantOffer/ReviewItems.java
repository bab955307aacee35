/*
 * Holds one review: a float rating, a comment, a date string and the reviewer, read from JSON by
 * Jackson and passed as a Parcelable. The reviewer is a UserInfo from this same package. It is
 * nested in the Parcel with writeParcelable and rebuilt with readParcelable using that class's
 * loader. ReviewInfo in this package keeps a list of these and parcels them through CREATOR.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One review of an applicant's service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rating",
        "comment",
        "reviewDate",
        "userInfo"
})
public class ReviewItems implements Parcelable {

    // A float, unlike the boxed Integer rating of the public profile review, so fractional ratings
    // such as 4.5 are kept. A missing key reads as 0.0.
    @JsonProperty("rating")
    private float rating;
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("reviewDate")
    private String reviewDate;
    @JsonProperty("userInfo")
    private UserInfo userInfo;

    public ReviewItems() {
    }

    @JsonProperty("rating")
    public float getRating() {
        return rating;
    }

    @JsonProperty("rating")
    public void setRating(float rating) {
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

    @JsonProperty("reviewDate")
    public String getReviewDate() {
        return reviewDate;
    }

    @JsonProperty("reviewDate")
    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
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
    protected ReviewItems(Parcel in) {
        rating = in.readFloat();
        comment = in.readString();
        reviewDate = in.readString();
        // readParcelable reads the class name that writeParcelable stored and loads it with
        // UserInfo's class loader. A null userInfo is written as null and read back as null.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<ReviewItems> CREATOR = new Creator<ReviewItems>() {
        @Override
        public ReviewItems createFromParcel(Parcel in) {
            return new ReviewItems(in);
        }

        @Override
        public ReviewItems[] newArray(int size) {
            return new ReviewItems[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(rating);
        dest.writeString(comment);
        dest.writeString(reviewDate);
        // flags are passed on so the nested UserInfo is written with the same flags as this
        // object.
        dest.writeParcelable(userInfo, flags);
    }
}
