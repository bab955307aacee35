/*
 * Holds an account's review count and review list, filled by Jackson from the reviewCount and
 * items keys and carried between components as a Parcelable. Each review is parcelled as an Item
 * through Item.CREATOR. Both sides handle the count first and the list second.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * Review summary of an account: the count and the reviews themselves.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "reviewCount",
        "items"
})
public class ReviewInfo implements Parcelable {

    // Stored apart from items. Nothing here keeps it equal to items.size().
    @JsonProperty("reviewCount")
    private int reviewCount;
    @JsonProperty("items")
    private ArrayList<Item> items;

    public ReviewInfo() {
    }

    @JsonProperty("reviewCount")
    public int getReviewCount() {
        return reviewCount;
    }

    @JsonProperty("reviewCount")
    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    @JsonProperty("items")
    public ArrayList<Item> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected ReviewInfo(Parcel in) {
        reviewCount = in.readInt();
        // createTypedArrayList pairs with writeTypedList. A null list is written as a marker and
        // read back as null.
        items = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Creator<ReviewInfo> CREATOR = new Creator<ReviewInfo>() {
        @Override
        public ReviewInfo createFromParcel(Parcel in) {
            return new ReviewInfo(in);
        }

        @Override
        public ReviewInfo[] newArray(int size) {
            return new ReviewInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reviewCount);
        dest.writeTypedList(items);
    }
}
