/*
 * Describes a service category from JSON: link, id, name, description, icon reference and a list
 * of SubCategory entries. Jackson binds each field through the annotated accessors, and the object
 * is parcelled inside Service through writeParcelable. Its writeToParcel and Parcel constructor
 * walk the fields in the same order. The sub-category list is carried as one Java-serialized
 * value, not as Parcelable entries.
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
        "id",
        "serviceName",
        "serviceDescription",
        "icon",
        "subCategory"
})
public class Services  implements Parcelable {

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
    // Starts empty, so getSubCategory returns an empty list instead of null until JSON or the
    // setter replaces it.
    @JsonProperty("subCategory")
    private ArrayList<SubCategory> subCategory = new ArrayList<>();



    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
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

    @JsonProperty("serviceDescription")
    public String getServiceDescription() {
        return serviceDescription;
    }

    @JsonProperty("serviceDescription")
    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    @JsonProperty("icon")
    public String getIcon() {
        return icon;
    }

    @JsonProperty("icon")
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @JsonProperty("subCategory")
    public ArrayList<SubCategory> getSubCategory() {
        return subCategory;
    }

    @JsonProperty("subCategory")
    public void setSubCategory(ArrayList<SubCategory> subCategory) {
        this.subCategory = subCategory;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeValue(id);
        dest.writeString(serviceName);
        dest.writeString(serviceDescription);
        dest.writeString(icon);
        // writeSerializable runs Java serialization on the whole ArrayList, so every SubCategory
        // in it must be Serializable or the write throws. A null list is written as a null marker.
        dest.writeSerializable(subCategory);
    }

    public Services(){}

    // Reads href, id, serviceName, serviceDescription, icon and subCategory in the order
    // writeToParcel writes them.
    protected Services(Parcel in) {
        href = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        serviceName = in.readString();
        serviceDescription = in.readString();
        icon = in.readString();
        // readSerializable returns null when a null list was written. The cast is unchecked, so
        // element types are only checked when an element is used.
        subCategory = (ArrayList<SubCategory>) in.readSerializable();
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
}
