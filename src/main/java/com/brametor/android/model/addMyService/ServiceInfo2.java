/*
 * Wraps only a list of ServiceLocation objects. Unlike ServiceInfo, it parcels the whole list as
 * one Java-serialized blob instead of writing it element by element.
 */
package com.brametor.android.model.addMyService;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo2 implements Parcelable {

    ArrayList<ServiceLocation> serviceLocation;

    public ArrayList<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    /**
     * Returns the same CREATOR instance as the static field below.
     */
    public static Creator<ServiceInfo2> getCREATOR() {
        return CREATOR;
    }

    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {

        // Works because both ArrayList and ServiceLocation implement Serializable. Any
        // non-serializable field added to ServiceLocation would make this throw.
        out.writeSerializable(serviceLocation);
    }

    public ServiceInfo2() {
    }

    protected ServiceInfo2(Parcel in) {

        // An unchecked cast of whatever writeToParcel serialized. A null list written there reads
        // back as null.
        this.serviceLocation = (ArrayList<ServiceLocation>) in.readSerializable();
    }

    public static final Creator<ServiceInfo2> CREATOR = new Creator<ServiceInfo2>() {
        @Override
        public ServiceInfo2 createFromParcel(Parcel in) {
            return new ServiceInfo2(in);
        }

        @Override
        public ServiceInfo2[] newArray(int size) {
            return new ServiceInfo2[size];
        }
    };
}
