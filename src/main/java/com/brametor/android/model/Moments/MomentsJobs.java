/*
 * Wraps a link and a list of ItemsJobs entries from a JSON response and parcels both. Each list
 * element is written and rebuilt by ItemsJobs itself through its CREATOR.
 */
package com.brametor.android.model.Moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brametor.android.model.Moments.Items.ItemsJobs;

import java.util.ArrayList;

/**
 * Null fields are omitted and unknown keys are skipped, so a payload with only href still parses
 * and leaves items null.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder(value = {"href","items"})
public class MomentsJobs implements Parcelable{

    public MomentsJobs() {

    }

    // Both fields stay null until Jackson or a caller sets them, so items must be checked for null
    // before iterating.
    String href;
    ArrayList<ItemsJobs> items;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public ArrayList<ItemsJobs> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemsJobs> items) {
        this.items = items;
    }

    public static final Creator<MomentsJobs> CREATOR = new Creator<MomentsJobs>() {
        @Override
        public MomentsJobs createFromParcel(Parcel source) {
            return new MomentsJobs(source);
        }

        @Override
        public MomentsJobs[] newArray(int size) {
            return new MomentsJobs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // href is written before items, and the Parcel constructor reads them in that order. A
        // null items list reads back as null.
        dest.writeString(this.href);
        dest.writeTypedList(this.items);
    }

    protected MomentsJobs(Parcel in) {
        this.href = in.readString();
        this.items = in.createTypedArrayList(ItemsJobs.CREATOR);
    }
}
