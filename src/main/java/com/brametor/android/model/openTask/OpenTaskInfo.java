/*
 * Holds one open-task record that Jackson binds from and to JSON and that Android passes between
 * components as a Parcelable. It carries a nested RequestInfo, which in turn carries RequestorInfo
 * and RequestImage entries, each parceled through its own writeToParcel and CREATOR. JSON goes
 * through the annotated getters and setters, while the parcel path reads and writes the private
 * fields directly in a single order. The two paths are independent, so a field added to one must
 * be added to the other by hand.
 */
package com.brametor.android.model.openTask;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * When writing JSON, null fields are left out. When reading, keys with no matching property are
 * dropped instead of raising an error. The order list sets the key order of written JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "href",
        "id",
        "responseRate",  //Integer
        "offerCurrency",
        "offerAmount",
        "offerDescription",
        "acceptanceStatus",  //Integer
        "completionStatus",  //Integer
        "userReview",
        "userRating",  //Integer
        "applicantReview",
        "applicantRating",  //Integer
        "assignedDate",
        "responseDate",
        "acceptedDate",
        "requestInfo"
})
public class OpenTaskInfo implements Parcelable {

    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private String id;
    @JsonProperty("responseRate")
    private Integer responseRate;
    @JsonProperty("offerCurrency")
    private Integer offerCurrency;
    // Primitive, so it is never null and a new instance holds 0.0. Because NON_NULL only drops
    // nulls, serialized JSON always contains offerAmount.
    @JsonProperty("offerAmount")
    private float offerAmount;

    @JsonProperty("offerDescription")
    private String offerDescription;
    @JsonProperty("acceptanceStatus")
    private Integer acceptanceStatus;
    @JsonProperty("completionStatus")
    private Integer completionStatus;
    @JsonProperty("userReview")
    private String userReview;
    @JsonProperty("userRating")
    private Integer userRating;
    @JsonProperty("applicantReview")
    private String applicantReview;
    @JsonProperty("applicantRating")
    private Integer applicantRating;
    @JsonProperty("assignedDate")
    private String assignedDate;
    @JsonProperty("responseDate")
    private String responseDate;
    @JsonProperty("acceptedDate")
    private String acceptedDate;
    @JsonProperty("requestInfo")
    private RequestInfo requestInfo;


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

    // Hidden from Jackson so that the JSON property offerAmount binds only through
    // setOfferAmountFromJson. The Integer is unboxed and widened to float, so a null argument
    // throws NullPointerException. Integers above 2^24 lose precision; for example, 16777217 is
    // stored as 16777216.
    @JsonIgnore
    public void setOfferAmount(Integer offerAmount) {
        this.offerAmount = offerAmount;
    }

    // Jackson can call this private method because of its annotation. A JSON null becomes 0f, so
    // the primitive field never has to take null. For example, {"offerAmount":null} yields 0.0 and
    // {"offerAmount":12.5} yields 12.5.
    @JsonProperty("offerAmount")
    private void setOfferAmountFromJson(Float offerAmount) {
        this.offerAmount = offerAmount != null ? offerAmount : 0f;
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

    @JsonProperty("assignedDate")
    public String getAssignedDate() {
        return assignedDate;
    }

    @JsonProperty("assignedDate")
    public void setAssignedDate(String assignedDate) {
        this.assignedDate = assignedDate;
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


    @JsonProperty("requestInfo")
    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    @JsonProperty("requestInfo")
    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }




    // Parcel data carries no field names, so the sequence of writes here is the format. The Parcel
    // constructor must read the same fields in the same order with the matching read call, and any
    // reordering shifts every later field. Boxed numbers use writeValue, which writes a type tag
    // before the value, so a null Integer comes back as null.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeValue(this.responseRate);
        dest.writeValue(this.offerCurrency);
        // The primitive is boxed to Float here, so this position always holds a tagged, non-null
        // Float.
        dest.writeValue(this.offerAmount);

        dest.writeString(this.offerDescription);
        dest.writeValue(this.acceptanceStatus);
        dest.writeValue(this.completionStatus);
        dest.writeString(this.userReview);
        dest.writeValue(this.userRating);
        dest.writeString(this.applicantReview);
        dest.writeValue(this.applicantRating);
        dest.writeString(this.assignedDate);
        dest.writeString(this.responseDate);
        dest.writeString(this.acceptedDate);
        // Writes the nested object's class name followed by its own writeToParcel output. A null
        // requestInfo is written as a null marker and reads back as null.
        dest.writeParcelable(this.requestInfo, flags);
    }

    // Declared explicitly because the Parcel constructor removes the implicit default one. Jackson
    // uses a no-argument constructor to create the instance before calling setters.
    public OpenTaskInfo() {
    }

    // Called only through CREATOR. Each read must mirror writeToParcel in position and in read
    // type.
    protected OpenTaskInfo(Parcel in){
        this.href = in.readString();
        this.id = in.readString();
        this.responseRate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offerCurrency = (Integer) in.readValue(Integer.class.getClassLoader());
        // The cast result is unboxed into the primitive field. writeToParcel always puts a
        // non-null Float at this position, so the unboxing does not meet null.
        this.offerAmount = (Float) in.readValue(float.class.getClassLoader());

        this.offerDescription = in.readString();
        this.acceptanceStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.completionStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userReview = in.readString();
        this.userRating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.applicantReview = in.readString();
        this.applicantRating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.assignedDate = in.readString();
        this.responseDate = in.readString();
        this.acceptedDate = in.readString();
        // The class loader lets Parcel resolve the RequestInfo class name that writeParcelable
        // recorded.
        this.requestInfo = in.readParcelable(RequestInfo.class.getClassLoader());
    }

    // Zero declares that the parceled contents hold no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    // Android looks up this static field by name when unparceling an OpenTaskInfo. newArray backs
    // creation of typed arrays.
    public static final Creator<OpenTaskInfo> CREATOR = new Creator<OpenTaskInfo>() {
        @Override
        public OpenTaskInfo createFromParcel(Parcel source) {
            return new OpenTaskInfo(source);
        }

        @Override
        public OpenTaskInfo[] newArray(int size) {
            return new OpenTaskInfo[size];
        }
    };
}
