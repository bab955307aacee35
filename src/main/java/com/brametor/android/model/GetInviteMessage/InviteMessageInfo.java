/*
 * Holds a display text and a share text that Jackson fills from the JSON properties "displayText"
 * and "shareText", and that can be passed between Android components as a Parcelable.
 * writeToParcel writes the two strings in a fixed order, and the Parcel constructor reads them
 * back in that same order.
 */
package com.brametor.android.model.GetInviteMessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InviteMessageInfo implements Parcelable {

    @JsonProperty("displayText")
    private String displayText;
    @JsonProperty("shareText")
    private String shareText;

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
    /**
     * Writes displayText before shareText, the order the Parcel constructor reads them in. A null
     * string is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(displayText);
        parcel.writeString(shareText);
    }

    /**
     * Jackson needs this no-argument constructor to create the object before it sets the fields.
     */
    public InviteMessageInfo() {

    }
    /**
     * Reads the two strings in the order writeToParcel wrote them. Swapping these lines would put
     * each value into the other field.
     */
    protected InviteMessageInfo(Parcel parcel) {

        this.displayText = parcel.readString();
        this.shareText = parcel.readString();
    }

    public static final Parcelable.Creator<InviteMessageInfo> CREATOR = new Parcelable.Creator<InviteMessageInfo>() {
        @Override
        public InviteMessageInfo createFromParcel(Parcel parcel) {
            return new InviteMessageInfo(parcel);
        }

        @Override
        public InviteMessageInfo[] newArray(int size) {
            return new InviteMessageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
