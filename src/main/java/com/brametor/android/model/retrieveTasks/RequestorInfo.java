/*
 * Holds a user profile (identity, contact details, an about-me text, a rating, verification flags,
 * trust points, and nested review and service data) and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor share one fixed order: eight strings, then
 * ten ints, then the serialized ReviewInfo, then the ServiceInfo. Each value must be read back in
 * exactly the order it was written. CREATOR is the entry point Android uses to rebuild instances
 * from that stream.
 */
package com.brametor.android.model.retrieveTasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson fills instances through the setters and skips any JSON property that has no matching
 * field or setter, so extra server fields do not cause a failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestorInfo implements Parcelable {

    String href;
    String id;
    String avatarImage;
    /**
     * Declared among the strings but parcelled with the ints, right after aboutme; declaration
     * order here does not decide parcel order.
     */
    int rating;

    String username;
    String email;

    String mobileCountryId;
    String mobileNum;
    String aboutme;


    /**
     * Each flag is a plain int with no range check here, and a property absent from the JSON
     * leaves it at 0.
     */
    int emailVerified;
    int mobileVerified;
    int facebookVerified;
    int idVerified;
    int businessVerified;
    int proVerified;
    int googleVerified;
    /**
     * No relation between trustPoint and maxTrustPoint is enforced in this class; each is stored
     * exactly as received.
     */
    int trustPoint;
    int maxTrustPoint;


    /**
     * ReviewInfo is Serializable rather than Parcelable, so writeToParcel sends it through Java
     * serialization instead of Parcel fields.
     */
    ReviewInfo reviewInfo;
    ServiceInfo serviceInfo;


    public String getAboutme() {
        return aboutme;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }


    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public int getIdVerified() {
        return idVerified;
    }

    public void setIdVerified(int idVerified) {
        this.idVerified = idVerified;
    }

    public int getBusinessVerified() {
        return businessVerified;
    }

    public void setBusinessVerified(int businessVerified) {
        this.businessVerified = businessVerified;
    }

    public int getProVerified() {
        return proVerified;
    }

    public void setProVerified(int proVerified) {
        this.proVerified = proVerified;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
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

    public String getMobileCountryId() {
        return mobileCountryId;
    }

    public void setMobileCountryId(String mobileCountryId) {
        this.mobileCountryId = mobileCountryId;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public int getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(int emailVerified) {
        this.emailVerified = emailVerified;
    }

    public int getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(int mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public int getFacebookVerified() {
        return facebookVerified;
    }

    public void setFacebookVerified(int facebookVerified) {
        this.facebookVerified = facebookVerified;
    }

    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    public int getGoogleVerified() {
        return googleVerified;
    }

    public void setGoogleVerified(int googleVerified) {
        this.googleVerified = googleVerified;
    }

    public int getTrustPoint() {
        return trustPoint;
    }

    public void setTrustPoint(int trustPoint) {
        this.trustPoint = trustPoint;
    }

    public int getMaxTrustPoint() {
        return maxTrustPoint;
    }

    public void setMaxTrustPoint(int maxTrustPoint) {
        this.maxTrustPoint = maxTrustPoint;
    }



    /**
     * Nothing written here is a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means inserting it at the same position here and in RequestorInfo(Parcel);
     * otherwise every later read picks up the wrong value without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
        dest.writeString(this.email);
        dest.writeString(this.mobileCountryId);
        dest.writeString(this.mobileNum);
        dest.writeString(this.aboutme);

        dest.writeInt(this.rating);
        dest.writeInt(this.emailVerified);
        dest.writeInt(this.mobileVerified);
        dest.writeInt(this.facebookVerified);
        dest.writeInt(this.idVerified);
        dest.writeInt(this.businessVerified);
        dest.writeInt(this.proVerified);
        dest.writeInt(this.googleVerified);
        dest.writeInt(this.trustPoint);
        dest.writeInt(this.maxTrustPoint);
        // A null reviewInfo is written as null. A non-null one serializes its items list as well,
        // so every ReviewItems inside must also be Serializable, or the write fails with an
        // exception.
        dest.writeSerializable(reviewInfo);
        // Passes 0 instead of the caller's flags, so the nested ServiceInfo never receives write
        // flags, even when this object was written with some.
        dest.writeParcelable(this.serviceInfo, 0);
    }

    /**
     * Jackson needs this no-arg constructor before it calls the setters; ints start at 0 and
     * references at null until set.
     */
    public RequestorInfo() {
    }

    /**
     * Reads strings, ints, reviewInfo and serviceInfo in the same sequence writeToParcel wrote
     * them; for example, swapping any two int reads would silently exchange those two flags.
     */
    protected RequestorInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.avatarImage = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        this.mobileCountryId = in.readString();
        this.mobileNum = in.readString();
        this.aboutme = in.readString();

        this.rating = in.readInt();
        this.emailVerified = in.readInt();
        this.mobileVerified = in.readInt();
        this.facebookVerified = in.readInt();
        this.idVerified = in.readInt();
        this.businessVerified = in.readInt();
        this.proVerified = in.readInt();
        this.googleVerified = in.readInt();
        this.trustPoint = in.readInt();
        this.maxTrustPoint = in.readInt();
        // readSerializable returns a Serializable, so the result is cast back; a null that was
        // written comes back as null.
        this.reviewInfo = (ReviewInfo) in.readSerializable();
        // ServiceInfo's class loader lets the Parcel locate ServiceInfo.CREATOR; a null that was
        // written reads back as null.
        this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild single objects and arrays;
     * createFromParcel only delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<RequestorInfo> CREATOR = new Parcelable.Creator<RequestorInfo>() {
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
