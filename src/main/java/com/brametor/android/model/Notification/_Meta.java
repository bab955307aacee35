/*
 * Carries the total count of a notification list. Jackson fills it, and it is parceled as a single
 * value. totalCount is boxed, so a response without it leaves null rather than 0. writeValue and
 * readValue keep that null across a parcel.
 */
package com.brametor.android.model.Notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Paging counts of a notification list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "totalCount"
})
public class _Meta implements Parcelable {

    @JsonProperty("totalCount")
    private Integer totalCount;

    public _Meta() {
    }

    @JsonProperty("totalCount")
    public Integer getTotalCount() {
        return totalCount;
    }

    @JsonProperty("totalCount")
    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected _Meta(Parcel in) {
        // Pairs with writeValue. The tag written before the number tells readValue whether an
        // Integer or a null follows, and the cast then yields an Integer or null.
        totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    // createFromParcel hands the whole read to the protected constructor.
    public static final Creator<_Meta> CREATOR = new Creator<_Meta>() {
        @Override
        public _Meta createFromParcel(Parcel in) {
            return new _Meta(in);
        }

        @Override
        public _Meta[] newArray(int size) {
            return new _Meta[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(totalCount);
    }
}
