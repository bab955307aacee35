/*
 * Wraps a list of Service listings parsed from JSON, together with a link and a remaining-services
 * count, and parcels them for passing between Android components. writeToParcel and the Parcel
 * constructor share one field order. The list is written as a typed list of Service, so each
 * element is rebuilt through Service.CREATOR.
 */
package com.brametor.android.model.AccountInfo;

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
        "href",
        "remainingServices",
        "services"
})
public class ServiceInfo implements Parcelable {

    @JsonProperty("href")
    private String href;

    // Primitive int, so a missing JSON key leaves 0, and the NON_NULL rule never drops it on
    // output.
    @JsonProperty("remainingServices")
    private int remainingServices;


    @JsonProperty("services")
    private ArrayList<Service> services;


    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("remainingServices")
    public int getRemainingServices() {
        return remainingServices;
    }

    @JsonProperty("remainingServices")
    public void setRemainingServices(int remainingServices) {
        this.remainingServices = remainingServices;
    }

    @JsonProperty("services")
    public ArrayList<Service> getServices() {
        return services;
    }

    @JsonProperty("services")
    public void setServices(ArrayList<Service> services) {
        this.services = services;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeInt(remainingServices);
        // writeTypedList stores no per-element class names. A null list is written as -1, and
        // createTypedArrayList turns that back into null, unlike the readList pattern in Service,
        // which yields an empty list.
        dest.writeTypedList(services);
    }

    public ServiceInfo(){}

    // Reads in write order: href, then remainingServices, then services.
    protected ServiceInfo(Parcel in) {
        href = in.readString();
        remainingServices = in.readInt();
        services = in.createTypedArrayList(Service.CREATOR);
    }

    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel in) {
            return new ServiceInfo(in);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
