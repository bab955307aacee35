/*
 * Carries one response entry: offer amount and currency, statuses, dates, reviews, ratings, and
 * nested service and user details. It works both as a Jackson bean read from and written to JSON
 * and as a Parcelable passed through Android Parcels. Because a Parcel is a flat stream with no
 * field names, the Parcel constructor must read back exactly the fields writeToParcel wrote, in
 * the same order and with matching calls. CREATOR is the entry point Android uses to rebuild an
 * Item, and fields left null are omitted when written to JSON.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The listed order fixes the key order when serializing, and unknown keys are skipped when
 * reading.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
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
        "read",
        "userInfo"
})
public class Item implements Parcelable {

    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("responseRate")
    private Integer responseRate;
    @JsonProperty("offerCurrency")
    private Integer offerCurrency;
    // Unlike the other numbers this is a primitive, so it defaults to 0 when the JSON has no
    // offerAmount and is always written to JSON, since NON_NULL never omits it.
    @JsonProperty("offerAmount")
    private float offerAmount;
    @JsonProperty("offerDescription")
    private String offerDescription;
    @JsonProperty("acceptanceStatus")
    private Integer acceptanceStatus;
    @JsonProperty("completionStatus")
    private Integer completionStatus;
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
    @JsonProperty("serviceInfo")
    private ServiceInfo serviceInfo;
    @JsonProperty("read")
    private Integer read;
    // The JSON mapping for userInfo rests on this field annotation alone, because its getter and
    // setter below carry no annotation.
    @JsonProperty("userInfo")
    private UserInfo_ userInfo;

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

    @JsonProperty("responseRate")
    public Integer getResponseRate() {
        return responseRate;
    }

    @JsonProperty("responseRate")
    public void setResponseRate(Integer responseRate) {
        this.responseRate = responseRate;
    }

    @JsonProperty("offerCurrency")
    public Integer getOfferCurrency() {
        return offerCurrency;
    }

    @JsonProperty("offerCurrency")
    public void setOfferCurrency(Integer offerCurrency) {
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
    public Integer getAcceptanceStatus() {
        return acceptanceStatus;
    }

    @JsonProperty("acceptanceStatus")
    public void setAcceptanceStatus(Integer acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
    }

    @JsonProperty("completionStatus")
    public Integer getCompletionStatus() {
        return completionStatus;
    }

    @JsonProperty("completionStatus")
    public void setCompletionStatus(Integer completionStatus) {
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

    public UserInfo_ getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo_ userInfo) {
        this.userInfo = userInfo;
    }

    // Returns 0 because no field holds a file descriptor.
    @Override
    public int describeContents() { return 0; }

    // Strings go through writeString, boxed numbers through writeValue so that a null Integer
    // stays null, and nested objects through writeParcelable with the same flags. A new field has
    // to be added here and in Item(Parcel) at the same position.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeValue(this.id);
        dest.writeValue(this.responseRate);
        dest.writeValue(this.offerCurrency);
        // The primitive offerAmount is boxed to Float here, so the constructor reads it back with
        // readValue and unboxes it.
        dest.writeValue(this.offerAmount);
        dest.writeString(this.offerDescription);
        dest.writeValue(this.acceptanceStatus);
        dest.writeValue(this.completionStatus);
        dest.writeString(this.responseDate);
        dest.writeString(this.acceptedDate);
        dest.writeString(this.userReview);
        dest.writeValue(this.userRating);
        dest.writeString(this.applicantReview);
        dest.writeValue(this.applicantRating);
        // writeParcelable records the class name ahead of the data, or a null marker, so
        // readParcelable can later return null when serviceInfo was absent.
        dest.writeParcelable(this.serviceInfo, flags);
        dest.writeValue(this.read);
        dest.writeParcelable(this.userInfo, flags);
    }

    // Jackson builds an Item through this no-argument constructor and then fills it through the
    // setters or fields.
    public Item() {
    }

    // Reads each value in the order writeToParcel wrote it, and the class loaders passed in let
    // the Parcel resolve the stored types.
    protected Item(Parcel in) {
        this.href = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.responseRate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offerCurrency = (Integer) in.readValue(Integer.class.getClassLoader());
        // The cast unboxes the Float read back, and writeToParcel always writes a value here
        // because the field is a primitive.
        this.offerAmount = (float) in.readValue(Float.class.getClassLoader());
        this.offerDescription = in.readString();
        this.acceptanceStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.completionStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.responseDate = in.readString();
        this.acceptedDate = in.readString();
        this.userReview = in.readString();
        this.userRating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.applicantReview = in.readString();
        this.applicantRating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
        this.read = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userInfo = in.readParcelable(UserInfo_.class.getClassLoader());
    }

    // Android looks up this static field by the name CREATOR to rebuild Items, either one at a
    // time from a Parcel or as arrays sized for a list of them.
    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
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
