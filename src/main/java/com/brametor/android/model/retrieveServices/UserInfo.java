/*
 * Holds a user's profile data: identity strings, contact strings, integer verification flags and
 * trust counts. Jackson binds it from JSON, and it travels inside MyServices as a Parcelable. Each
 * field carries an explicit @JsonProperty name that fixes its JSON key. Numbers are Integer
 * wrappers, so an absent JSON value stays null, and the Parcel methods keep that null.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Null properties are left out of output JSON and the rest follow this order; unknown input keys
 * are ignored instead of raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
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
        "proVerified",
        "maxTrustPoint",
		"cancelledJobsCount",
		"aboutMe",
		"aboutMeHtml"
})
public class UserInfo implements Parcelable {
    // The string in each @JsonProperty is the JSON key, so binding follows that string rather than
    // the Java name.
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
    // Integer rather than int: a missing or null JSON value leaves null here. Callers must check
    // for null before unboxing, because unboxing null throws NullPointerException.
    @JsonProperty("trustPoint")
    private Integer trustPoint;
    @JsonProperty("fbName")
    private String fbName;
    @JsonProperty("facebookVerified")
    private Integer facebookVerified;
    @JsonProperty("mobileVerified")
    private Integer mobileVerified;
    @JsonProperty("emailVerified")
    private Integer emailVerified;
    @JsonProperty("gpEmail")
    private String gpEmail;
    @JsonProperty("googleVerified")
    private Integer googleVerified;
    @JsonProperty("idVerified")
    private Integer idVerified;
    @JsonProperty("businessVerified")
    private Integer businessVerified;
    @JsonProperty("proVerified")
    private Integer proVerified;
    @JsonProperty("maxTrustPoint")
    private Integer maxTrustPoint;
    @JsonProperty("cancelledJobsCount")
    private Integer cancelledJobsCount;
    @JsonProperty("aboutMe")
    private String aboutMe;
	@JsonProperty("aboutMeHtml")
	private String aboutMeHtml;
// The aboutMe and aboutMeHtml accessors carry no annotation, but Jackson joins them with the
// annotated fields of the same name, so they bind to the keys named on those fields.
public String getAboutMe() {
	return aboutMe;
}

	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}
    /**
     * @return The href
     */
    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    /**
     * @param href The href
     */
    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * @return The id
     */
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The avatarImage
     */
    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    /**
     * @param avatarImage The avatarImage
     */
    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    /**
     * @return The username
     */
    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    /**
     * @param username The username
     */
    @JsonProperty("username")
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return The email
     */
    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The trustPoint
     */
    @JsonProperty("trustPoint")
    public Integer getTrustPoint() {
        return trustPoint;
    }

    /**
     * @param trustPoint The trustPoint
     */
    @JsonProperty("trustPoint")
    public void setTrustPoint(Integer trustPoint) {
        this.trustPoint = trustPoint;
    }

    /**
     * @return The fbName
     */
    @JsonProperty("fbName")
    public String getFbName() {
        return fbName;
    }

    /**
     * @param fbName The fbName
     */
    @JsonProperty("fbName")
    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    /**
     * @return The facebookVerified
     */
    @JsonProperty("facebookVerified")
    public Integer getFacebookVerified() {
        return facebookVerified;
    }

    /**
     * @param facebookVerified The facebookVerified
     */
    @JsonProperty("facebookVerified")
    public void setFacebookVerified(Integer facebookVerified) {
        this.facebookVerified = facebookVerified;
    }

    /**
     * @return The mobileVerified
     */
    @JsonProperty("mobileVerified")
    public Integer getMobileVerified() {
        return mobileVerified;
    }

    /**
     * @param mobileVerified The mobileVerified
     */
    @JsonProperty("mobileVerified")
    public void setMobileVerified(Integer mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    /**
     * @return The emailVerified
     */
    @JsonProperty("emailVerified")
    public Integer getEmailVerified() {
        return emailVerified;
    }

    /**
     * @param emailVerified The emailVerified
     */
    @JsonProperty("emailVerified")
    public void setEmailVerified(Integer emailVerified) {
        this.emailVerified = emailVerified;
    }

    /**
     * @return The gpEmail
     */
    @JsonProperty("gpEmail")
    public String getGpEmail() {
        return gpEmail;
    }

    /**
     * @param gpEmail The gpEmail
     */
    @JsonProperty("gpEmail")
    public void setGpEmail(String gpEmail) {
        this.gpEmail = gpEmail;
    }

    /**
     * @return The googleVerified
     */
    @JsonProperty("googleVerified")
    public Integer getGoogleVerified() {
        return googleVerified;
    }

    /**
     * @param googleVerified The googleVerified
     */
    @JsonProperty("googleVerified")
    public void setGoogleVerified(Integer googleVerified) {
        this.googleVerified = googleVerified;
    }

    /**
     * @return The idVerified
     */
    @JsonProperty("idVerified")
    public Integer getIdVerified() {
        return idVerified;
    }

    /**
     * @param idVerified The idVerified
     */
    @JsonProperty("idVerified")
    public void setIdVerified(Integer idVerified) {
        this.idVerified = idVerified;
    }

    /**
     * @return The businessVerified
     */
    @JsonProperty("businessVerified")
    public Integer getBusinessVerified() {
        return businessVerified;
    }

    /**
     * @param businessVerified The businessVerified
     */
    @JsonProperty("businessVerified")
    public void setBusinessVerified(Integer businessVerified) {
        this.businessVerified = businessVerified;
    }

    /**
     * @return The proVerified
     */
    @JsonProperty("proVerified")
    public Integer getProVerified() {
        return proVerified;
    }

    /**
     * @param proVerified The proVerified
     */
    @JsonProperty("proVerified")
    public void setProVerified(Integer proVerified) {
        this.proVerified = proVerified;
    }

    /**
     * @return The maxTrustPoint
     */
    @JsonProperty("maxTrustPoint")
    public Integer getMaxTrustPoint() {
        return maxTrustPoint;
    }

    // Like the other counts, this may be null. It is parcelled with writeValue and readValue, just
    // before aboutMe.
    @JsonProperty("cancelledJobsCount")
    public void setCancelledJobsCount(Integer cancelledJobsCount) {
        this.cancelledJobsCount = cancelledJobsCount;
    }

    @JsonProperty("cancelledJobsCount")
    public Integer getCancelledJobsCount() {
        return cancelledJobsCount;
    }

    /**
     * @param maxTrustPoint The maxTrustPoint
     */
    @JsonProperty("maxTrustPoint")
    public void setMaxTrustPoint(Integer maxTrustPoint) {
        this.maxTrustPoint = maxTrustPoint;
    }

	public String getAboutMeHtml() {
		return aboutMeHtml;
	}

	public void setAboutMeHtml(String aboutMeHtml) {
		this.aboutMeHtml = aboutMeHtml;
	}

	// Returns 0 because no field holds a file descriptor or other special object that needs
	// flagging.
	@Override
    public int describeContents() {
        return 0;
    }

    // Writes the fields in declaration order: each String through writeString and each Integer
    // through writeValue. The Parcel constructor must read them in the same sequence.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
        dest.writeString(this.email);
        // writeValue puts a type tag before the value, so a null Integer is written as a null tag.
        // writeInt would have to unbox the value and would throw NullPointerException for null.
        // For example, trustPoint null reads back as null, and trustPoint 5 reads back as 5.
        dest.writeValue(this.trustPoint);
        dest.writeString(this.fbName);
        dest.writeValue(this.facebookVerified);
        dest.writeValue(this.mobileVerified);
        dest.writeValue(this.emailVerified);
        dest.writeString(this.gpEmail);
        dest.writeValue(this.googleVerified);
        dest.writeValue(this.idVerified);
        dest.writeValue(this.businessVerified);
        dest.writeValue(this.proVerified);
        dest.writeValue(this.maxTrustPoint);
        dest.writeValue(this.cancelledJobsCount);
        dest.writeString(this.aboutMe);
        dest.writeString(this.aboutMeHtml);
    }

    // Jackson creates an empty instance here before applying the setters; every field starts null.
    public UserInfo() {
    }

    // Reads values strictly in writeToParcel's order. Adding, removing or reordering a line here
    // without the same change there shifts every later field.
    protected UserInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.avatarImage = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        // readValue reads the tag written by writeValue and returns an Integer or null. The cast
        // holds only while the write side uses writeValue for this field.
        this.trustPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fbName = in.readString();
        this.facebookVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobileVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.emailVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.gpEmail = in.readString();
        this.googleVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.businessVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.proVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxTrustPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cancelledJobsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.aboutMe = in.readString();
        this.aboutMeHtml = in.readString();
    }

    // Android looks up this static field by the name CREATOR when readParcelable in MyServices
    // rebuilds a nested UserInfo.
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new UserInfo[size];
        }
    };
}
