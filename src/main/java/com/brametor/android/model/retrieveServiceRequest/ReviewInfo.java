/*
 * Plain JSON-bound review summary holding a link and a review count. Unknown keys are ignored, and
 * reviewCount stays 0 when the JSON omits it.
 */
package com.brametor.android.model.retrieveServiceRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReviewInfo {
    String href;
    int reviewCount;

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
}
