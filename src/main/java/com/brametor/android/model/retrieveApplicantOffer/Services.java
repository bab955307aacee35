/*
 * Holds a list of ServiceSubCategory objects from the retrieveServices package under the JSON key
 * subCategory. It is read by Jackson and passed between Android components as a Parcelable. The
 * Parcel form is that list alone, written with writeTypedList and rebuilt element by element
 * through ServiceSubCategory.CREATOR.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.retrieveServices.ServiceSubCategory;

import java.util.ArrayList;

/**
 * Category of an applicant's service with its sub categories.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "subCategory"
})
public class Services implements Parcelable {

    // Stays null when the JSON has no subCategory key, and is then left out of written JSON. The
    // getter returns the stored list itself, not a copy.
    @JsonProperty("subCategory")
    private ArrayList<ServiceSubCategory> subCategory;

    public Services() {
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
        // A null list written by writeTypedList comes back as null here.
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
        dest.writeTypedList(subCategory);
    }
}
