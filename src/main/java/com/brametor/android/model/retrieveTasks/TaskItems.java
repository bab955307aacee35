/*
 * Holds one task entry: identifiers, offer details, acceptance and completion states, reviews and
 * ratings, dates as strings, a distance, counters, link texts, and nested RequestInfo and
 * ServiceInfo objects. Jackson fills it from JSON, ignoring unknown properties, and TaskInfo
 * carries lists of it through a Parcel. writeToParcel and TaskItems(Parcel) share one field order
 * that differs from declaration order, so any new field must go at the same position in both.
 * TaskTypeComparator and TaskDateComparator sort these items by acceptanceStatus and by their
 * request's created date.
 */
package com.brametor.android.model.retrieveTasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskItems implements Parcelable {


    String href;
    String id;
    int responseRate;
    /**
     * Not part of the Parcel, so an item rebuilt by TaskItems(Parcel) always starts with false,
     * whatever the source object held.
     */
    boolean isSelected;
    String offerCurrency;
    /**
     * Held as text although its setter accepts a float; setOfferAmount converts the value.
     */
    String offerAmount;
    String offerDescription;
    int acceptanceStatus;
    int completionStatus;
    String userReview;
    int userRating;
    String applicantReview;
    int applicantRating;
    int requiredReportCard;
    /**
     * All three dates are raw strings; nothing in this class parses or validates them.
     */
    String assignedDate;
    String responseDate;
    String acceptedDate;
    /**
     * A primitive, so an absent value reads as 0.0 and cannot be told apart from a real zero
     * distance.
     */
    double distance;
    RequestInfo requestInfo;
    ServiceInfo serviceInfo;
    /**
     * Boxed, unlike the int counters below, so null can stand for a value that was not sent; the
     * Parcel code keeps that null by using writeValue and readValue.
     */
    Integer quoteCount;
    Integer ratesCount;
    Integer payoutCount;
    Integer bookStatus;
    Integer useTemplate;
    String jobReference;
    /**
     * These int flags and counters default to 0 when missing from the JSON.
     */
    int read;
    int mediaShareAllowed;
    int interestCount;
    int canResponse;
    String whySeeingThis;
    String whySeeingThisLink;


    public int getCanResponse() {
        return canResponse;
    }

    public void setCanResponse(int canResponse) {
        this.canResponse = canResponse;
    }

    public int getInterestCount() {
        return interestCount;
    }

    public void setInterestCount(int interestCount) {
        this.interestCount = interestCount;
    }

    public Integer getPayoutCount() {
        return payoutCount;
    }

    public void setPayoutCount(Integer payoutCount) {
        this.payoutCount = payoutCount;
    }

    public String getJobReference() {
        return jobReference;
    }

    public void setJobReference(String jobReference) {
        this.jobReference = jobReference;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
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

    public int getResponseRate() {
        return responseRate;
    }

    public void setResponseRate(int responseRate) {
        this.responseRate = responseRate;
    }


    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }


    public String getOfferAmount() {
        return offerAmount;
    }

    /**
     * Stores the float's String form, so 12.5f becomes "12.5" and 100f becomes "100.0". Values of
     * ten million or more switch to exponent form, so 10000000f is stored as "1.0E7".
     */
    public void setOfferAmount(float offerAmount) {
        this.offerAmount = String.valueOf(offerAmount);
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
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

    public String getAssignedDate() {
        return assignedDate;
    }

    public void setAssignedDate(String assignedDate) {
        this.assignedDate = assignedDate;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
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

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public int getApplicantRating() {
        return applicantRating;
    }

    public void setApplicantRating(int applicantRating) {
        this.applicantRating = applicantRating;
    }

    public int getRequiredReportCard() {
        return requiredReportCard;
    }

    public void setRequiredReportCard(int requiredReportCard) {
        this.requiredReportCard = requiredReportCard;
    }

    public String getOfferCurrency() {
        return offerCurrency;
    }

    public void setOfferCurrency(String offerCurrency) {
        this.offerCurrency = offerCurrency;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }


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

    public int getMediaShareAllowed() {
        return mediaShareAllowed;
    }

    public void setMediaShareAllowed(int mediaShareAllowed) {
        this.mediaShareAllowed = mediaShareAllowed;
    }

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

    /**
     * Nothing written here is a file descriptor, so 0 is reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 31 values in the order TaskItems(Parcel) reads them; isSelected is the only field
     * left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeInt(this.responseRate);
        dest.writeString(this.offerCurrency);
        dest.writeString(this.offerAmount);
        dest.writeString(this.offerDescription);
        dest.writeInt(this.acceptanceStatus);
        dest.writeInt(this.completionStatus);
        dest.writeString(this.userReview);
        dest.writeInt(this.userRating);
        dest.writeString(this.applicantReview);
        dest.writeInt(this.applicantRating);
        dest.writeInt(this.requiredReportCard);
        dest.writeString(this.assignedDate);
        dest.writeString(this.responseDate);
        dest.writeString(this.acceptedDate);
        // The only double in the stream; writeDouble and readDouble must stay at matching
        // positions, or every later value is read from the wrong bytes.
        dest.writeDouble(this.distance);
        // Nested objects receive the caller's flags; a null requestInfo or serviceInfo is written
        // as null and read back as null.
        dest.writeParcelable(this.requestInfo, flags);
        dest.writeParcelable(this.serviceInfo, flags);
        // writeValue tags each Integer with its type, so a null comes back as null, which writeInt
        // could not represent.
        dest.writeValue(this.quoteCount);
        dest.writeValue(this.ratesCount);
        dest.writeValue(this.payoutCount);
        dest.writeValue(this.bookStatus);
        dest.writeValue(this.useTemplate);
        dest.writeString(this.jobReference);
        dest.writeInt(this.read);
        dest.writeInt(this.mediaShareAllowed);
        dest.writeInt(this.interestCount);
        dest.writeInt(this.canResponse);
        dest.writeString(this.whySeeingThis);
        dest.writeString(this.whySeeingThisLink);
    }

    /**
     * Jackson needs this no-arg constructor; references start null and numbers at 0 until set.
     */
    public TaskItems() {
    }

    /**
     * Mirrors writeToParcel value by value. The class loaders of RequestInfo and ServiceInfo let
     * the Parcel find their CREATOR fields for the nested objects.
     */
    protected TaskItems(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.responseRate = in.readInt();
        this.offerCurrency = in.readString();
        this.offerAmount = in.readString();
        this.offerDescription = in.readString();
        this.acceptanceStatus = in.readInt();
        this.completionStatus = in.readInt();
        this.userReview = in.readString();
        this.userRating = in.readInt();
        this.applicantReview = in.readString();
        this.applicantRating = in.readInt();
        this.requiredReportCard = in.readInt();
        this.assignedDate = in.readString();
        this.responseDate = in.readString();
        this.acceptedDate = in.readString();
        this.distance = in.readDouble();
        this.requestInfo = in.readParcelable(RequestInfo.class.getClassLoader());
        this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
        // readValue returns Object, so each result is cast back to Integer; a null that was
        // written stays null.
        this.quoteCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.payoutCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bookStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.useTemplate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.jobReference = in.readString();
        this.read = in.readInt();
        this.mediaShareAllowed = in.readInt();
        this.interestCount = in.readInt();
        this.canResponse = in.readInt();
        this.whySeeingThis = in.readString();
        this.whySeeingThisLink = in.readString();
    }

    /**
     * TaskInfo's createTypedArrayList and Android itself call this to rebuild single items and
     * item arrays from a Parcel.
     */
    public static final Parcelable.Creator<TaskItems> CREATOR = new Parcelable.Creator<TaskItems>() {
        @Override
        public TaskItems createFromParcel(Parcel source) {
            return new TaskItems(source);
        }

        @Override
        public TaskItems[] newArray(int size) {
            return new TaskItems[size];
        }
    };
}
