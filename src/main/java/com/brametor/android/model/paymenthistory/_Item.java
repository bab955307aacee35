/*
 * Maps one payout method from JSON and carries it between Android components as a Parcelable. The
 * id and account details are strings and the method id is an int. The Parcel constructor reads
 * them in exactly the string, int, string order that writeToParcel writes.
 */
package com.brametor.android.model.paymenthistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One payout method of the user: paymentMethodId tells bank, PayPal or Zelle and paymentAccountInfo
 * holds its details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "paymentMethodId",
        "paymentAccountInfo"
})
public class _Item implements Parcelable {

    @JsonProperty("id")
    private String id;
    // A missing key leaves 0, and being primitive it is always written, so callers see 0 rather
    // than an absent method.
    @JsonProperty("paymentMethodId")
    private int paymentMethodId;
    // Stored as one string; nothing here splits or validates the account details.
    @JsonProperty("paymentAccountInfo")
    private String paymentAccountInfo;

    public _Item() {
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("paymentMethodId")
    public int getPaymentMethodId() {
        return paymentMethodId;
    }

    @JsonProperty("paymentMethodId")
    public void setPaymentMethodId(int paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    @JsonProperty("paymentAccountInfo")
    public String getPaymentAccountInfo() {
        return paymentAccountInfo;
    }

    @JsonProperty("paymentAccountInfo")
    public void setPaymentAccountInfo(String paymentAccountInfo) {
        this.paymentAccountInfo = paymentAccountInfo;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected _Item(Parcel in) {
        id = in.readString();
        // The int read sits between the two string reads because writeInt does; moving one without
        // the other misaligns paymentAccountInfo.
        paymentMethodId = in.readInt();
        paymentAccountInfo = in.readString();
    }

    // Android rebuilds instances through this CREATOR; newArray serves typed arrays of payout
    // methods.
    public static final Creator<_Item> CREATOR = new Creator<_Item>() {
        @Override
        public _Item createFromParcel(Parcel in) {
            return new _Item(in);
        }

        @Override
        public _Item[] newArray(int size) {
            return new _Item[size];
        }
    };

    // Returns 0 since no file descriptors are written.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(paymentMethodId);
        dest.writeString(paymentAccountInfo);
    }
}
