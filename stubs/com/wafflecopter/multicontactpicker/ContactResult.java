// Stand-in for MultiContactPicker (com.github.broakenmedia:MultiContactPicker, not served): one
// picked contact: its display name and phone numbers.
package com.wafflecopter.multicontactpicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContactResult implements Parcelable {

    private final String displayName;
    private final List<String> phoneNumbers;

    ContactResult(String displayName, List<String> phoneNumbers) {
        this.displayName = displayName;
        this.phoneNumbers = phoneNumbers;
    }

    private ContactResult(Parcel in) {
        displayName = in.readString();
        phoneNumbers = new ArrayList<>();
        in.readStringList(phoneNumbers);
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeStringList(phoneNumbers);
    }

    public static final Creator<ContactResult> CREATOR = new Creator<ContactResult>() {
        @Override
        public ContactResult createFromParcel(Parcel source) {
            return new ContactResult(source);
        }

        @Override
        public ContactResult[] newArray(int size) {
            return new ContactResult[size];
        }
    };
}
