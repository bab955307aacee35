/*
 * Describes a main service with a name, description, icon and list of subcategories, mapped from
 * JSON by Jackson and passed between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel mirror each other field for field. The subcategory list is written and read as
 * a typed list through SubCategory's own CREATOR. CREATOR here rebuilds MainServices instances,
 * including ones nested inside other parcelables.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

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
public class MainServices implements Parcelable {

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
    // Starts empty so getSubCategory returns a list even when the JSON had no subCategory key,
    // though a Parcel read or the setter can still replace it with null.
    @JsonProperty("subCategory")
    private List<SubCategory> subCategory = new ArrayList<SubCategory>();

    // Must read in the same order writeToParcel writes: href, id, serviceName, serviceDescription,
    // icon, then the list.
    protected MainServices(Parcel in) {
        this.href = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceName = in.readString();
        this.serviceDescription = in.readString();
        this.icon = in.readString();
        // createTypedArrayList reads the count written by writeTypedList and rebuilds each element
        // with SubCategory.CREATOR, returning null when a null list was written.
        this.subCategory = in.createTypedArrayList(SubCategory.CREATOR);
    }

    public MainServices() {
    }

    public static final Parcelable.Creator<MainServices> CREATOR = new Parcelable.Creator<MainServices>() {
        @Override
        public MainServices createFromParcel(Parcel source) {
            return new MainServices(source);
        }

        @Override
        public MainServices[] newArray(int size) {
            return new MainServices[size];
        }
    };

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
    public List<SubCategory> getSubCategory() {
        return subCategory;
    }

    @JsonProperty("subCategory")
    public void setSubCategory(List<SubCategory> subCategory) {
        this.subCategory = subCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeValue(this.id);
        dest.writeString(this.serviceName);
        dest.writeString(this.serviceDescription);
        dest.writeString(this.icon);
        // Each subcategory is flattened by its own writeToParcel without its class name, which is
        // why the reader needs SubCategory.CREATOR.
        dest.writeTypedList(this.subCategory);
    }
}
