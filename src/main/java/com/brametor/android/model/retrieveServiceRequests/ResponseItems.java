/*
 * Represents one response to a service request, with its status flags, job reference and nested
 * ServiceInfo. Jackson binds it from JSON, and it is passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor must list the same fields in the same order: href, id,
 * serviceInfo, the four status ints, then jobReference.
 */
package com.brametor.android.model.retrieveServiceRequests;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseItems implements Parcelable {

    /**
     * id is text here, unlike the int id of RequestItems.
     */
    String href, id;
    int acceptanceStatus, completionStatus, hasReview, bookStatus;
    ServiceInfo serviceInfo;
    String jobReference;

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public int getAcceptanceStatus() {
        return acceptanceStatus;
    }

    public void setAcceptanceStatus(int acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
    }

    public int getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(int completionStatus) {
        this.completionStatus = completionStatus;
    }

    public int getHasReview() {
        return hasReview;
    }

    public void setHasReview(int hasReview) {
        this.hasReview = hasReview;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public String getJobReference() {
        return jobReference;
    }

    public void setJobReference(String jobReference) {
        this.jobReference = jobReference;
    }

    /**
     * No-argument constructor for Jackson and for callers that fill the fields through setters.
     */
    public ResponseItems() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(href);
        parcel.writeString(id);
        // serviceInfo is written as a nested Parcelable in third position, so the reader must also
        // fetch it third, using ServiceInfo's class loader.
        parcel.writeParcelable(serviceInfo, i);
        parcel.writeInt(acceptanceStatus);
        parcel.writeInt(completionStatus);
        parcel.writeInt(hasReview);
        parcel.writeInt(bookStatus);
        parcel.writeString(jobReference);
    }

    protected ResponseItems(Parcel in) {
        href = in.readString();
        id = in.readString();
        // A null serviceInfo written by writeParcelable is read back as null.
        serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
        acceptanceStatus = in.readInt();
        completionStatus = in.readInt();
        hasReview = in.readInt();
        bookStatus = in.readInt();
        jobReference = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances and typed arrays.
     */
    public static final Creator<ResponseItems> CREATOR = new Creator<ResponseItems>() {
        @Override
        public ResponseItems createFromParcel(Parcel in) {
            return new ResponseItems(in);
        }

        @Override
        public ResponseItems[] newArray(int size) {
            return new ResponseItems[size];
        }
    };
}
