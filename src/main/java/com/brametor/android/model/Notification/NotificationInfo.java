/*
 * Wraps a page of notifications from JSON: the list under the key notificationInfo plus nested
 * _links and _meta objects. It moves through a Parcel as a typed list followed by the two nested
 * objects, and the Parcel constructor reads them in that same order.
 */
package com.brametor.android.model.Notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "notificationInfo",
        "_links",
        "_meta"
})
public class NotificationInfo implements Parcelable {

    // The JSON key notificationInfo maps to this list. It starts empty, so a response without that
    // key gives an empty list, not null.
    @JsonProperty("notificationInfo")
    private ArrayList<Notification> notifications = new ArrayList<Notification>();
    @JsonProperty("_links")
    private _Links _links;
    @JsonProperty("_meta")
    private _Meta _meta;

    /**
     * No-args constructor for the class to be deserialized
     */
    public NotificationInfo(){

    }

    /**
     * @return The notifications
     */
    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

    /**
     * @param notifications The notifications
     */
    public void setNotifications(ArrayList<Notification> notifications) {
        this.notifications = notifications;
    }

    /**
     * @return The _links
     */
    public _Links get_links() {
        return _links;
    }

    /**
     * @param _links The _links
     */
    public void set_links(_Links _links) {
        this._links = _links;
    }

    /**
     * @return The _meta
     */
    public _Meta get_meta() {
        return _meta;
    }

    /**
     * @param _meta The _meta
     */
    public void set_meta(_Meta _meta) {
        this._meta = _meta;
    }

    protected NotificationInfo(Parcel in) {
        // createTypedArrayList uses Notification.CREATOR for each element; a list written as null
        // by writeTypedList comes back as null, not as an empty list.
        notifications = in.createTypedArrayList(Notification.CREATOR);
        _links = (_Links) in.readParcelable(_Links.class.getClassLoader());
        _meta = (_Meta) in.readParcelable(_Meta.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written by its own writeToParcel with no class name, which is why the
        // reader must be given Notification.CREATOR. The order list, _links, _meta must match the
        // constructor.
        dest.writeTypedList(notifications);
        dest.writeParcelable(_links, flags);
        dest.writeParcelable(_meta, flags);
    }

    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };
}
