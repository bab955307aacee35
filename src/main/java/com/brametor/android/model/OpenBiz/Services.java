/*
 * Describes one service category from JSON, with an href, id, name, description, icon and a list
 * of SubCategory entries, and parcels it as a Parcelable. Jackson fills it through the no-arg
 * constructor and annotated setters. writeToParcel writes the fields in the order href, id,
 * serviceName, serviceDescription, icon, subCategory, and the Parcel constructor reads them back
 * in that same order. It is also nested inside ServiceInfo's parcel stream through writeParcelable
 * and readParcelable.
 */
package com.brametor.android.model.OpenBiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "href",
    "id",
    "serviceName",
    "serviceDescription",
    "icon",
    "subCategory"
})
public class Services implements Parcelable {

    // Starts empty so missing JSON gives an empty list; it is still written as [] because NON_NULL
    // skips only nulls.
    @JsonProperty("subCategory")
    private ArrayList<SubCategory> subCategory = new ArrayList<>();
    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("serviceName")
    private String serviceName;
    @JsonProperty("serviceDescription")
    private String serviceDescription;
    @JsonProperty("icon")
    private String icon;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Services() {
    }

    // Any reordering here must be mirrored in writeToParcel, or every later field is read from the
    // wrong position.
    protected Services(Parcel in) {
        href = in.readString();
        // Boxed read paired with writeValue, so a null id is preserved rather than becoming 0.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        serviceName = in.readString();
        serviceDescription = in.readString();
        icon = in.readString();
        // Rebuilt through SubCategory.CREATOR as a new list, replacing the initial empty one.
        subCategory = in.createTypedArrayList(SubCategory.CREATOR);
    }

    // Used both when a Services object is unparceled directly and when ServiceInfo reads it with
    // readParcelable.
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

    /**
     * 
     * @return
     *     The href
     */
    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    /**
     * 
     * @param href
     *     The href
     */
    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * 
     * @return
     *     The id
     */
    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The serviceName
     */
    @JsonProperty("serviceName")
    public String getServiceName() {
        return serviceName;
    }

    /**
     * 
     * @param serviceName
     *     The serviceName
     */
    @JsonProperty("serviceName")
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * 
     * @return
     *     The serviceDescription
     */
    @JsonProperty("serviceDescription")
    public String getServiceDescription() {
        return serviceDescription;
    }

    /**
     * 
     * @param serviceDescription
     *     The serviceDescription
     */
    @JsonProperty("serviceDescription")
    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    /**
     * 
     * @return
     *     The icon
     */
    @JsonProperty("icon")
    public String getIcon() {
        return icon;
    }

    /**
     * 
     * @param icon
     *     The icon
     */
    @JsonProperty("icon")
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * 
     * @return
     *     The subCategory
     */
    @JsonProperty("subCategory")
    public ArrayList<SubCategory> getSubCategory() {
        // Hands out the live list, so edits through it change this object.
        return subCategory;
    }

    /**
     * 
     * @param subCategory
     *     The subCategory
     */
    @JsonProperty("subCategory")
    public void setSubCategory(ArrayList<SubCategory> subCategory) {
        this.subCategory = subCategory;
    }

    // Zero: no file descriptors are carried.
    @Override
    public int describeContents() {
        return 0;
    }

    // Writes in the exact order the Parcel constructor reads, with writeValue keeping a null id
    // distinct from 0.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeValue(id);
        dest.writeString(serviceName);
        dest.writeString(serviceDescription);
        dest.writeString(icon);
        // Written last and without per-element class names, so the reader must use
        // SubCategory.CREATOR at the end.
        dest.writeTypedList(subCategory);
    }

}
