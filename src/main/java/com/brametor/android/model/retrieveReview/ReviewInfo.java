/*
 * Maps a user's reviews from JSON into a count and a list of ReviewItems; unknown keys are
 * ignored, and a null list is left out when written.
 */
package com.brametor.android.model.retrieveReview;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * Reviews of a user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "reviewCount",
        "items"
})
public class ReviewInfo {

    // Read as given rather than computed from items, so nothing here keeps it equal to
    // items.size(); a missing key leaves 0.
    @JsonProperty("reviewCount")
    private int reviewCount;
    @JsonProperty("items")
    private ArrayList<ReviewItems> items;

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
    public ArrayList<ReviewItems> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<ReviewItems> items) {
        this.items = items;
    }
}
