/*
 * Wraps one JSON array, "structuredDataBreadCrumb", of breadcrumb Item objects and makes it
 * Parcelable. SearchInfo keeps a list of these, so each instance is one breadcrumb trail inside a
 * search response. The Parcel layout is just that typed list, written by writeToParcel and rebuilt
 * by the protected constructor with Item.CREATOR.
 */
package com.brametor.android.model.ListingSearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brametor.android.model.ListingSearch.structuredDataBreadCrumbItem.Item;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "structuredDataBreadCrumb"
})
public class StructuredDataBreadCrumb implements Parcelable {

    @JsonProperty("structuredDataBreadCrumb")
    private ArrayList<Item> structuredDataBreadCrumb;

    /**
     * 
     * @return
     *     The structuredDataBreadCrumb
     */
    @JsonProperty("structuredDataBreadCrumb")
    public ArrayList<Item> getStructuredDataBreadCrumb() {
        return structuredDataBreadCrumb;
    }

    /**
     * 
     * @param structuredDataBreadCrumb
     *     The structuredDataBreadCrumb
     */
    @JsonProperty("structuredDataBreadCrumb")
    public void setStructuredDataBreadCrumb(ArrayList<Item> structuredDataBreadCrumb) {
        this.structuredDataBreadCrumb = structuredDataBreadCrumb;
    }


    // No-argument constructor for Jackson.
    public StructuredDataBreadCrumb(){

    }

    // The whole layout is the single typed list. Item.writeToParcel writes each element without
    // its class name.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(structuredDataBreadCrumb);
    }
    // Item here is the imported structuredDataBreadCrumbItem.Item, and its CREATOR must read what
    // that class writes.
    protected StructuredDataBreadCrumb(Parcel parcel) {
        this.structuredDataBreadCrumb = parcel.createTypedArrayList(Item.CREATOR);
    }

    // Required static CREATOR that Android uses to rebuild instances from a Parcel.
    public static final Parcelable.Creator<StructuredDataBreadCrumb> CREATOR = new Parcelable.Creator<StructuredDataBreadCrumb>() {
        @Override
        public StructuredDataBreadCrumb createFromParcel(Parcel parcel) {
            return new StructuredDataBreadCrumb(parcel);
        }

        @Override
        public StructuredDataBreadCrumb[] newArray(int i) {
            return new StructuredDataBreadCrumb[i];
        }
    };

    // Returns 0 because no file descriptors are parceled.
    @Override
    public int describeContents() {
        return 0;
    }
}
