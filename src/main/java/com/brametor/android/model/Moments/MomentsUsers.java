/*
 * Carries an href and a list of ItemsUser entries taken from JSON. It parcels them as a string
 * followed by a typed list, which is rebuilt with ItemsUser.CREATOR.
 */
package com.brametor.android.model.Moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brametor.android.model.Moments.Items.ItemsUser;

import java.util.ArrayList;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder(value = {"href","items"})
public class MomentsUsers implements Parcelable{

    // Jackson creates the object with this constructor and then fills it through the setters.
    public MomentsUsers() {

    }
    String href;
    ArrayList<ItemsUser> items;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public ArrayList<ItemsUser> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemsUser> items) {
        this.items = items;
    }


    public static final Creator<MomentsUsers> CREATOR = new Creator<MomentsUsers>() {
        @Override
        public MomentsUsers createFromParcel(Parcel source) {
            return new MomentsUsers(source);
        }

        @Override
        public MomentsUsers[] newArray(int size) {
            return new MomentsUsers[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is href then items, matching the reads in the Parcel constructor. Changing one
        // side alone makes the constructor read the wrong data.
        dest.writeString(this.href);
        dest.writeTypedList(this.items);
    }

    protected MomentsUsers(Parcel in) {
        this.href = in.readString();
        this.items = in.createTypedArrayList(ItemsUser.CREATOR);
    }
}
