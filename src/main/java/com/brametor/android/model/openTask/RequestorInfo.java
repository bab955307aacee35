/*
 * Holds the profile of the person behind a request: account identifiers, contact fields, trust
 * point figures and a set of Integer verification flags. Jackson maps each JSON key through the
 * annotated accessors. The Parcelable code writes and reads all sixteen fields in one order.
 * RequestInfo embeds one of these and parcels it with writeParcelable, so unparceling ends in
 * CREATOR here.
 */
package com.brametor.android.model.openTask;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Null fields are skipped on output and unrecognised keys are ignored on input. Output keys follow
 * this list.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "href",
        "id",
        "avatarImage",
        "username",
        "email",
        "mobileCountryId",
        "mobileNum",
        "trustPoint",
        "maxTrustPoint",
        "emailVerified",
        "mobileVerified",
        "facebookVerified",
        "googleVerified",
        "idVerified",
        "businessVerified",
        "proVerified"
})
public class RequestorInfo implements Parcelable {

    @JsonProperty("href")
    private String href;
    // A String here, unlike the Integer ids of RequestInfo and RequestImage, so it is parceled
    // with writeString rather than writeValue.
    @JsonProperty("id")
    private String id;
    @JsonProperty("avatarImage")
    private String avatarImage;
    @JsonProperty("username")
    private String username;
    @JsonProperty("email")
    private String email;
    @JsonProperty("mobileCountryId")
    private Integer mobileCountryId;
    @JsonProperty("mobileNum")
    private String mobileNum;
    // trustPoint and maxTrustPoint are plain Integers with no range check. The class stores
    // whatever JSON or a caller supplies, including null.
    @JsonProperty("trustPoint")
    private Integer trustPoint;
    @JsonProperty("maxTrustPoint")
    private Integer maxTrustPoint;
    // The verification fields are Integers, not booleans. The class neither checks nor interprets
    // their values and passes them through JSON and parcels unchanged.
    @JsonProperty("emailVerified")
    private Integer emailVerified;
    @JsonProperty("mobileVerified")
    private Integer mobileVerified;
    @JsonProperty("facebookVerified")
    private Integer facebookVerified;
    @JsonProperty("googleVerified")
    private Integer googleVerified;
    @JsonProperty("idVerified")
    private Integer idVerified;
    @JsonProperty("businessVerified")
    private Integer businessVerified;
    @JsonProperty("proVerified")
    private Integer proVerified;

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

    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    @JsonProperty("username")
    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    @JsonProperty("mobileCountryId")
    public Integer getMobileCountryId() {
        return mobileCountryId;
    }

    @JsonProperty("mobileCountryId")
    public void setMobileCountryId(Integer mobileCountryId) {
        this.mobileCountryId = mobileCountryId;
    }

    @JsonProperty("mobileNum")
    public String getMobileNum() {
        return mobileNum;
    }

    @JsonProperty("mobileNum")
    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    @JsonProperty("trustPoint")
    public Integer getTrustPoint() {
        return trustPoint;
    }

    @JsonProperty("trustPoint")
    public void setTrustPoint(Integer trustPoint) {
        this.trustPoint = trustPoint;
    }

    @JsonProperty("maxTrustPoint")
    public Integer getMaxTrustPoint() {
        return maxTrustPoint;
    }

    @JsonProperty("maxTrustPoint")
    public void setMaxTrustPoint(Integer maxTrustPoint) {
        this.maxTrustPoint = maxTrustPoint;
    }

    @JsonProperty("emailVerified")
    public Integer getEmailVerified() {
        return emailVerified;
    }

    @JsonProperty("emailVerified")
    public void setEmailVerified(Integer emailVerified) {
        this.emailVerified = emailVerified;
    }

    @JsonProperty("mobileVerified")
    public Integer getMobileVerified() {
        return mobileVerified;
    }

    @JsonProperty("mobileVerified")
    public void setMobileVerified(Integer mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    @JsonProperty("facebookVerified")
    public Integer getFacebookVerified() {
        return facebookVerified;
    }

    @JsonProperty("facebookVerified")
    public void setFacebookVerified(Integer facebookVerified) {
        this.facebookVerified = facebookVerified;
    }

    @JsonProperty("googleVerified")
    public Integer getGoogleVerified() {
        return googleVerified;
    }

    @JsonProperty("googleVerified")
    public void setGoogleVerified(Integer googleVerified) {
        this.googleVerified = googleVerified;
    }

    @JsonProperty("idVerified")
    public Integer getIdVerified() {
        return idVerified;
    }

    @JsonProperty("idVerified")
    public void setIdVerified(Integer idVerified) {
        this.idVerified = idVerified;
    }

    @JsonProperty("businessVerified")
    public Integer getBusinessVerified() {
        return businessVerified;
    }

    @JsonProperty("businessVerified")
    public void setBusinessVerified(Integer businessVerified) {
        this.businessVerified = businessVerified;
    }

    @JsonProperty("proVerified")
    public Integer getProVerified() {
        return proVerified;
    }

    @JsonProperty("proVerified")
    public void setProVerified(Integer proVerified) {
        this.proVerified = proVerified;
    }

    // Strings go through writeString and Integers through writeValue, which tags each value so
    // nulls are preserved. The order written here is the parcel format.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
        dest.writeString(this.email);
        // mobileCountryId sits between the email and mobileNum strings, so the reader must switch
        // from readString to readValue and back at the same positions.
        dest.writeValue(this.mobileCountryId);
        dest.writeString(this.mobileNum);
        dest.writeValue(this.trustPoint);
        dest.writeValue(this.maxTrustPoint);
        dest.writeValue(this.emailVerified);
        dest.writeValue(this.mobileVerified);
        dest.writeValue(this.facebookVerified);
        dest.writeValue(this.googleVerified);
        dest.writeValue(this.idVerified);
        dest.writeValue(this.businessVerified);
        // The last value written. A field appended after it must also be read last in the Parcel
        // constructor.
        dest.writeValue(this.proVerified);
    }

    // An explicit no-argument constructor for Jackson, required because the Parcel constructor
    // suppresses the implicit default.
    public RequestorInfo() {
    }

    // Must read back in writeToParcel's order and with the matching call: readString where
    // writeString was used and readValue where writeValue was used. Otherwise every later field
    // shifts.
    protected RequestorInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.avatarImage = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        // readValue returns Object, so each result is cast to Integer. A null written by
        // writeValue comes back as null.
        this.mobileCountryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobileNum = in.readString();
        this.trustPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxTrustPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        this.emailVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobileVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.facebookVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.googleVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.businessVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.proVerified = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    // Zero declares that the parceled fields hold no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    // Android finds this field by name when RequestInfo calls readParcelable. newArray supports
    // arrays of this type.
    public static final Creator<RequestorInfo> CREATOR = new Creator<RequestorInfo>() {
        @Override
        public RequestorInfo createFromParcel(Parcel source) {
            return new RequestorInfo(source);
        }

        @Override
        public RequestorInfo[] newArray(int size) {
            return new RequestorInfo[size];
        }
    };
}
