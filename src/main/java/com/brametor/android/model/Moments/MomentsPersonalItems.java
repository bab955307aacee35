/*
 * Pairs an href with a list of ItemsPersonalItems parsed from JSON and carries both across a
 * Parcel. List elements are written and rebuilt by ItemsPersonalItems through its CREATOR.
 */
package com.brametor.android.model.Moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brametor.android.model.Moments.Items.ItemsPersonalItems;

import java.util.ArrayList;

/**
 * Missing keys leave fields null, extra keys are ignored, and nulls are not written back to JSON.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder(value = {"href","items"})
public class MomentsPersonalItems implements Parcelable{

    public MomentsPersonalItems() {

    }

    String href;
    ArrayList<ItemsPersonalItems> items;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public ArrayList<ItemsPersonalItems> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemsPersonalItems> items) {
        this.items = items;
    }

    // Android finds this static field by name when rebuilding the object from a Parcel.
    public static final Creator<MomentsPersonalItems> CREATOR = new Creator<MomentsPersonalItems>() {
        @Override
        public MomentsPersonalItems createFromParcel(Parcel source) {
            return new MomentsPersonalItems(source);
        }

        @Override
        public MomentsPersonalItems[] newArray(int size) {
            return new MomentsPersonalItems[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These two writes must mirror the two reads in the Parcel constructor. writeTypedList
        // records the element count first, so an empty list reads back as empty and a null list
        // reads back as null.
        dest.writeString(this.href);
        dest.writeTypedList(this.items);
    }

    protected MomentsPersonalItems(Parcel in) {
        this.href = in.readString();
        this.items = in.createTypedArrayList(ItemsPersonalItems.CREATOR);
    }
}
