/*
 * Collects the data for one user service: offered service strings, name, descriptions, a status
 * code, locations, image references and rates. Its fields carry no Jackson annotations, so JSON
 * mapping goes through the public getters and setters. Unknown keys are ignored. writeToParcel and
 * the Parcel constructor share a fixed field order. Each list uses a matching read call, and the
 * rates depend on RatesInfo.CREATOR.
 */
package com.brametor.android.model.addMyService;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo implements Parcelable {

    ArrayList<String> services;
    /**
     * The plain description and a JSON-text form of it are stored as separate strings. Nothing
     * here keeps them in sync.
     */
    String userServiceName, userServiceDescription,userServiceDescriptionJson;
    /**
     * A primitive, so it reads 0 when JSON omits it or it is never set.
     */
    int status;
    ArrayList<ServiceLocation> serviceLocation;
    /**
     * Holds plain strings, unlike the ServiceImage objects used elsewhere in this package.
     */
    ArrayList<String> serviceImage;

    ArrayList<RatesInfo> ratesInfo;

    public ArrayList<RatesInfo> getRatesInfo() {
        return ratesInfo;
    }

    public void setRatesInfo(ArrayList<RatesInfo> ratesInfo) {
        this.ratesInfo = ratesInfo;
    }

    public String getUserServiceDescriptionJson() {
        return userServiceDescriptionJson;
    }

    public void setUserServiceDescriptionJson(String userServiceDescriptionJson) {
        this.userServiceDescriptionJson = userServiceDescriptionJson;
    }

    public ArrayList<String> getServices() {
        return services;
    }

    public void setServices(ArrayList<String> services) {
        this.services = services;
    }

    public String getUserServiceName() {
        return userServiceName;
    }

    public void setUserServiceName(String userServiceName) {
        this.userServiceName = userServiceName;
    }

    public String getUserServiceDescription() {
        return userServiceDescription;
    }

    public void setUserServiceDescription(String userServiceDescription) {
        this.userServiceDescription = userServiceDescription;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    public ArrayList<String> getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(ArrayList<String> serviceImage) {
        this.serviceImage = serviceImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Paired with createStringArrayList, which rebuilds a null list as null.
        dest.writeStringList(services);
        dest.writeString(userServiceName);
        dest.writeString(userServiceDescription);
        dest.writeString(userServiceDescriptionJson);
        dest.writeInt(status);
        // ServiceLocation is Serializable, not Parcelable, so writeList stores each element
        // through Java serialization.
        dest.writeList(serviceLocation);
        dest.writeStringList(serviceImage);
        dest.writeTypedList(ratesInfo);
    }

    public ServiceInfo() {}

    protected ServiceInfo(Parcel in) {
        services = in.createStringArrayList();
        userServiceName = in.readString();
        userServiceDescription = in.readString();
        userServiceDescriptionJson = in.readString();
        status = in.readInt();
        // The list is created first because readList adds into an existing list instead of
        // returning a new one. The class loader lets the Serializable elements resolve.
        serviceLocation = new ArrayList<>();
        in.readList(serviceLocation, ServiceLocation.class.getClassLoader());
        serviceImage = in.createStringArrayList();
        // Rebuilds each rate through RatesInfo's own Parcel constructor, which is why
        // writeTypedList is used on the write side.
        ratesInfo = in.createTypedArrayList(RatesInfo.CREATOR);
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
}
