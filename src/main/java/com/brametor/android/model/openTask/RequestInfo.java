/*
 * Holds one service request: identifiers, description text, a latitude and longitude pair, budget
 * figures, a list of RequestImage entries and a nested RequestorInfo. Jackson maps JSON through
 * the annotated fields and accessors. The Parcelable path writes and reads every field directly in
 * one order, handing the image list and requestor to those classes' own parcel code. OpenTaskInfo
 * parcels this class with writeParcelable and reads it back with readParcelable, which ends up in
 * CREATOR here.
 */
package com.brametor.android.model.openTask;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * Null fields are omitted when writing JSON and unknown JSON keys are skipped when reading.
 * Written keys follow the listed order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "href",
        "id",
        "serviceId",
        "serviceName",
        "requestDescription",
        "latitude",
        "longitude",
        "requiredTime",
        "countryId",
        "status",
        "budget",
        "budgetCurrency",
        "createdDate",
        "requestImage",
        "requestorInfo"
})
public class RequestInfo implements Parcelable {


    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("serviceId")
    private Integer serviceId;
    @JsonProperty("serviceName")
    private String serviceName;
    @JsonProperty("requestDescription")
    private String requestDescription;
    @JsonProperty("latitude")
    private Double latitude;
    @JsonProperty("longitude")
    private Double longitude;
    @JsonProperty("requiredTime")
    private String requiredTime;
    @JsonProperty("countryId")
    private Integer countryId;
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("budget")
    private Integer budget;
    @JsonProperty("budgetCurrency")
    private Integer budgetCurrency;
    @JsonProperty("createdDate")
    private String createdDate;

    // Starts as an empty list, so a new instance, or JSON without this key, yields an empty list.
    // An explicit JSON null or setRequestImage(null) stores null. NON_NULL still writes an empty
    // list as [].
    @JsonProperty("requestImage")
    private ArrayList<RequestImage> requestImage = new ArrayList<RequestImage>();

    @JsonProperty("requestorInfo")
    private RequestorInfo requestorInfo;


    // Kept explicitly because declaring the Parcel constructor removes the implicit no-argument
    // one that Jackson uses.
    public RequestInfo() {
    }

    // Reads fields in exactly the sequence writeToParcel writes them. A mismatch in order or read
    // type misaligns every later field.
    protected RequestInfo(Parcel in) {
        this.href = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceName = in.readString();
        this.requestDescription = in.readString();
        // Coordinates come back as boxed Double, so null values stay null instead of becoming 0.0.
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.requiredTime = in.readString();
        this.countryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.budget = (Integer) in.readValue(Integer.class.getClassLoader());
        this.budgetCurrency = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createdDate = in.readString();
        // Replaces the initializer's empty list. createTypedArrayList returns null when
        // writeTypedList was given null; otherwise it builds each element with
        // RequestImage.CREATOR.
        this.requestImage = in.createTypedArrayList(RequestImage.CREATOR);
        this.requestorInfo = in.readParcelable(RequestorInfo.class.getClassLoader());
    }

    // The budget and budgetCurrency accessors carry no annotation. Jackson ties them to those
    // properties through the field annotations and standard getter and setter naming.
    public Integer getBudget() {
        return budget;
    }

    public void setBudget(Integer budget) {
        this.budget = budget;
    }

    public Integer getBudgetCurrency() {
        return budgetCurrency;
    }

    public void setBudgetCurrency(Integer budgetCurrency) {
        this.budgetCurrency = budgetCurrency;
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

    @JsonProperty("serviceId")
    public Integer getServiceId() {
        return serviceId;
    }

    @JsonProperty("serviceId")
    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    @JsonProperty("serviceName")
    public String getServiceName() {
        return serviceName;
    }

    @JsonProperty("serviceName")
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @JsonProperty("requestDescription")
    public String getRequestDescription() {
        return requestDescription;
    }

    @JsonProperty("requestDescription")
    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }

    @JsonProperty("latitude")
    public Double getLatitude() {
        return latitude;
    }

    @JsonProperty("latitude")
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @JsonProperty("longitude")
    public Double getLongitude() {
        return longitude;
    }

    @JsonProperty("longitude")
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @JsonProperty("requiredTime")
    public String getRequiredTime() {
        return requiredTime;
    }

    @JsonProperty("requiredTime")
    public void setRequiredTime(String requiredTime) {
        this.requiredTime = requiredTime;
    }

    @JsonProperty("countryId")
    public Integer getCountryId() {
        return countryId;
    }

    @JsonProperty("countryId")
    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    @JsonProperty("status")
    public Integer getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(Integer status) {
        this.status = status;
    }

    @JsonProperty("createdDate")
    public String getCreatedDate() {
        return createdDate;
    }

    @JsonProperty("createdDate")
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    // Returns the field itself rather than a copy. Changes made through it show up in this object
    // and in what it later serializes or parcels.
    @JsonProperty("requestImage")
    public ArrayList<RequestImage> getRequestImage() {
        return requestImage;
    }

    @JsonProperty("requestImage")
    public void setRequestImage(ArrayList<RequestImage> requestImage) {
        this.requestImage = requestImage;
    }

    @JsonProperty("requestorInfo")
    public RequestorInfo getRequestorInfo() {
        return requestorInfo;
    }

    @JsonProperty("requestorInfo")
    public void setRequestorInfo(RequestorInfo requestorInfo) {
        this.requestorInfo = requestorInfo;
    }



    // The field order here defines the parcel format that the Parcel constructor reads back.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeValue(this.id);
        dest.writeValue(this.serviceId);
        dest.writeString(this.serviceName);
        dest.writeString(this.requestDescription);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeString(this.requiredTime);
        dest.writeValue(this.countryId);
        dest.writeValue(this.status);
        dest.writeValue(this.budget);
        dest.writeValue(this.budgetCurrency);
        dest.writeString(this.createdDate);
        // Writes the element count, or a null marker, then each element's own writeToParcel output
        // without class names. Every element must therefore be read back as RequestImage.
        dest.writeTypedList(this.requestImage);
        // Writes the class name, then the requestor's fields. A null requestorInfo reads back as
        // null.
        dest.writeParcelable(this.requestorInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Reached from readParcelable in OpenTaskInfo, which finds this field by name.
    public static final Creator<RequestInfo> CREATOR = new Creator<RequestInfo>() {
        @Override
        public RequestInfo createFromParcel(Parcel source) {
            return new RequestInfo(source);
        }

        @Override
        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }
    };
}
