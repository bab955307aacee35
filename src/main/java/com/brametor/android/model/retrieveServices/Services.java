/*
 * Maps a service category from JSON, with its id, its name and a nested list of ServiceSubCategory
 * objects, and carries the whole tree through a Parcel. writeToParcel writes the two strings and
 * then the list, writing each element through ServiceSubCategory's own writeToParcel. The Parcel
 * constructor reads them back in that order and rebuilds the elements with
 * ServiceSubCategory.CREATOR.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * Category of a service with its sub categories.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "serviceName",
        "subCategory"
})
public class Services implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("serviceName")
    private String serviceName;
    // Jackson builds this list from the JSON array. A missing key leaves null and an empty array
    // leaves an empty list, and both come out of a parcel round trip as they went in.
    @JsonProperty("subCategory")
    private ArrayList<ServiceSubCategory> subCategory;

    public Services() {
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

    @JsonProperty("subCategory")
    public ArrayList<ServiceSubCategory> getSubCategory() {
        return subCategory;
    }

    @JsonProperty("subCategory")
    public void setSubCategory(ArrayList<ServiceSubCategory> subCategory) {
        this.subCategory = subCategory;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Services(Parcel in) {
        id = in.readString();
        serviceName = in.readString();
        subCategory = in.createTypedArrayList(ServiceSubCategory.CREATOR);
    }

    public static final Creator<Services> CREATOR = new Creator<Services>() {
        @Override
        public Services createFromParcel(Parcel in) {
            return new Services(in);
        }

        @Override
        public Services[] newArray(int size) {
            return new Services[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(serviceName);
        // For a list of two sub categories, this writes the count 2 and then each element's id and
        // serviceName. A null list is written as a marker that createTypedArrayList turns back
        // into null.
        dest.writeTypedList(subCategory);
    }
}
