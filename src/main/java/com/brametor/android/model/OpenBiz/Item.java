/*
 * Wraps one ServiceInfo for the provider browse list. Jackson fills it from the serviceInfo key,
 * and the Parcelable methods carry it through a parcel as a nested Parcelable. writeParcelable
 * records the nested object's class name before its fields, and readParcelable uses ServiceInfo's
 * class loader to find that class again.
 */
package com.brametor.android.model.OpenBiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One listing of the provider browse list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "serviceInfo"
})
public class Item implements Parcelable {

    @JsonProperty("serviceInfo")
    private ServiceInfo serviceInfo;

    public Item() {
    }

    @JsonProperty("serviceInfo")
    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    @JsonProperty("serviceInfo")
    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Item(Parcel in) {
        // Returns null when writeParcelable was given a null serviceInfo, so a listing without one
        // survives the round trip as null.
        serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(serviceInfo, flags);
    }
}
