/*
 * Jackson model for an object holding a list of ServiceInfo plus "_links" and "_meta" objects.
 * SearchInfo nests it and parcels it with writeParcelable. Its own Parcel layout is a typed list
 * of ServiceInfo, then _links and _meta as Parcelables, each written with its class name. The
 * protected constructor reads these back in the same order. Unknown JSON properties are dropped
 * and null fields are omitted on output.
 */
package com.brametor.android.model.ListingSearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brametor.android.model.ListingSearch.items.ServiceInfo;
import com.brametor.android.model.ListingSearch.items._Links;
import com.brametor.android.model.ListingSearch.items._Meta;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "serviceInfo",
        "_links",
        "_meta"
})
public class Items implements Parcelable {
    @JsonProperty("serviceInfo")
    private ArrayList<ServiceInfo> serviceInfo;
    @JsonProperty("_links")
    private _Links _links;
    @JsonProperty("_meta")
    private _Meta _meta;

    /**
     * 
     * @return
     *     The serviceInfo
     */
    @JsonProperty("serviceInfo")
    public ArrayList<ServiceInfo> getServiceInfo() {
        return serviceInfo;
    }

    /**
     * 
     * @param serviceInfo
     *     The serviceInfo
     */
    @JsonProperty("serviceInfo")
    public void setServiceInfo(ArrayList<ServiceInfo> serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    /**
     * 
     * @return
     *     The _links
     */
    @JsonProperty("_links")
    public _Links get_links() {
        return _links;
    }

    /**
     * 
     * @param _links
     *     The _links
     */
    @JsonProperty("_links")
    public void set_links(_Links _links) {
        this._links = _links;
    }

    /**
     * 
     * @return
     *     The _meta
     */
    @JsonProperty("_meta")
    public _Meta get_meta() {
        return _meta;
    }

    /**
     * 
     * @param _meta
     *     The _meta
     */
    @JsonProperty("_meta")
    public void set_meta(_Meta _meta) {
        this._meta = _meta;
    }

    // No-argument constructor used by Jackson.
    public Items(){

    }


    // The list goes first, then _links, then _meta. The Parcel constructor must read them in
    // exactly this order, or later values land in the wrong fields.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(serviceInfo);
        // writeParcelable records the object's class name before its contents and writes a null
        // marker for null. The flags are passed on to the nested object.
        parcel.writeParcelable(_links,i);
        parcel.writeParcelable(_meta,i);


    }

    // Reads in the order writeToParcel wrote: ServiceInfo list, then _links, then _meta.
    protected Items(Parcel in) {
        this.serviceInfo = in.createTypedArrayList(ServiceInfo.CREATOR);
        // readParcelable needs a class loader that can find the class named in the parcel. The
        // loader of _Links is used so the app's own classes resolve.
        this._links = in.readParcelable(_Links.class.getClassLoader());
        this._meta = in.readParcelable(_Meta.class.getClassLoader());

    }

    public static final Creator<Items> CREATOR = new Creator<Items>() {
        @Override
        public Items createFromParcel(Parcel in) {
            return new Items(in);
        }

        @Override
        public Items[] newArray(int size) {
            return new Items[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
