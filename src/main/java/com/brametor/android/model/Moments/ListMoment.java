/*
 * Holds a list of MomentInfo objects, bound from the JSON "items" key through getItems and
 * setItems, and passes the whole list as one Parcelable.
 */
package com.brametor.android.model.Moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListMoment implements Parcelable {

    ArrayList<MomentInfo> items = new ArrayList<>();

    public ListMoment() {
    }

    protected ListMoment(Parcel in) {
        // Rebuilds each element with MomentInfo.CREATOR and returns null if a null list was
        // written, which replaces the empty default.
        items = in.createTypedArrayList(MomentInfo.CREATOR);
    }

    public static final Creator<ListMoment> CREATOR = new Creator<ListMoment>() {
        @Override
        public ListMoment createFromParcel(Parcel in) {
            return new ListMoment(in);
        }

        @Override
        public ListMoment[] newArray(int size) {
            return new ListMoment[size];
        }
    };

    public ArrayList<MomentInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<MomentInfo> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count and then each element's fields, with no class names.
        dest.writeTypedList(items);
    }
}
