/*
 * Carries one account's profile, parsed from JSON by Jackson and passed between Android components
 * as a Parcelable. Jackson fills the private fields by their @JsonProperty names and skips unknown
 * keys. Absent keys stay null, except the one primitive int, which becomes 0. On output Jackson
 * leaves out null fields and writes the rest in the listed order. writeToParcel and the protected
 * Parcel constructor are a matched pair that write and read the same fields in the same order, and
 * the nested service and review objects travel through their own Parcelable code. The getters and
 * setters only store and return fields, with no checks or conversions.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown JSON keys are skipped, so extra keys in a response do not make deserialization throw.
 * NON_NULL keeps unset wrapper fields out of serialized output, while unreadSupportMessage, being
 * a primitive, is always written. The property order affects only the order of serialized output,
 * not parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "avatarImage",
        "username",
        "email",
        "preferredCurrency",
        "mobileCountryId",
        "fbName",
        "facebookVerified",
        "mobileVerified",
        "emailVerified",
        "googleVerified",
        "idVerified",
        "selfieVerified",
        "businessVerified",
        "trainingCertified",
        "groomingCertified",
        "vetCertified",
        "examCertified",
        "parentAuthorisation",
        "proVerified",
        "rating",
        "mobileNum",
        "referralCode",
        "credits",
        "subscriptionDate",
        "expireDate",
        "paymentReference",
        "isActive",
        "gender",
        "aboutMe",
        "lastLoginDate",
        "createdDate",
        "trustPoint",
        "maxTrustPoint",
        "serviceInfo",
        "reviewInfo",
        "requestCount",
        "aboutMe",
        "unreadSupportMessage"
})
public class AccountInfo implements Parcelable {
    // Android calls this creator to rebuild instances when a Parcel is unmarshalled, such as from
    // an Intent extra or a Bundle. It delegates to the protected Parcel constructor, which must
    // stay in step with writeToParcel.
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            // Returns an array of the requested length filled with nulls, as the Parcelable
            // contract expects for typed arrays.
            return new AccountInfo[size];
        }
    };
    // The fields are private, but @JsonProperty lets Jackson read and write them directly. The
    // plain setters below use the same property names, so both routes reach one property.
    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private String id;
    @JsonProperty("avatarImage")
    private String avatarImage;
    @JsonProperty("username")
    private String username;
    @JsonProperty("email")
    private String email;
    // Numeric fields use Integer rather than int, so a missing or null JSON value stays null
    // instead of becoming 0. For the same reason they are parcelled with writeValue, which can
    // carry null.
    @JsonProperty("preferredCurrency")
    private Integer preferredCurrency;
    @JsonProperty("mobileCountryId")
    private Integer mobileCountryId;
    @JsonProperty("fbName")
    private String fbName;
    // The verification and certification flags are kept as raw Integers, and nothing in this class
    // interprets their values.
    @JsonProperty("facebookVerified")
    private Integer facebookVerified;
    @JsonProperty("mobileVerified")
    private Integer mobileVerified;
    @JsonProperty("emailVerified")
    private Integer emailVerified;
    @JsonProperty("googleVerified")
    private Integer googleVerified;
    @JsonProperty("idVerified")
    private Integer idVerified;
    @JsonProperty("selfieVerified")
    private Integer selfieVerified;
    @JsonProperty("businessVerified")
    private Integer businessVerified;
    @JsonProperty("trainingCertified")
    private Integer trainingCertified;
    @JsonProperty("groomingCertified")
    private Integer groomingCertified;
    @JsonProperty("vetCertified")
    private Integer vetCertified;
    @JsonProperty("examCertified")
    private Integer examCertified;
    @JsonProperty("proVerified")
    private Integer proVerified;
    @JsonProperty("parentAuthorisation")
    private Integer parentAuthorisation;
    @JsonProperty("rating")
    private Integer rating;
    @JsonProperty("mobileNum")
    private String mobileNum;
    @JsonProperty("referralCode")
    private String referralCode;
    @JsonProperty("credits")
    private Integer credits;
    // Dates are kept as the raw strings from JSON, with no parsing or format check here.
    @JsonProperty("subscriptionDate")
    private String subscriptionDate;
    @JsonProperty("expireDate")
    private String expireDate;
    @JsonProperty("paymentReference")
    private String paymentReference;
    @JsonProperty("isActive")
    private Integer isActive;
    @JsonProperty("gender")
    private Integer gender;
    @JsonProperty("aboutMe")
    private String aboutMe;
    @JsonProperty("lastLoginDate")
    private String lastLoginDate;
    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("trustPoint")
    private Integer trustPoint;
    // Stored independently of trustPoint; nothing here keeps trustPoint at or below this value.
    @JsonProperty("maxTrustPoint")
    private Integer maxTrustPoint;
    // Jackson deserializes the nested objects into their own types. They must also be Parcelable,
    // because writeToParcel passes them to writeParcelable.
    @JsonProperty("serviceInfo")
    private ServiceInfo serviceInfo;
    @JsonProperty("reviewInfo")
    private ReviewInfo reviewInfo;
    // Held as a string rather than a number, so any numeric use needs parsing by the caller.
    @JsonProperty("requestCount")
    private String requestCount;

    // A primitive int, so a missing JSON value yields 0 and NON_NULL never omits it from output.
    // It is parcelled with writeInt and readInt, not writeValue and readValue.
    @JsonProperty("unreadSupportMessage")
    private int unreadSupportMessage;

    // Returns null when the JSON or the parcel carried no review object.
    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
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

    public String getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getPreferredCurrency() {
        return preferredCurrency;
    }

    public void setPreferredCurrency(Integer preferredCurrency) {
        this.preferredCurrency = preferredCurrency;
    }

    public Integer getMobileCountryId() {
        return mobileCountryId;
    }

    public void setMobileCountryId(Integer mobileCountryId) {
        this.mobileCountryId = mobileCountryId;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public Integer getFacebookVerified() {
        return facebookVerified;
    }

    public void setFacebookVerified(Integer facebookVerified) {
        this.facebookVerified = facebookVerified;
    }

    public Integer getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(Integer mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public Integer getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(Integer emailVerified) {
        this.emailVerified = emailVerified;
    }

    public Integer getGoogleVerified() {
        return googleVerified;
    }

    public void setGoogleVerified(Integer googleVerified) {
        this.googleVerified = googleVerified;
    }

    public Integer getIdVerified() {
        return idVerified;
    }

    public void setIdVerified(Integer idVerified) {
        this.idVerified = idVerified;
    }

    public Integer getSelfieVerified() {
        return selfieVerified;
    }

    public void setSelfieVerified(Integer selfieVerified) {
        this.selfieVerified = selfieVerified;
    }

    public Integer getBusinessVerified() {
        return businessVerified;
    }

    public void setBusinessVerified(Integer businessVerified) {
        this.businessVerified = businessVerified;
    }

    public Integer getTrainingCertified() {
        return trainingCertified;
    }

    public void setTrainingCertified(Integer trainingCertified) {
        this.trainingCertified = trainingCertified;
    }

    public Integer getGroomingCertified() {
        return groomingCertified;
    }

    public void setGroomingCertified(Integer groomingCertified) {
        this.groomingCertified = groomingCertified;
    }

    public Integer getVetCertified() {
        return vetCertified;
    }

    public void setVetCertified(Integer vetCertified) {
        this.vetCertified = vetCertified;
    }

    public Integer getExamCertified() {
        return examCertified;
    }

    public void setExamCertified(Integer examCertified) {
        this.examCertified = examCertified;
    }

    public Integer getProVerified() {
        return proVerified;
    }

    public void setProVerified(Integer proVerified) {
        this.proVerified = proVerified;
    }

    public Integer getParentAuthorisation() {
        return parentAuthorisation;
    }

    public void setParentAuthorisation(Integer parentAuthorisation) {
        this.parentAuthorisation = parentAuthorisation;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public Integer getCredits() {
        return credits;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
    }

    public String getSubscriptionDate() {
        return subscriptionDate;
    }

    public void setSubscriptionDate(String subscriptionDate) {
        this.subscriptionDate = subscriptionDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getTrustPoint() {
        return trustPoint;
    }

    public void setTrustPoint(Integer trustPoint) {
        this.trustPoint = trustPoint;
    }

    public Integer getMaxTrustPoint() {
        return maxTrustPoint;
    }

    public void setMaxTrustPoint(Integer maxTrustPoint) {
        this.maxTrustPoint = maxTrustPoint;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(String requestCount) {
        this.requestCount = requestCount;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    // Returns 0 when the JSON left out this key, since the field cannot be null.
    public int getUnreadSupportMessage() {
        return unreadSupportMessage;
    }

    public void setUnreadSupportMessage(int unreadSupportMessage) {
        this.unreadSupportMessage = unreadSupportMessage;
    }

    // Returns 0 because no field holds a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }

    // Writes every field in a fixed order that the Parcel constructor reads back exactly. A Parcel
    // carries no field names, so adding, removing or reordering a write here without the same
    // change there shifts every later read onto the wrong value. Strings go through writeString
    // and Integers through writeValue, and both accept null.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
        dest.writeString(this.email);
        // writeValue records a type tag before the value, so a null Integer comes back as null,
        // and the matching read casts the result back to Integer.
        dest.writeValue(this.preferredCurrency);
        dest.writeValue(this.mobileCountryId);
        dest.writeString(this.fbName);
        dest.writeValue(this.facebookVerified);
        dest.writeValue(this.mobileVerified);
        dest.writeValue(this.emailVerified);
        dest.writeValue(this.googleVerified);
        dest.writeValue(this.idVerified);
        dest.writeValue(this.selfieVerified);
        dest.writeValue(this.businessVerified);
        dest.writeValue(this.trainingCertified);
        dest.writeValue(this.groomingCertified);
        dest.writeValue(this.vetCertified);
        dest.writeValue(this.examCertified);
        dest.writeValue(this.proVerified);
        dest.writeValue(this.parentAuthorisation);
        dest.writeValue(this.rating);
        dest.writeString(this.mobileNum);
        dest.writeString(this.referralCode);
        dest.writeValue(this.credits);
        dest.writeString(this.subscriptionDate);
        dest.writeString(this.expireDate);
        dest.writeString(this.paymentReference);
        dest.writeValue(this.isActive);
        dest.writeValue(this.gender);
        dest.writeString(this.aboutMe);
        dest.writeString(this.lastLoginDate);
        dest.writeString(this.createdDate);
        dest.writeValue(this.trustPoint);
        dest.writeValue(this.maxTrustPoint);
        // The nested objects are written with the caller's flags. Either may be null, which
        // writeParcelable records and readParcelable returns as null.
        dest.writeParcelable(this.serviceInfo, flags);
        dest.writeParcelable(this.reviewInfo, flags);
        dest.writeString(this.requestCount);
        // Written last as a plain int, so the reader must consume it last with readInt.
        dest.writeInt(unreadSupportMessage);
    }

    // No-arg constructor that Jackson uses to create an instance before filling fields; everything
    // starts null except unreadSupportMessage at 0.
    public AccountInfo() {
    }

    // Reached only through CREATOR, and each read must match the type and position of its write.
    // For example, the sixth read takes preferredCurrency because writeToParcel writes five
    // strings (href, id, avatarImage, username, email) before it.
    protected AccountInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.avatarImage = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        // The Integer class loader lets readValue resolve the boxed type. A null written by
        // writeValue is read back as null, and casting null to Integer yields null.
        this.preferredCurrency = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobileCountryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fbName = in.readString();
        this.facebookVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobileVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.emailVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.googleVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.selfieVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.businessVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.trainingCertified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.groomingCertified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vetCertified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.examCertified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.proVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.parentAuthorisation = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobileNum = in.readString();
        this.referralCode = in.readString();
        this.credits = (Integer) in.readValue(Integer.class.getClassLoader());
        this.subscriptionDate = in.readString();
        this.expireDate = in.readString();
        this.paymentReference = in.readString();
        this.isActive = (Integer) in.readValue(Integer.class.getClassLoader());
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.aboutMe = in.readString();
        this.lastLoginDate = in.readString();
        this.createdDate = in.readString();
        this.trustPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxTrustPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        // The nested types' class loaders let readParcelable locate their CREATOR fields.
        this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
        this.reviewInfo = in.readParcelable(ReviewInfo.class.getClassLoader());
        this.requestCount = in.readString();
        this.unreadSupportMessage = in.readInt();
    }
}
