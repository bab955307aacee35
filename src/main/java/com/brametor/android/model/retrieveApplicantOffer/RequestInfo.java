/*
 * Holds a request record: identifiers, coordinates, address, timing, budget, status, a list of
 * images and a nested requester object. Jackson fills it from JSON through the public setters,
 * because the fields themselves are package-private, and it skips unknown keys. writeToParcel and
 * the Parcel constructor walk the fields in one fixed order that must stay identical on both
 * sides. The image list and the requester object are written as their own contents inside this
 * parcel. ResponseItems embeds an instance and parcels it with writeParcelable, so this format is
 * nested inside that one.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.brametor.android.model.retrieveTasks.RequestImage;
import com.brametor.android.model.retrieveTasks.RequestorInfo;

import java.util.ArrayList;

/**
 * The numeric fields are primitives, so NON_NULL never drops them from output. A key absent from
 * the JSON leaves them at 0, and they are then written and parcelled as 0.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInfo  implements Parcelable{
    String href;
    int id;
    int serviceId;
    String serviceName;
    String requestDescriptionJson;
    /**
     * Coordinates are doubles carried with writeDouble, so they keep full precision. A value of
     * 0.0 looks the same as a value that was never set.
     */
    double latitude;
    double longitude;
    String fullAddress;
    String requiredTime;
    int countryId;
    int status;
    int budget;
    int budgetCurrency;
    String createdDate;
    /**
     * After JSON binding this stays null if the key is absent. After unparcelling it is always a
     * list, because the Parcel constructor creates it before filling it.
     */
    ArrayList<RequestImage> requestImage;
    RequestorInfo requestorInfo;
    String duration;
    String petCount;
    String unit;
    
    

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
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

    public String getRequestDescriptionJson() {
        return requestDescriptionJson;
    }

    public void setRequestDescriptionJson(String requestDescriptionJson) {
        this.requestDescriptionJson = requestDescriptionJson;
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

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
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

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public ArrayList<RequestImage> getRequestImage() {
        return requestImage;
    }

    public void setRequestImage(ArrayList<RequestImage> requestImage) {
        this.requestImage = requestImage;
    }

    public RequestorInfo getRequestorInfo() {
        return requestorInfo;
    }

    public void setRequestorInfo(RequestorInfo requestorInfo) {
        this.requestorInfo = requestorInfo;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPetCount() {
        return petCount;
    }

    public void setPetCount(String petCount) {
        this.petCount = petCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in declaration order with unit last, and the Parcel constructor must read
        // in exactly this sequence. Strings and primitives are written directly. The list goes out
        // through writeList, which records each element's type, and requestorInfo through
        // writeParcelable, which records its class name so the reader can find its CREATOR.
        dest.writeString(this.href);
        dest.writeInt(this.id);
        dest.writeInt(this.serviceId);
        dest.writeString(this.serviceName);
        dest.writeString(this.requestDescriptionJson);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.fullAddress);
        dest.writeString(this.requiredTime);
        dest.writeInt(this.countryId);
        dest.writeInt(this.status);
        dest.writeInt(this.budget);
        dest.writeInt(this.budgetCurrency);
        dest.writeString(this.createdDate);
        dest.writeList(this.requestImage);
        // flags are passed on so the nested object is written under the same conditions as this
        // one.
        dest.writeParcelable(this.requestorInfo, flags);
        dest.writeString(this.duration);
        dest.writeString(this.petCount);
        dest.writeString(this.unit);
    }

    /**
     * Jackson uses the no-arg constructor to create an instance before applying setters.
     */
    public RequestInfo() {
    }

    /**
     * Mirrors writeToParcel step by step. For example, the ints countryId, status, budget and
     * budgetCurrency are read in that order. Adding a field to one side and not the other shifts
     * every later read.
     */
    protected RequestInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readInt();
        this.serviceId = in.readInt();
        this.serviceName = in.readString();
        this.requestDescriptionJson = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.fullAddress = in.readString();
        this.requiredTime = in.readString();
        this.countryId = in.readInt();
        this.status = in.readInt();
        this.budget = in.readInt();
        this.budgetCurrency = in.readInt();
        this.createdDate = in.readString();
        this.requestImage = new ArrayList<RequestImage>();
        // readList appends into the list it is given and uses the class loader to resolve the
        // element class, so the list must exist first.
        in.readList(this.requestImage, RequestImage.class.getClassLoader());
        // readParcelable gives back null when a null was written, so requestorInfo can still be
        // null after unparcelling.
        this.requestorInfo = in.readParcelable(RequestorInfo.class.getClassLoader());
        this.duration = in.readString();
        this.petCount = in.readString();
        this.unit = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by name to rebuild RequestInfo objects, including the one
     * nested in ResponseItems.
     */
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
