/*
 * Models a review summary mapped from JSON by Jackson: a link, a review count and a list of Item
 * entries. It is passed between Android components as a Parcelable. Writing and reading a Parcel
 * both go through href, reviewCount and items in that order, so the two methods must change
 * together.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "reviewCount",
        "items"
})
public class ReviewInfo_  implements Parcelable {

    @JsonProperty("href")
    private String href;
    // Boxed so that a missing count stays null instead of 0; writeValue and readValue carry that
    // null through a Parcel.
    @JsonProperty("reviewCount")
    private Integer reviewCount;
    @JsonProperty("items")
    private List<Item> items = null;

    public static final Creator<ReviewInfo_> CREATOR = new Creator<ReviewInfo_>() {
        @Override
        public ReviewInfo_ createFromParcel(Parcel in) {
            return new ReviewInfo_(in);
        }

        @Override
        public ReviewInfo_[] newArray(int size) {
            return new ReviewInfo_[size];
        }
    };

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("reviewCount")
    public Integer getReviewCount() {
        return reviewCount;
    }

    @JsonProperty("reviewCount")
    public void setReviewCount(Integer reviewCount) {
        this.reviewCount = reviewCount;
    }

    @JsonProperty("items")
    public List<Item> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeValue(reviewCount);
        // A typed list stores only each Item's own fields, not its class name, so the reader must
        // name Item.CREATOR. A null list is written as a length marker of -1.
        dest.writeTypedList(items);
    }

    public ReviewInfo_(){}

    protected ReviewInfo_(Parcel in) {
        href = in.readString();
        reviewCount = (Integer) in.readValue(Integer.class.getClassLoader());
        // createTypedArrayList returns null when the stored length is -1, so a null items list
        // survives the round trip as null.
        items = in.createTypedArrayList(Item.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
