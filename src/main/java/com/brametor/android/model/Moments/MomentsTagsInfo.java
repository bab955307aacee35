/*
 * Groups three tag collections: personal items, users and jobs, each bound from its own JSON key.
 * Parcelling writes each nested object with writeParcelable. It reads each one back with the
 * expected class's loader, in the same three-step order.
 */
package com.brametor.android.model.Moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Any of the three keys may be absent. Its field then stays null and is left out when the object
 * is serialized again.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder(value = {"personalItems", "users", "jobs"})
public class MomentsTagsInfo implements Parcelable{

    public MomentsTagsInfo() {

    }

    MomentsPersonalItems personalItems;
    MomentsUsers users;
    MomentsJobs jobs;

    public MomentsPersonalItems getPersonalItems() {
        return personalItems;
    }

    public void setPersonalItems(MomentsPersonalItems personalItems) {
        this.personalItems = personalItems;
    }

    public MomentsUsers getUsers() {
        return users;
    }

    public void setUsers(MomentsUsers users) {
        this.users = users;
    }

    public MomentsJobs getJobs() {
        return jobs;
    }

    public void setJobs(MomentsJobs jobs) {
        this.jobs = jobs;
    }

    public static final Creator<MomentsTagsInfo> CREATOR = new Creator<MomentsTagsInfo>() {
        @Override
        public MomentsTagsInfo createFromParcel(Parcel source) {
            return new MomentsTagsInfo(source);
        }

        @Override
        public MomentsTagsInfo[] newArray(int size) {
            return new MomentsTagsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name ahead of the object's own data, and a null member
        // is stored as a null marker. Any of the three fields can therefore be null on both sides
        // of the round trip.
        dest.writeParcelable(this.personalItems, flags);
        dest.writeParcelable(this.users, flags);
        dest.writeParcelable(this.jobs, flags);
    }

    protected MomentsTagsInfo(Parcel in) {
        // Each read passes the matching class's loader so the stored class name can be resolved.
        // The reads must stay in the order personalItems, users, jobs.
        this.personalItems = in.readParcelable(MomentsPersonalItems.class.getClassLoader());
        this.users = in.readParcelable(MomentsUsers.class.getClassLoader());
        this.jobs = in.readParcelable(MomentsJobs.class.getClassLoader());
    }
}
