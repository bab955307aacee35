/*
 * Maps one sub category, an id and a service name, from JSON. It is a Parcelable so that Services
 * can write a whole list of them with writeTypedList and read the list back through this CREATOR.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One sub category of a service's category.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "serviceName"
})
public class ServiceSubCategory implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("serviceName")
    private String serviceName;

    public ServiceSubCategory() {
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("serviceName")
    public String getServiceName() {
        return serviceName;
    }

    @JsonProperty("serviceName")
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected ServiceSubCategory(Parcel in) {
        id = in.readString();
        serviceName = in.readString();
    }

    // Services passes this creator to createTypedArrayList, so it must build a ServiceSubCategory
    // from the bytes each element's writeToParcel wrote.
    public static final Creator<ServiceSubCategory> CREATOR = new Creator<ServiceSubCategory>() {
        @Override
        public ServiceSubCategory createFromParcel(Parcel in) {
            return new ServiceSubCategory(in);
        }

        @Override
        public ServiceSubCategory[] newArray(int size) {
            return new ServiceSubCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element of a Services list is written by this method. Any field added here
        // therefore grows every element of that list in the parcel, and the Parcel constructor
        // must read it in the same place.
        dest.writeString(id);
        dest.writeString(serviceName);
    }
}
