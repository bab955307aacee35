/*
 * Represents one service request that Jackson fills from JSON and that is passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor walk the same fields in the
 * same order. Any field added, removed or reordered must change in both places, or every later
 * value is read from the wrong position. Nested data goes through the Parcel as well: the image
 * list through Parcel list methods, and the response info as its own Parcelable.
 */
package com.brametor.android.model.retrieveServiceRequests;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestItems implements Parcelable {

    String href,serviceIcon,serviceName,requestDescription,requiredTime,createdDate,requestReference;
    /**
     * selected starts at 0 and is written to the Parcel; it is a separate flag from the boolean
     * isSelected below.
     */
    int id,serviceId,countryId,totalResponses,totalApplicants,status, selected=0,read,duration;
    ResponseInfo responseInfo;
    ArrayList<RequestImage> requestImage;
    double latitude,longitude;
    /**
     * isSelected is never written to or read from the Parcel, so a copy rebuilt from a Parcel
     * always has it false, whatever the source held.
     */
    boolean isSelected;

    /**
     * No-argument constructor used when an instance is built from JSON or filled by hand through
     * setters.
     */
    public RequestItems()
    {

    }
    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a Parcel has no field names,
     * so position alone decides where each value lands.
     */
    protected RequestItems(Parcel in) {
        href = in.readString();
        id = in.readInt();
        serviceId = in.readInt();
        serviceIcon = in.readString();
        serviceName = in.readString();
        requestDescription = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        requiredTime = in.readString();
        countryId = in.readInt();
        totalApplicants = in.readInt();
        totalResponses = in.readInt();
        status = in.readInt();
        createdDate = in.readString();
        selected = in.readInt();
        read = in.readInt();
        duration = in.readInt();
        requestReference = in.readString();
        // A fresh list is created before readList fills it, so requestImage is non-null on any
        // copy that comes back from a Parcel.
        requestImage = new ArrayList<RequestImage>();
        in.readList(requestImage, RequestImage.class.getClassLoader());
        // Uses ResponseInfo's class loader so the nested Parcelable's CREATOR can be found; a null
        // written by writeParcelable comes back as null.
        responseInfo = (ResponseInfo) in.readParcelable(ResponseInfo.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel through this static field, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<RequestItems> CREATOR = new Creator<RequestItems>() {
        @Override
        public RequestItems createFromParcel(Parcel in) {
            return new RequestItems(in);
        }

        @Override
        public RequestItems[] newArray(int size) {
            return new RequestItems[size];
        }
    };

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Jackson maps this getter and its setter to a JSON property named isSelected, which is
     * distinct from the int selected property.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setRequestImage(ArrayList<RequestImage> requestImage) {
        this.requestImage = requestImage;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public ArrayList<RequestImage> getRequestImage()
    {
        return this.requestImage;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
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

    public String getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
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

    public int getTotalApplicants() {
        return totalApplicants;
    }

    public void setTotalApplicants(int totalApplicants) {
        this.totalApplicants = totalApplicants;
    }

    public int getTotalResponses() {
        return totalResponses;
    }

    public void setTotalResponses(int totalResponses) {
        this.totalResponses = totalResponses;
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

    public String getRequestReference() {
        return requestReference;
    }

    public void setRequestReference(String requestReference) {
        this.requestReference = requestReference;
    }

    /**
     * The flags argument i is passed on to the nested responseInfo write and is not used
     * otherwise.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(href);
        parcel.writeInt(id);
        parcel.writeInt(serviceId);
        parcel.writeString(serviceIcon);
        parcel.writeString(serviceName);
        parcel.writeString(requestDescription);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(requiredTime);
        parcel.writeInt(countryId);
        parcel.writeInt(totalApplicants);
        parcel.writeInt(totalResponses);
        parcel.writeInt(status);
        parcel.writeString(createdDate);
        parcel.writeInt(selected);
        parcel.writeInt(read);
        parcel.writeInt(duration);
        parcel.writeString(requestReference);
        // Each image goes through Parcel's generic value writing, so RequestImage must be a type
        // that Parcel can write as a value.
        parcel.writeList(requestImage);
        parcel.writeParcelable(responseInfo, i);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
