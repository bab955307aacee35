/*
 * Carries one service request: its location, required time, budget, status, images, requester and
 * assignee details, plus a personal items block. Jackson fills it from JSON through the getters
 * and setters, ignoring unknown keys, and it passes through Android Parcels as a Parcelable.
 * writeToParcel and the Parcel constructor form a pair that must read exactly what was written, in
 * exactly the same order. That order is not the declaration order: fullAddress follows longitude,
 * and budget, budgetCurrency and isPrivate follow status. Nested values go through writeList and
 * writeParcelable, so RequestImage, RequestorInfo and PersonalItemsInfo_ decide their own layout.
 */
package com.brametor.android.model.retrieveTasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RequestInfo implements Parcelable {
    String href;
    int id;
    int serviceId;
    String serviceName;
    String requestDescription;
    /**
     * Primitive doubles, so a request without coordinates in the JSON reads 0.0, 0.0 rather than
     * null.
     */
    double latitude;
    double longitude;
    String requiredTime;
    int countryId;
    int status;
    String createdDate;
    ArrayList<RequestImage> requestImage;
    RequestorInfo requestorInfo;
    String duration;
    String petCount;
    String unit;
    String jobAssignedTo;
    String serviceIcon;
    String fullAddress;
    /**
     * Both ints read 0 when the key is absent, so a missing budget and a zero budget look the
     * same.
     */
    int budget;
    int budgetCurrency;
    /**
     * An int flag rather than a boolean. The code here stores whatever number arrives without
     * checking it.
     */
    int isPrivate;
    String jobAssignedToServiceUserId;
    String requestDescriptionJson;
    String estimatedDistance;

    /**
     * The only private field. Jackson reaches it through getPersonalItemsInfo and
     * setPersonalItemsInfo, which also give the JSON key name personalItemsInfo.
     */
    private PersonalItemsInfo_ personalItemsInfo;

    public PersonalItemsInfo_ getPersonalItemsInfo() {
        return personalItemsInfo;
    }

    public void setPersonalItemsInfo(PersonalItemsInfo_ personalItemsInfo) {
        this.personalItemsInfo = personalItemsInfo;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public int getBudget() {
        return budget;
    }

    public void setBudget(int budget) {
        this.budget = budget;
    }

    public int getBudgetCurrency() {
        return budgetCurrency;
    }

    public void setBudgetCurrency(int budgetCurrency) {
        this.budgetCurrency = budgetCurrency;
    }

    public void setRequestImage(ArrayList<RequestImage> requestImage) {
        this.requestImage = requestImage;
    }

    public void setRequestorInfo(RequestorInfo requestorInfo) {
        this.requestorInfo = requestorInfo;
    }

    public ArrayList<RequestImage> getRequestImage() {
        return requestImage;
    }

    public RequestorInfo getRequestorInfo() {
        return requestorInfo;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getRequiredTime() {
        return requiredTime;
    }

    public void setRequiredTime(String requiredTime) {
        this.requiredTime = requiredTime;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPetCount() {
        return petCount;
    }

    public void setPetCount(String petCount) {
        this.petCount = petCount;
    }

    public String getJobAssignedTo() {
        return jobAssignedTo;
    }

    public void setJobAssignedTo(String jobAssignedTo) {
        this.jobAssignedTo = jobAssignedTo;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public String getJobAssignedToServiceUserId() {
        return jobAssignedToServiceUserId;
    }

    public void setJobAssignedToServiceUserId(String jobAssignedToServiceUserId) {
        this.jobAssignedToServiceUserId = jobAssignedToServiceUserId;
    }

    public String getRequestDescriptionJson() {
        return requestDescriptionJson;
    }

    public void setRequestDescriptionJson(String requestDescriptionJson) {
        this.requestDescriptionJson = requestDescriptionJson;
    }

    public String getEstimatedDistance() {
        return estimatedDistance;
    }

    public void setEstimatedDistance(String estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeInt(this.id);
        dest.writeInt(this.serviceId);
        dest.writeString(this.serviceName);
        dest.writeString(this.requestDescription);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // fullAddress is written here, after the coordinates, not where it is declared. The
        // constructor reads it at the same spot, and both must change together if this order
        // changes.
        dest.writeString(this.fullAddress);
        dest.writeString(this.requiredTime);
        dest.writeInt(this.countryId);
        dest.writeInt(this.status);
        dest.writeInt(this.budget);
        dest.writeInt(this.budgetCurrency);
        dest.writeInt(this.isPrivate);
        dest.writeString(this.createdDate);
        // writeList stores the size and then each element through writeValue. A null list is
        // written with size -1.
        dest.writeList(this.requestImage);
        // writeParcelable records the class name before the object, or a null marker, so a missing
        // requester comes back as null.
        dest.writeParcelable(this.requestorInfo, flags);
        dest.writeString(this.duration);
        dest.writeString(this.petCount);
        dest.writeString(this.unit);
        dest.writeString(this.jobAssignedTo);
        dest.writeString(this.serviceIcon);
        dest.writeParcelable(this.personalItemsInfo, flags);
        dest.writeString(this.jobAssignedToServiceUserId);
        dest.writeString(this.requestDescriptionJson);
        dest.writeString(this.estimatedDistance);
    }

    public RequestInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. One read out of step shifts every
     * later value: for example, reading budget before status would put the status number into
     * budget and the budget into status.
     */
    protected RequestInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readInt();
        this.serviceId = in.readInt();
        this.serviceName = in.readString();
        this.requestDescription = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.fullAddress = in.readString();
        this.requiredTime = in.readString();
        this.countryId = in.readInt();
        this.status = in.readInt();
        this.budget = in.readInt();
        this.budgetCurrency = in.readInt();
        this.isPrivate = in.readInt();
        this.createdDate = in.readString();
        // A fresh ArrayList is created first because readList fills a list it is given. A list
        // written as null (size -1) comes back here as an empty list, not null.
        this.requestImage = new ArrayList<RequestImage>();
        in.readList(this.requestImage, RequestImage.class.getClassLoader());
        // The RequestorInfo class loader lets readParcelable find that class by the name stored in
        // the Parcel. A written null reads back as null.
        this.requestorInfo = in.readParcelable(RequestorInfo.class.getClassLoader());
        this.duration = in.readString();
        this.petCount = in.readString();
        this.unit = in.readString();
        this.jobAssignedTo = in.readString();
        this.serviceIcon = in.readString();
        // Same pattern for the personal items block. It is read between serviceIcon and
        // jobAssignedToServiceUserId, exactly where writeToParcel placed it.
        this.personalItemsInfo = in.readParcelable(PersonalItemsInfo_.class.getClassLoader());
        this.jobAssignedToServiceUserId = in.readString();
        this.requestDescriptionJson = in.readString();
        this.estimatedDistance = in.readString();
    }

    /**
     * Android uses createFromParcel to rebuild a RequestInfo from a Parcel and newArray to
     * allocate typed arrays of them.
     */
    public static final Parcelable.Creator<RequestInfo> CREATOR = new Parcelable.Creator<RequestInfo>() {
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
