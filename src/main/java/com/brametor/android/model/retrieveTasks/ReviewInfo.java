/*
 * Serializable holder for a review list (a link, a count and the items), filled by Jackson with
 * unknown properties skipped, so RequestorInfo can carry it through a Parcel.
 */
package com.brametor.android.model.retrieveTasks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReviewInfo implements Serializable {


    String href;
    /**
     * Stored independently of items; nothing here keeps it equal to items.size().
     */
    int reviewCount;
    ArrayList<ReviewItems> items;


    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public ArrayList<ReviewItems> getItems() {
        return items;
    }

    public void setItems(ArrayList<ReviewItems> items) {
        this.items = items;
    }
}
