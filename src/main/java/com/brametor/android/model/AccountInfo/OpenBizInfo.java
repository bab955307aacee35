/*
 * Wraps an href, an item count and a list of AccountItems, which are parcelled in that order and
 * read back in the same order by the protected constructor. Jackson ignores unknown keys and binds
 * the package-private fields through the public getters and setters.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenBizInfo implements Parcelable {

    public static final Creator<OpenBizInfo> CREATOR = new Creator<OpenBizInfo>() {
        @Override
        public OpenBizInfo createFromParcel(Parcel in) {
            return new OpenBizInfo(in);
        }

        @Override
        public OpenBizInfo[] newArray(int size) {
            return new OpenBizInfo[size];
        }
    };

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public ArrayList<AccountItems> getItems() {
        return items;
    }

    public void setItems(ArrayList<AccountItems> items) {
        this.items = items;
    }

    String href;
    /**
     * Stored as given; nothing ties it to the size of items.
     */
    int itemCount;
    ArrayList<AccountItems> items;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeInt(this.itemCount);
        // A null list is written as a length of -1, and createTypedArrayList then returns null, so
        // a null list comes back as null.
        dest.writeTypedList(this.items);
    }

    public OpenBizInfo() {
    }

    protected OpenBizInfo(Parcel in) {
        this.href = in.readString();
        this.itemCount = in.readInt();
        this.items = in.createTypedArrayList(AccountItems.CREATOR);
    }

}
