/*
 * Wraps a list of _Item entries for JSON binding and for parcel transport; the list is its only
 * state, and it is written and read as a typed list.
 */
package com.brametor.android.model.paymenthistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "items"
})
public class PayoutInfo implements Parcelable {

    // Stays null when the JSON has no items key, and that null survives a parcel round trip.
    @JsonProperty("items")
    private List<_Item> items = null;

    @JsonProperty("items")
    public List<_Item> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(List<_Item> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Elements go out without class names, so the reader has to rebuild them with
        // _Item.CREATOR, as the Parcel constructor does.
        dest.writeTypedList(this.items);
    }

    public PayoutInfo() {
    }

    protected PayoutInfo(Parcel in) {
        this.items = in.createTypedArrayList(_Item.CREATOR);
    }

    public static final Parcelable.Creator<PayoutInfo> CREATOR = new Parcelable.Creator<PayoutInfo>() {
        @Override
        public PayoutInfo createFromParcel(Parcel source) {
            return new PayoutInfo(source);
        }

        @Override
        public PayoutInfo[] newArray(int size) {
            return new PayoutInfo[size];
        }
    };
}
