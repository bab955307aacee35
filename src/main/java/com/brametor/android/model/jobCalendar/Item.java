/*
 * Represents one job entry in a calendar listing: ids, a service name, several integer status and
 * flag fields, a rating and a nested RequestInfo. Jackson fills it through the no-argument
 * constructor and the setters, matching keys by the field annotations. For Parcel transfer it
 * nests RequestInfo, which in turn nests RequestorInfo, so one writeToParcel call serializes the
 * whole tree. The Parcel constructor reads the values back in the exact order they were written.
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
@JsonPropertyOrder({ "id", "serviceId", "serviceName", "acceptanceStatus", "completionStatus", "bookStatus", "isPrivate", "applicantRating", "requestInfo" })
public class Item implements Parcelable {

    // Every numeric field is a boxed Integer, so a key missing from the JSON stays null instead of
    // becoming 0.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("serviceId")
    private Integer serviceId;
    @JsonProperty("serviceName")
    private String serviceName;
    @JsonProperty("acceptanceStatus")
    private Integer acceptanceStatus;
    @JsonProperty("completionStatus")
    private Integer completionStatus;
    @JsonProperty("bookStatus")
    private Integer bookStatus;
    // Held as an Integer rather than a boolean, so whatever numeric value the JSON sends is kept
    // as it is.
    @JsonProperty("isPrivate")
    private Integer isPrivate;
    @JsonProperty("applicantRating")
    private Integer applicantRating;
    // Jackson deserializes this nested object using RequestInfo's own annotations.
    @JsonProperty("requestInfo")
    private RequestInfo requestInfo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Integer getAcceptanceStatus() {
        return acceptanceStatus;
    }

    public void setAcceptanceStatus(Integer acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
    }

    public Integer getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(Integer completionStatus) {
        this.completionStatus = completionStatus;
    }

    public Integer getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(Integer bookStatus) {
        this.bookStatus = bookStatus;
    }

    public Integer getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(Integer isPrivate) {
        this.isPrivate = isPrivate;
    }

    public Integer getApplicantRating() {
        return applicantRating;
    }

    public void setApplicantRating(Integer applicantRating) {
        this.applicantRating = applicantRating;
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Integer fields go through writeValue, which tags each value so that null
        // round-trips. serviceName uses writeString, which also accepts null.
        dest.writeValue(this.id);
        dest.writeValue(this.serviceId);
        dest.writeString(this.serviceName);
        dest.writeValue(this.acceptanceStatus);
        dest.writeValue(this.completionStatus);
        dest.writeValue(this.bookStatus);
        dest.writeValue(this.isPrivate);
        dest.writeValue(this.applicantRating);
        // writeParcelable records the class name before the contents and passes flags on to the
        // nested write. A null requestInfo is written as a null marker.
        dest.writeParcelable(this.requestInfo, flags);
    }

    protected Item(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceName = in.readString();
        this.acceptanceStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.completionStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bookStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isPrivate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.applicantRating = (Integer) in.readValue(Integer.class.getClassLoader());
        // The RequestInfo class loader lets the recorded class name resolve. This read must stay
        // last so it lines up with the position of writeParcelable.
        this.requestInfo = in.readParcelable(RequestInfo.class.getClassLoader());
    }

    // Jackson needs this public no-argument constructor.
    public Item() { }

    // Parcel uses this static CREATOR field to rebuild Item, whether it is read directly or from a
    // typed list or bundle.
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
