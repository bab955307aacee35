/*
 * Describes the request behind a calendar job: creation and required times kept as raw strings, a
 * duration, a pet count, a free-text description and the requester's details. It is nested inside
 * Item for both JSON and Parcel transfer, and it nests RequestorInfo the same way. Nothing here
 * parses the date strings, so callers have to interpret their format themselves.
 */
package com.brametor.android.model.jobCalendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "createdDate", "requiredTime", "duration", "petCount", "requestDescription", "requestorInfo" })
public class RequestInfo implements Parcelable {

    // Kept as the raw JSON string, with no parsing or validation in this class.
    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("requiredTime")
    private String requiredTime;
    // Boxed, so an absent key reads as null rather than 0.
    @JsonProperty("duration")
    private Integer duration;
    @JsonProperty("petCount")
    private Integer petCount;
    @JsonProperty("requestDescription")
    private String requestDescription;
    @JsonProperty("requestorInfo")
    private RequestorInfo requestorInfo;

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getRequiredTime() {
        return requiredTime;
    }

    public void setRequiredTime(String requiredTime) {
        this.requiredTime = requiredTime;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getPetCount() {
        return petCount;
    }

    public void setPetCount(Integer petCount) {
        this.petCount = petCount;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }

    public RequestorInfo getRequestorInfo() {
        return requestorInfo;
    }

    public void setRequestorInfo(RequestorInfo requestorInfo) {
        this.requestorInfo = requestorInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings use writeString and the integers use writeValue, so every field may be null.
        // The sequence must match the Parcel constructor below.
        dest.writeString(this.createdDate);
        dest.writeString(this.requiredTime);
        dest.writeValue(this.duration);
        dest.writeValue(this.petCount);
        dest.writeString(this.requestDescription);
        // Written last. Inside this call RequestorInfo writes its own two strings after a
        // class-name header.
        dest.writeParcelable(this.requestorInfo, flags);
    }

    // Reads in write order. readParcelable returns null when writeParcelable was given null, so
    // requestorInfo may be null after unmarshalling.
    protected RequestInfo(Parcel in) {
        this.createdDate = in.readString();
        this.requiredTime = in.readString();
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.petCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.requestDescription = in.readString();
        this.requestorInfo = in.readParcelable(RequestorInfo.class.getClassLoader());
    }

    // Jackson needs this constructor to build the nested object before setting its fields.
    public RequestInfo() { }

    // After reading the class name, Item's readParcelable finds this field by reflection to
    // rebuild the nested request.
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
