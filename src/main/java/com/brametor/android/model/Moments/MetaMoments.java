/*
 * Holds paging figures from JSON, namely total count, page count, current page and page size,
 * bound through the field annotations, and carries them as a Parcelable. All four are boxed
 * Integers. The parcel methods use writeValue and readValue, so a missing figure survives a round
 * trip as null. Both sides keep the order totalCount, pageCount, currentPage, perPage.
 */
package com.brametor.android.model.Moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Null figures are left out of written JSON, and unknown keys are ignored when reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "totalCount",
        "pageCount",
        "currentPage",
        "perPage"
})

public class MetaMoments implements Parcelable {

    @JsonProperty("totalCount")
    private Integer totalCount;
    @JsonProperty("pageCount")
    private Integer pageCount;
    @JsonProperty("currentPage")
    private Integer currentPage;
    @JsonProperty("perPage")
    private Integer perPage;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getPerPage() {
        return perPage;
    }

    public void setPerPage(Integer perPage) {
        this.perPage = perPage;
    }

    protected MetaMoments(Parcel in) {
        // readValue returns the Integer or null that writeValue recorded; the cast holds because
        // writeToParcel puts only Integers or null in these four slots.
        totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        pageCount = (Integer) in.readValue(Integer.class.getClassLoader());
        currentPage = (Integer) in.readValue(Integer.class.getClassLoader());
        perPage = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public MetaMoments() {
    }

    public static final Creator<MetaMoments> CREATOR = new Creator<MetaMoments>() {
        @Override
        public MetaMoments createFromParcel(Parcel in) {
            return new MetaMoments(in);
        }

        @Override
        public MetaMoments[] newArray(int size) {
            return new MetaMoments[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // writeValue tags each entry with its type, null included, whereas writeInt would throw on
        // a null Integer.
        dest.writeValue(totalCount);
        dest.writeValue(pageCount);
        dest.writeValue(currentPage);
        dest.writeValue(perPage);
    }
}
