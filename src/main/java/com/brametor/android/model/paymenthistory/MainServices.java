/*
 * Holds one service entry with its scalar fields and a list of SubCategory children, bound to JSON
 * through Jackson and passed between components as a Parcelable. Jackson fills the fields through
 * the annotated setters, ignoring unknown keys and omitting nulls on output. writeToParcel writes
 * the five scalar fields and then the typed list. The Parcel constructor, declared near the top,
 * reads them back in that same order.
 */
package com.brametor.android.model.paymenthistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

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
public class MainServices implements Parcelable{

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
    // The list starts as null, so a response without subCategory leaves it null rather than empty;
    // code that iterates it must check for null first.
    @JsonProperty("subCategory")
    private List<SubCategory> subCategory = null;

    public MainServices() {
    }

    // Reads must match writeToParcel's order. createTypedArrayList rebuilds each element through
    // SubCategory.CREATOR, and it returns null when a null list was written.
    protected MainServices(Parcel in) {
        this.href = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceName = in.readString();
        this.serviceDescription = in.readString();
        this.icon = in.readString();
        this.subCategory = in.createTypedArrayList(SubCategory.CREATOR);
    }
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
        // writeTypedList writes the size and then each element's contents with no class name, so
        // every element is read back as a SubCategory; a null list is written as a size of -1.
        dest.writeTypedList(this.subCategory);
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
}
