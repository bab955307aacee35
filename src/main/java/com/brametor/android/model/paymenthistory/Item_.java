/*
 * Holds one record made of strings, nullable Integer counts and ratings, a primitive float amount,
 * a nested ServiceInfo and a read marker. Jackson fills it from JSON through the annotated
 * setters, ignores keys it does not know, and omits null fields when writing it back out. As a
 * Parcelable it writes its sixteen fields in declaration order, nesting the ServiceInfo as its own
 * parcelable. The Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.brametor.android.model.paymenthistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "responseRate",
        "offerCurrency",
        "offerAmount",
        "offerDescription",
        "acceptanceStatus",
        "completionStatus",
        "responseDate",
        "acceptedDate",
        "userReview",
        "userRating",
        "applicantReview",
        "applicantRating",
        "serviceInfo",
        "read"
})
public class Item_ implements Parcelable {

    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private String id;
    @JsonProperty("responseRate")
    private Integer responseRate;
    @JsonProperty("offerCurrency")
    private String offerCurrency;
    // offerAmount is the only primitive field here, so a key absent from the JSON leaves it at
    // 0.0f, and it can never be null.
    @JsonProperty("offerAmount")
    private float offerAmount;
    @JsonProperty("offerDescription")
    private String offerDescription;
    // Statuses and dates are kept as the raw strings received; nothing in this class parses or
    // checks them.
    @JsonProperty("acceptanceStatus")
    private String acceptanceStatus;
    @JsonProperty("completionStatus")
    private String completionStatus;
    @JsonProperty("responseDate")
    private String responseDate;
    @JsonProperty("acceptedDate")
    private String acceptedDate;
    @JsonProperty("userReview")
    private String userReview;
    @JsonProperty("userRating")
    private Integer userRating;
    @JsonProperty("applicantReview")
    private String applicantReview;
    @JsonProperty("applicantRating")
    private Integer applicantRating;
    // Jackson maps the nested serviceInfo JSON object into a ServiceInfo instance, or leaves this
    // null when the key is absent.
    @JsonProperty("serviceInfo")
    private ServiceInfo serviceInfo;
    // read is an Integer rather than a boolean, so it holds whatever number the JSON carries, or
    // null when the key is absent.
    @JsonProperty("read")
    private Integer read;

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("responseRate")
    public Integer getResponseRate() {
        return responseRate;
    }

    @JsonProperty("responseRate")
    public void setResponseRate(Integer responseRate) {
        this.responseRate = responseRate;
    }

    @JsonProperty("offerCurrency")
    public String getOfferCurrency() {
        return offerCurrency;
    }

    @JsonProperty("offerCurrency")
    public void setOfferCurrency(String offerCurrency) {
        this.offerCurrency = offerCurrency;
    }

    @JsonProperty("offerAmount")
    public float getOfferAmount() {
        return offerAmount;
    }

    @JsonProperty("offerAmount")
    public void setOfferAmount(float offerAmount) {
        this.offerAmount = offerAmount;
    }

    @JsonProperty("offerDescription")
    public String getOfferDescription() {
        return offerDescription;
    }

    @JsonProperty("offerDescription")
    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    @JsonProperty("acceptanceStatus")
    public String getAcceptanceStatus() {
        return acceptanceStatus;
    }

    @JsonProperty("acceptanceStatus")
    public void setAcceptanceStatus(String acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
    }

    @JsonProperty("completionStatus")
    public String getCompletionStatus() {
        return completionStatus;
    }

    @JsonProperty("completionStatus")
    public void setCompletionStatus(String completionStatus) {
        this.completionStatus = completionStatus;
    }

    @JsonProperty("responseDate")
    public String getResponseDate() {
        return responseDate;
    }

    @JsonProperty("responseDate")
    public void setResponseDate(String responseDate) {
        this.responseDate = responseDate;
    }

    @JsonProperty("acceptedDate")
    public String getAcceptedDate() {
        return acceptedDate;
    }

    @JsonProperty("acceptedDate")
    public void setAcceptedDate(String acceptedDate) {
        this.acceptedDate = acceptedDate;
    }

    @JsonProperty("userReview")
    public String getUserReview() {
        return userReview;
    }

    @JsonProperty("userReview")
    public void setUserReview(String userReview) {
        this.userReview = userReview;
    }

    @JsonProperty("userRating")
    public Integer getUserRating() {
        return userRating;
    }

    @JsonProperty("userRating")
    public void setUserRating(Integer userRating) {
        this.userRating = userRating;
    }

    @JsonProperty("applicantReview")
    public String getApplicantReview() {
        return applicantReview;
    }

    @JsonProperty("applicantReview")
    public void setApplicantReview(String applicantReview) {
        this.applicantReview = applicantReview;
    }

    @JsonProperty("applicantRating")
    public Integer getApplicantRating() {
        return applicantRating;
    }

    @JsonProperty("applicantRating")
    public void setApplicantRating(Integer applicantRating) {
        this.applicantRating = applicantRating;
    }

    @JsonProperty("serviceInfo")
    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    @JsonProperty("serviceInfo")
    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    @JsonProperty("read")
    public Integer getRead() {
        return read;
    }

    @JsonProperty("read")
    public void setRead(Integer read) {
        this.read = read;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format. The Parcel constructor must read in this
        // exact sequence, so a new field has to be added at the same position on both sides.
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeValue(this.responseRate);
        dest.writeString(this.offerCurrency);
        // writeValue autoboxes the float to a Float and writes it with a type tag, so the reader
        // receives a Float object.
        dest.writeValue(this.offerAmount);
        dest.writeString(this.offerDescription);
        dest.writeString(this.acceptanceStatus);
        dest.writeString(this.completionStatus);
        dest.writeString(this.responseDate);
        dest.writeString(this.acceptedDate);
        dest.writeString(this.userReview);
        dest.writeValue(this.userRating);
        dest.writeString(this.applicantReview);
        dest.writeValue(this.applicantRating);
        // writeParcelable records the object's class name before its contents, or a null marker
        // when serviceInfo is null, so that the reader can locate the matching CREATOR.
        dest.writeParcelable(this.serviceInfo, flags);
        dest.writeValue(this.read);
    }

    public Item_() {
    }

    // Mirror of writeToParcel: strings come back through readString and boxed numbers through
    // readValue, each in the position where it was written.
    protected Item_(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.responseRate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offerCurrency = in.readString();
        // The Float read back is unboxed into the primitive field; writeValue stored a boxed,
        // non-null Float for this position, so the unboxing always has a value to take.
        this.offerAmount = (Float) in.readValue(float.class.getClassLoader());
        this.offerDescription = in.readString();
        this.acceptanceStatus = in.readString();
        this.completionStatus = in.readString();
        this.responseDate = in.readString();
        this.acceptedDate = in.readString();
        this.userReview = in.readString();
        this.userRating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.applicantReview = in.readString();
        this.applicantRating = (Integer) in.readValue(Integer.class.getClassLoader());
        // readParcelable uses the given class loader to resolve the class name written by
        // writeParcelable, and it returns null when a null marker was written.
        this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
        this.read = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    // The framework looks up this CREATOR to rebuild Item_ objects, and arrays of them, from a
    // Parcel.
    public static final Parcelable.Creator<Item_> CREATOR = new Parcelable.Creator<Item_>() {
        @Override
        public Item_ createFromParcel(Parcel source) {
            return new Item_(source);
        }

        @Override
        public Item_[] newArray(int size) {
            return new Item_[size];
        }
    };
}
