/*
 * Holds one response record: offer amount and currency, acceptance and completion status, dates,
 * reviews and ratings from both sides, counters and flags. It also holds two nested objects, a
 * RequestInfo and a ServiceInfo. Jackson fills it from JSON through the public setters and drops
 * unknown keys. writeToParcel and the Parcel constructor copy the fields in one fixed order, which
 * includes the nested objects' own parcel contents. Field declarations are interleaved with the
 * accessors, so the parcel order, not the declaration order, is the sequence to keep in step when
 * a field is added.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * ignoreUnknown drops JSON keys that have no matching setter instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseItems implements Parcelable {
    String href;
    String id;
    int responseRate;
    String offerCurrency;
    /**
     * A float, carried with writeFloat, holds about seven significant digits, so an amount of
     * 12345678.9 is stored as 12345679.
     */
    float offerAmount;

    public int getMediaShareAllowed() {
        return mediaShareAllowed;
    }

    public void setMediaShareAllowed(int mediaShareAllowed) {
        this.mediaShareAllowed = mediaShareAllowed;
    }

    int mediaShareAllowed;

    public String getJobReference() {
        return jobReference;
    }

    public void setJobReference(String jobReference) {
        this.jobReference = jobReference;
    }

    String jobReference;

    String offerDescription;


    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    String acceptanceStatus;
    String responseDate;
    String acceptedDate;
    RequestInfo requestInfo;
    String completionStatus;
    String userReview;
    int userRating;
    String applicantReview;
    int applicantRating;
    String applicantReviewImage;
    ServiceInfo serviceInfo;
    /**
     * The boxed fields can be null, and writeValue and readValue carry that null through the
     * parcel unchanged.
     */
    Integer bookStatus;
    /**
     * Starts at 0, so JSON without this key yields 0 rather than null. It becomes null only
     * through an explicit null from the setter or the JSON.
     */
    Integer useTemplate = 0;
    String assignedDate;
   double distance;
   int read;

    public String getWhySeeingThis() {
        return whySeeingThis;
    }

    public void setWhySeeingThis(String whySeeingThis) {
        this.whySeeingThis = whySeeingThis;
    }

    public String getWhySeeingThisLink() {
        return whySeeingThisLink;
    }

    public void setWhySeeingThisLink(String whySeeingThisLink) {
        this.whySeeingThisLink = whySeeingThisLink;
    }

    String whySeeingThis;
    String whySeeingThisLink;
    public Integer getQuoteCount() {
        return quoteCount;
    }

    public void setQuoteCount(Integer quoteCount) {
        this.quoteCount = quoteCount;
    }

    public Integer getRatesCount() {
        return ratesCount;
    }

    public void setRatesCount(Integer ratesCount) {
        this.ratesCount = ratesCount;
    }

    Integer quoteCount;
    Integer ratesCount;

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

    public int getResponseRate() {
        return responseRate;
    }

    public void setResponseRate(int responseRate) {
        this.responseRate = responseRate;
    }

    public float getOfferAmount() {
        return offerAmount;
    }

    public void setOfferAmount(float offerAmount) {
        this.offerAmount = offerAmount;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public String getAcceptanceStatus() {
        return acceptanceStatus;
    }

    public void setAcceptanceStatus(String acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
    }

    public String getResponseDate() {
        return responseDate;
    }

    public void setResponseDate(String responseDate) {
        this.responseDate = responseDate;
    }

    public String getAcceptedDate() {
        return acceptedDate;
    }

    public void setAcceptedDate(String acceptedDate) {
        this.acceptedDate = acceptedDate;
    }

    public String getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(String completionStatus) {
        this.completionStatus = completionStatus;
    }

    public String getUserReview() {
        return userReview;
    }

    public void setUserReview(String userReview) {
        this.userReview = userReview;
    }

    public int getUserRating() {
        return userRating;
    }

    public void setUserRating(int userRating) {
        this.userRating = userRating;
    }

    public String getApplicantReview() {
        return applicantReview;
    }

    public void setApplicantReview(String applicantReview) {
        this.applicantReview = applicantReview;
    }

    public int getApplicantRating() {
        return applicantRating;
    }

    public void setApplicantRating(int applicantRating) {
        this.applicantRating = applicantRating;
    }

    public String getApplicantReviewImage() {
        return applicantReviewImage;
    }

    public void setApplicantReviewImage(String applicantReviewImage) {
        this.applicantReviewImage = applicantReviewImage;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getOfferCurrency() {
        return offerCurrency;
    }

    public void setOfferCurrency(String offerCurrency) {
        this.offerCurrency = offerCurrency;
    }


    public Integer getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(Integer bookStatus) {
        this.bookStatus = bookStatus;
    }

    public Integer getUseTemplate() {
        return useTemplate;
    }

    public void setUseTemplate(Integer useTemplate) {
        this.useTemplate = useTemplate;
    }

    public String getAssignedDate() {
        return assignedDate;
    }

    public void setAssignedDate(String assignedDate) {
        this.assignedDate = assignedDate;
    }
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
    /**
     * Jackson uses the no-arg constructor to create the object before applying setters.
     */
    public ResponseItems() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order runs from href to whySeeingThisLink and must match the Parcel constructor line
        // for line. Appending new fields at the end on both sides keeps the earlier positions
        // intact.
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeInt(this.responseRate);
        dest.writeString(this.offerCurrency);
        dest.writeFloat(this.offerAmount);
        dest.writeString(this.offerDescription);
        dest.writeString(this.acceptanceStatus);
        dest.writeString(this.responseDate);
        dest.writeString(this.acceptedDate);
        // writeParcelable embeds the class name and the nested object's own writeToParcel output,
        // passing on the same flags. A null is written as a marker only.
        dest.writeParcelable(this.requestInfo, flags);
        dest.writeString(this.completionStatus);
        dest.writeString(this.userReview);
        dest.writeInt(this.userRating);
        dest.writeString(this.applicantReview);
        dest.writeInt(this.applicantRating);
        dest.writeString(this.applicantReviewImage);
        dest.writeParcelable(this.serviceInfo, flags);
        // writeValue tags each boxed value with its type. A bookStatus of 2 is written as an
        // Integer tag followed by 2, and a null as a null tag alone, which readValue turns back
        // into null.
        dest.writeValue(this.bookStatus);
        dest.writeValue(this.useTemplate);
        dest.writeString(this.assignedDate);
        dest.writeDouble(this.distance);
        dest.writeValue(this.quoteCount);
        dest.writeValue(this.ratesCount);
        dest.writeString(this.jobReference);
        dest.writeInt(this.read);
        dest.writeInt(this.mediaShareAllowed);
        dest.writeString(this.whySeeingThis);
        dest.writeString(this.whySeeingThisLink);
    }

    /**
     * Reads back in writeToParcel's order. Adjacent fields of the same type, such as read and
     * mediaShareAllowed, would not fail if swapped but would silently exchange their values.
     */
    protected ResponseItems(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.responseRate = in.readInt();
        this.offerCurrency = in.readString();
        this.offerAmount = in.readFloat();
        this.offerDescription = in.readString();
        this.acceptanceStatus = in.readString();
        this.responseDate = in.readString();
        this.acceptedDate = in.readString();
        // RequestInfo's class loader lets readParcelable find RequestInfo.CREATOR. serviceInfo
        // below is read the same way with its own loader.
        this.requestInfo = in.readParcelable(RequestInfo.class.getClassLoader());
        this.completionStatus = in.readString();
        this.userReview = in.readString();
        this.userRating = in.readInt();
        this.applicantReview = in.readString();
        this.applicantRating = in.readInt();
        this.applicantReviewImage = in.readString();
        this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
        // readValue returns Object, so the cast is needed. A different type at this position,
        // which a mismatched order would cause, throws ClassCastException here.
        this.bookStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.useTemplate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.assignedDate = in.readString();
        this.distance = in.readDouble();
        this.quoteCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.jobReference = in.readString();
        this.read = in.readInt();
        this.mediaShareAllowed = in.readInt();
        this.whySeeingThis =in.readString();
        this.whySeeingThisLink =in.readString();
    }

    /**
     * The platform looks up this field by name to rebuild ResponseItems from a parcel and to
     * allocate arrays of them.
     */
    public static final Parcelable.Creator<ResponseItems> CREATOR = new Parcelable.Creator<ResponseItems>() {
        @Override
        public ResponseItems createFromParcel(Parcel source) {
            return new ResponseItems(source);
        }

        @Override
        public ResponseItems[] newArray(int size) {
            return new ResponseItems[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
