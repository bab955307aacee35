/*
 * Wraps a single AccountInfo so Jackson can bind it under an accountInfo key and Android can
 * parcel it; the one field is written with writeParcelable and read back with the AccountInfo
 * class loader.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountItems implements Parcelable {

    public static final Creator<AccountItems> CREATOR = new Creator<AccountItems>() {
        @Override
        public AccountItems createFromParcel(Parcel in) {
            return new AccountItems(in);
        }

        @Override
        public AccountItems[] newArray(int size) {
            return new AccountItems[size];
        }
    };

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * Package-private; Jackson reaches it through the public getter and setter, and it stays null
     * until set or populated.
     */
    AccountInfo accountInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.accountInfo, 0);
    }

    public AccountItems() {
    }

    protected AccountItems(Parcel in) {
        this.accountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
    }

}
