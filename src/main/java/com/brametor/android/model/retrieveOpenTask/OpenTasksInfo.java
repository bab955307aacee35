/*
 * Open-task list response that Jackson reads from JSON and that moves between Android components
 * as a Parcelable. writeToParcel writes href and then the item list. The Parcel constructor,
 * reached through CREATOR, reads them back in that order.
 */
package com.brametor.android.model.retrieveOpenTask;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenTasksInfo implements Parcelable {
    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public ArrayList<Items> getItems() {
        return items;
    }

    public void setItems(ArrayList<Items> items) {
        this.items = items;
    }

    String href;
    ArrayList<Items> items;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        // writeTypedList writes each item's own parcel data without its class name, so reading
        // needs the item type's CREATOR, as the constructor does.
        dest.writeTypedList(this.items);
    }

    public OpenTasksInfo() {
    }

    protected OpenTasksInfo(Parcel in) {
        this.href = in.readString();
        // createTypedArrayList builds a new ArrayList using Items.CREATOR; it must stay paired
        // with writeTypedList in writeToParcel.
        this.items = in.createTypedArrayList(Items.CREATOR);
    }

    public static final Parcelable.Creator<OpenTasksInfo> CREATOR = new Parcelable.Creator<OpenTasksInfo>() {
        @Override
        public OpenTasksInfo createFromParcel(Parcel source) {
            return new OpenTasksInfo(source);
        }

        @Override
        public OpenTasksInfo[] newArray(int size) {
            return new OpenTasksInfo[size];
        }
    };
}
