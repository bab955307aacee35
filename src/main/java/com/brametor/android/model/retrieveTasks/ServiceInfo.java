/*
 * Holds a service record with a list of MyServices and a RatesInfo, filled by Jackson from JSON
 * and carried between Android components as a Parcelable. writeToParcel and ServiceInfo(Parcel)
 * share the order id, href, services, ratesInfo, serviceId, so the two must always change
 * together. Boxed values go through writeValue and readValue, which store a type tag with each
 * value, so a null id survives the round trip.
 */
package com.brametor.android.model.retrieveTasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo implements Parcelable {


    /**
     * Boxed, so a missing id stays null; serviceId, by contrast, is a primitive and defaults to 0.
     */
    Integer id;
    String href;
    ArrayList<MyServices> services;
    RatesInfo ratesInfo;
    int serviceId;
    /**
     * No-arg constructor for Jackson; services and ratesInfo stay null until set.
     */
    public ServiceInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getHref() {
        return href;
    }

    public void setServices(ArrayList<MyServices> services) {
        this.services = services;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public ArrayList<MyServices> getServices() {
        return services;
    }

    public RatesInfo getRatesInfo() {
        return ratesInfo;
    }

    public void setRatesInfo(RatesInfo ratesInfo) {
        this.ratesInfo = ratesInfo;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.href);
        // writeList writes each element with its type, so every MyServices must be something the
        // Parcel can write.
        dest.writeList(this.services);
        dest.writeParcelable(this.ratesInfo, flags);
        // The int is boxed by writeValue; the matching read casts the result to Integer and
        // unboxes it into the int field.
        dest.writeValue(this.serviceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ServiceInfo(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.href = in.readString();
        // The list is created before readList fills it, so services is never null after this
        // constructor, even if nothing was read into it.
        this.services = new ArrayList<MyServices>();
        in.readList(this.services, MyServices.class.getClassLoader());
        this.ratesInfo = in.readParcelable(RatesInfo.class.getClassLoader());
        this.serviceId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };
}
