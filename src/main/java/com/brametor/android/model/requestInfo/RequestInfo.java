/*
 * Holds one request record that Jackson maps to and from JSON and that Android can pass between
 * components as a Parcelable. Jackson fills it through the no-arg constructor and the annotated
 * setters. The Parcel constructor and writeToParcel carry the same twenty-three fields in one
 * fixed order, so the two must always change together. Nested objects (the image list,
 * ResponseInfo and PersonalItemsInfo_) are written and read as Parcelables. Boxed numbers go
 * through writeValue and readValue, so a null Integer or Double survives the round trip.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;

import java.util.ArrayList;

/**
 * On output, fields that are null are left out and the rest follow the listed order. On input,
 * JSON keys with no matching property are skipped instead of failing deserialization, so extra
 * server fields do not break parsing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "serviceId",
        "serviceName",
        "requestImage",
        "requestDescription",
        "requestDescriptionJson",
        "latitude",
        "longitude",
        "fullAddress",
        "requiredTime",
        "countryId",
        "totalResponses",
        "totalApplicants",
        "status",
        "budget",
        "budgetCurrency",
        "unread",
        "createdDate",
        "responseInfo",
        "jobAssignedTo",
        "requestReference",
        "personalItemsInfo"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInfo implements Parcelable {

    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("serviceId")
    private Integer serviceId;
    @JsonProperty("serviceName")
    private String serviceName;
    @JsonProperty("requestImage")
    private ArrayList<RequestImage> requestImage;
    @JsonProperty("requestDescription")
    private String requestDescription;

    @JsonProperty("latitude")
    private Double latitude;
    @JsonProperty("longitude")
    private Double longitude;
    @JsonProperty("fullAddress")
    private String fullAddress;
    @JsonProperty("requiredTime")
    private String requiredTime;
    @JsonProperty("countryId")
    private Integer countryId;
    @JsonProperty("totalResponses")
    private Integer totalResponses;
    @JsonProperty("totalApplicants")
    private Integer totalApplicants;

    @JsonProperty("status")
    private Integer status;
    @JsonProperty("budget")
    private Integer budget;
    @JsonProperty("budgetCurrency")
    private Integer budgetCurrency;


    @JsonProperty("unread")
    private Integer unread;
    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("responseInfo")
    private ResponseInfo responseInfo;


    @JsonProperty("requestDescriptionJson")
    private String requestDescriptionJson;

    @JsonProperty("jobAssignedTo")
    private String jobAssignedTo;

    @JsonProperty("requestReference")
    private String requestReference;

    // This field has no @JsonProperty, but Jackson still maps it as "personalItemsInfo" through
    // the public getter and setter below. That name matches its entry in the property order list.
    private PersonalItemsInfo_ personalItemsInfo;

    // Jackson uses this constructor. Because the list starts empty, JSON without a "requestImage"
    // key yields an empty list, while an explicit JSON null reaches setRequestImage and stores
    // null.
    public RequestInfo() {
        requestImage = new ArrayList<RequestImage>();
    }

    // Reads fields in exactly the order writeToParcel writes them: href, id, serviceId, and so on
    // through personalItemsInfo. Inserting, removing or swapping one read without the matching
    // write shifts every later field and corrupts the object or throws. readValue returns null
    // when null was written, so boxed fields keep their null state.
    protected RequestInfo(Parcel in) {
        href = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        serviceId = (Integer) in.readValue(Integer.class.getClassLoader());
        serviceName = in.readString();
        // If writeToParcel saw a null list, writeTypedList stored a count of -1 and this returns
        // null. So after unparceling, unlike after the no-arg constructor, requestImage can be
        // null.
        requestImage = in.createTypedArrayList(RequestImage.CREATOR);
        requestDescription = in.readString();
        requestDescriptionJson = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        fullAddress = in.readString();
        requiredTime = in.readString();
        countryId = (Integer) in.readValue(Integer.class.getClassLoader());
        totalResponses = (Integer) in.readValue(Integer.class.getClassLoader());
        totalApplicants = (Integer) in.readValue(Integer.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        budget = (Integer) in.readValue(Integer.class.getClassLoader());
        budgetCurrency = (Integer) in.readValue(Integer.class.getClassLoader());
        unread = (Integer) in.readValue(Integer.class.getClassLoader());
        createdDate = in.readString();
        jobAssignedTo = in.readString();
        requestReference = in.readString();
        // Either nested object comes back null when null was written. A non-null one is rebuilt
        // through its own CREATOR, found by the class name stored in the parcel.
        responseInfo = in.readParcelable(ResponseInfo.class.getClassLoader());
        personalItemsInfo = in.readParcelable(PersonalItemsInfo_.class.getClassLoader());
    }

    // Android calls createFromParcel to rebuild an instance from a Parcel. It uses newArray when
    // it needs a typed array of this class.
    public static final Creator<RequestInfo> CREATOR = new Creator<RequestInfo>() {
        @Override
        public RequestInfo createFromParcel(Parcel in) {
            return new RequestInfo(in);
        }

        @Override
        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }
    };

    public PersonalItemsInfo_ getPersonalItemsInfo() {
        return personalItemsInfo;
    }

    public void setPersonalItemsInfo(PersonalItemsInfo_ personalItemsInfo) {
        this.personalItemsInfo = personalItemsInfo;
    }

    public String getRequestReference() {
        return requestReference;
    }

    public void setRequestReference(String requestReference) {
        this.requestReference = requestReference;
    }

    public String getJobAssignedTo() {
        return jobAssignedTo;
    }

    public void setJobAssignedTo(String jobAssignedTo) {
        this.jobAssignedTo = jobAssignedTo;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getRequestDescriptionJson() {
        return requestDescriptionJson;
    }

    public void setRequestDescriptionJson(String requestDescriptionJson) {
        this.requestDescriptionJson = requestDescriptionJson;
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

    // Returns the stored list itself, not a copy. Adding or removing images through the result
    // changes this object, and the result may be null after unparceling or a JSON null.
    @JsonProperty("requestImage")
    public ArrayList<RequestImage> getRequestImage() {
        return requestImage;
    }

    @JsonProperty("requestImage")
    public void setRequestImage(ArrayList<RequestImage> requestImage) {
        this.requestImage = requestImage;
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

    @JsonProperty("totalResponses")
    public Integer getTotalResponses() {
        return totalResponses;
    }

    @JsonProperty("totalResponses")
    public void setTotalResponses(Integer totalResponses) {
        this.totalResponses = totalResponses;
    }

    @JsonProperty("totalApplicants")
    public Integer getTotalApplicants() {
        return totalApplicants;
    }

    @JsonProperty("totalApplicants")
    public void setTotalApplicants(Integer totalApplicants) {
        this.totalApplicants = totalApplicants;
    }

    @JsonProperty("status")
    public Integer getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(Integer status) {
        this.status = status;
    }

    @JsonProperty("budget")
    public Integer getBudget() {
        return budget;
    }

    @JsonProperty("budget")
    public void setBudget(Integer budget) {
        this.budget = budget;
    }

    @JsonProperty("unread")
    public Integer getUnread() {
        return unread;
    }

    @JsonProperty("unread")
    public void setUnread(Integer unread) {
        this.unread = unread;
    }

    @JsonProperty("createdDate")
    public String getCreatedDate() {
        return createdDate;
    }

    @JsonProperty("createdDate")
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    @JsonProperty("responseInfo")
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @JsonProperty("responseInfo")
    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    // The write order here is the contract for the Parcel constructor. For example, id is the
    // second value written and the second read, and personalItemsInfo is the last of both.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeValue(id);
        dest.writeValue(serviceId);
        dest.writeString(serviceName);
        // A null list is written as the count -1. Otherwise the count is followed by each
        // RequestImage, written without its class name, which is why the reader needs
        // RequestImage.CREATOR.
        dest.writeTypedList(requestImage);
        dest.writeString(requestDescription);
        dest.writeString(requestDescriptionJson);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(fullAddress);
        dest.writeString(requiredTime);
        dest.writeValue(countryId);
        dest.writeValue(totalResponses);
        dest.writeValue(totalApplicants);
        dest.writeValue(status);
        dest.writeValue(budget);
        dest.writeValue(budgetCurrency);
        dest.writeValue(unread);
        dest.writeString(createdDate);
        dest.writeString(jobAssignedTo);
        dest.writeString(requestReference);
        // writeParcelable stores the class name before the content, or a null marker for a null
        // reference. This matches the readParcelable calls that close the Parcel constructor.
        dest.writeParcelable(responseInfo, flags);
        dest.writeParcelable(personalItemsInfo, flags);

    }

    // Returns 0 because none of the written fields is a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }
}
