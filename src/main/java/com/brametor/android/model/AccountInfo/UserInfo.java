/*
 * Holds one user account record. Jackson fills it from JSON through the field and accessor
 * annotations, and Android moves it between components by flattening it into a Parcel and
 * rebuilding it through CREATOR. writeToParcel and the Parcel constructor share one implicit
 * contract, which is the field sequence; nothing else links them. Every value except
 * parentAuthorisation is kept as raw text, so the verification flags, trust points and names stay
 * exactly as received, and the class neither parses nor checks them. The getters and setters only
 * read and replace fields, so an instance stays mutable after it is built.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Null fields are left out when this object is written to JSON. Keys the class does not declare
 * are skipped instead of failing deserialization. The order list only fixes the order of JSON
 * output keys and has nothing to do with the Parcel layout, where proVerified comes before
 * parentAuthorisation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "href",
        "id",
        "avatarImage",
        "username",
        "email",
        "trustPoint",
        "fbName",
        "facebookVerified",
        "mobileVerified",
        "emailVerified",
        "gpEmail",
        "googleVerified",
        "idVerified",
        "businessVerified",
        "thirdPartyVerified",
        "trainingCertified",
        "groomingCertified",
        "vetCertified",
        "examCertified",
        "parentAuthorisation",
        "proVerified",
        "maxTrustPoint"
})
public class UserInfo implements Parcelable
{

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
    // Stored as text like its neighbours. Anything numeric done with it needs the caller to parse
    // it and handle null or non-numeric values, since nothing in this class converts it.
    @JsonProperty("trustPoint")
    private String trustPoint;
    @JsonProperty("fbName")
    private String fbName;
    @JsonProperty("facebookVerified")
    private String facebookVerified;
    @JsonProperty("mobileVerified")
    private String mobileVerified;
    @JsonProperty("emailVerified")
    private String emailVerified;
    @JsonProperty("gpEmail")
    private String gpEmail;
    @JsonProperty("googleVerified")
    private String googleVerified;
    @JsonProperty("idVerified")
    private String idVerified;
    @JsonProperty("businessVerified")
    private String businessVerified;
    @JsonProperty("thirdPartyVerified")
    private String thirdPartyVerified;
    @JsonProperty("trainingCertified")
    private String trainingCertified;
    @JsonProperty("groomingCertified")
    private String groomingCertified;
    @JsonProperty("vetCertified")
    private String vetCertified;
    @JsonProperty("examCertified")
    private String examCertified;
    @JsonProperty("proVerified")
    private String proVerified;
    // This is the only non-text field. Because it is an Integer wrapper, it stays null when the
    // key is absent rather than defaulting to 0, and that null also survives the Parcel round
    // trip.
    @JsonProperty("parentAuthorisation")
    private Integer parentAuthorisation;
    @JsonProperty("maxTrustPoint")
    private String maxTrustPoint;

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

    // From here on the accessors carry no annotation, so Jackson pairs them with the annotated
    // fields through standard bean naming, for example getEmail to email.
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTrustPoint() {
        return trustPoint;
    }

    public void setTrustPoint(String trustPoint) {
        this.trustPoint = trustPoint;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public String getFacebookVerified() {
        return facebookVerified;
    }

    public void setFacebookVerified(String facebookVerified) {
        this.facebookVerified = facebookVerified;
    }

    public String getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(String mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getGpEmail() {
        return gpEmail;
    }

    public void setGpEmail(String gpEmail) {
        this.gpEmail = gpEmail;
    }

    public String getGoogleVerified() {
        return googleVerified;
    }

    public void setGoogleVerified(String googleVerified) {
        this.googleVerified = googleVerified;
    }

    public String getIdVerified() {
        return idVerified;
    }

    public void setIdVerified(String idVerified) {
        this.idVerified = idVerified;
    }

    public String getBusinessVerified() {
        return businessVerified;
    }

    public void setBusinessVerified(String businessVerified) {
        this.businessVerified = businessVerified;
    }

    public String getThirdPartyVerified() {
        return thirdPartyVerified;
    }

    public void setThirdPartyVerified(String thirdPartyVerified) {
        this.thirdPartyVerified = thirdPartyVerified;
    }

    public String getTrainingCertified() {
        return trainingCertified;
    }

    public void setTrainingCertified(String trainingCertified) {
        this.trainingCertified = trainingCertified;
    }

    public String getGroomingCertified() {
        return groomingCertified;
    }

    public void setGroomingCertified(String groomingCertified) {
        this.groomingCertified = groomingCertified;
    }

    public String getVetCertified() {
        return vetCertified;
    }

    public void setVetCertified(String vetCertified) {
        this.vetCertified = vetCertified;
    }

    public String getExamCertified() {
        return examCertified;
    }

    public void setExamCertified(String examCertified) {
        this.examCertified = examCertified;
    }

    public String getProVerified() {
        return proVerified;
    }

    public void setProVerified(String proVerified) {
        this.proVerified = proVerified;
    }

    public String getMaxTrustPoint() {
        return maxTrustPoint;
    }

    public void setMaxTrustPoint(String maxTrustPoint) {
        this.maxTrustPoint = maxTrustPoint;
    }

    // Returns the wrapper as stored, which may be null. Assigning it directly to an int unboxes it
    // and throws NullPointerException when the JSON lacked this key.
    @JsonProperty("parentAuthorisation")
    public Integer getParentAuthorisation() {
        return parentAuthorisation;
    }

    @JsonProperty("parentAuthorisation")
    public void setParentAuthorisation(Integer parentAuthorisation) {
        this.parentAuthorisation = parentAuthorisation;
    }


    // Zero declares that nothing in the Parcel is a file descriptor, which holds because only
    // strings and one Integer are written.
    @Override
    public int describeContents() {
        return 0;
    }

    // Writes the fields one after another with no names or counts, so the Parcel constructor must
    // read them in exactly this sequence. Inserting, removing or reordering a line here without
    // the matching change there shifts every later value into the wrong field. The flags argument
    // is not consulted.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
        dest.writeString(this.email);
        dest.writeString(this.trustPoint);
        dest.writeString(this.fbName);
        dest.writeString(this.facebookVerified);
        dest.writeString(this.mobileVerified);
        dest.writeString(this.emailVerified);
        dest.writeString(this.gpEmail);
        dest.writeString(this.googleVerified);
        dest.writeString(this.idVerified);
        dest.writeString(this.businessVerified);
        dest.writeString(this.thirdPartyVerified);
        dest.writeString(this.trainingCertified);
        dest.writeString(this.groomingCertified);
        dest.writeString(this.vetCertified);
        dest.writeString(this.examCertified);
        dest.writeString(this.proVerified);
        // Uses writeValue rather than writeInt because writeValue records a type tag ahead of the
        // value, which lets a null Integer be written and read back as null.
        dest.writeValue(this.parentAuthorisation);
        dest.writeString(this.maxTrustPoint);
    }

    // Jackson needs this no-argument constructor to create an empty instance before applying
    // setters or fields. Declaring the Parcel constructor removed the implicit default, so this
    // one must stay.
    public UserInfo() {
    }

    // Rebuilds an instance by reading values back in the order writeToParcel used. It is
    // protected, so outside code normally goes through CREATOR, while subclasses can still chain
    // to it.
    protected UserInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.avatarImage = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        this.trustPoint = in.readString();
        this.fbName = in.readString();
        this.facebookVerified = in.readString();
        this.mobileVerified = in.readString();
        this.emailVerified = in.readString();
        this.gpEmail = in.readString();
        this.googleVerified = in.readString();
        this.idVerified = in.readString();
        this.businessVerified = in.readString();
        this.thirdPartyVerified = in.readString();
        this.trainingCertified = in.readString();
        this.groomingCertified = in.readString();
        this.vetCertified = in.readString();
        this.examCertified = in.readString();
        this.proVerified = in.readString();
        // readValue returns whatever writeValue stored, so the cast yields null for a missing
        // value and an Integer otherwise. readValue takes a class loader argument, and Integer's
        // is supplied here.
        this.parentAuthorisation = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxTrustPoint = in.readString();
    }

    // Android's Parcel code looks up this public static field by name to rebuild UserInfo objects
    // and arrays of them, so its name and modifiers must not change.
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
