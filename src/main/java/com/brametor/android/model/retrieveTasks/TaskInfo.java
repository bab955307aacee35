/*
 * Wraps a list of TaskItems with a link and an unread value, filled by Jackson from JSON and
 * passed between Android components as a Parcelable. The list is written with writeTypedList and
 * rebuilt with createTypedArrayList using TaskItems.CREATOR. Each element's own writeToParcel and
 * Parcel constructor therefore decide what survives the round trip.
 */
package com.brametor.android.model.retrieveTasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskInfo implements Parcelable {


    String href;
    /**
     * Kept as the String received; nothing here parses it as a number.
     */
    String unread;
    ArrayList<TaskItems> items;

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public ArrayList<TaskItems> getItems() {
        return items;
    }

    public void setItems(ArrayList<TaskItems> items) {
        this.items = items;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.unread);
        dest.writeTypedList(this.items);
    }

    public TaskInfo() {
    }

    protected TaskInfo(Parcel in) {
        this.href = in.readString();
        this.unread = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.items = in.createTypedArrayList(TaskItems.CREATOR);
    }

    public static final Parcelable.Creator<TaskInfo> CREATOR = new Parcelable.Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel source) {
            return new TaskInfo(source);
        }

        @Override
        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };
}
