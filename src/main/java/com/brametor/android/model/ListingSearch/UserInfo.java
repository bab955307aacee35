/*
 * Holds one user's profile data, filled either by Jackson from JSON or from an Android Parcel.
 * Every field has a matching getter and setter under the same JSON property name. writeToParcel
 * and the Parcel constructor form a pair: writeToParcel writes the twenty fields in a fixed
 * sequence, and the constructor reads them back in that same sequence. CREATOR is the entry point
 * Android uses to rebuild instances, so a UserInfo can be passed between components. The values
 * are stored and handed back as received, with no checks or conversion.
 */
package com.brametor.android.model.ListingSearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * On output, null fields are left out of the JSON. On input, unknown JSON keys are skipped rather
 * than raising an error. Serialized keys follow the listed order, not the order of the field
 * declarations.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"href", "id", "username", "avatarImage", "mobileVerified", "emailVerified", "googleVerified", "parentAuthorisation", "isPremium", "responseAverage", "completedJob", "facebookVerified", "idVerified", "businessVerified", "trainingCertified", "groomingCertified", "vetCertified", "examCertified", "repeatedGuests", "repeatedBookings"})
public class UserInfo implements Parcelable {

    // The four text fields are plain Strings, and any of them may be null when the JSON key is
    // absent or null.
    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private String id;
    @JsonProperty("username")
    private String username;
    @JsonProperty("avatarImage")
    private String avatarImage;
    // The sixteen numeric fields are boxed Integer rather than int. A missing JSON value therefore
    // stays null instead of becoming 0, and because of NON_NULL it is omitted again when the
    // object is serialized.
    @JsonProperty("mobileVerified")
    private Integer mobileVerified;
    @JsonProperty("emailVerified")
    private Integer emailVerified;
    @JsonProperty("googleVerified")
    private Integer googleVerified;
    @JsonProperty("parentAuthorisation")
    private Integer parentAuthorisation;
    @JsonProperty("isPremium")
    private Integer isPremium;
    @JsonProperty("responseAverage")
    private Integer responseAverage;
    @JsonProperty("completedJob")
    private Integer completedJob;
    @JsonProperty("facebookVerified")
    private Integer facebookVerified;
    @JsonProperty("idVerified")
    private Integer idVerified;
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
    @JsonProperty("repeatedGuests")
    private Integer repeatedGuests;
    @JsonProperty("repeatedBookings")
    private Integer repeatedBookings;

    // Each accessor carries the same @JsonProperty name as its field. Renaming a field or method
    // therefore does not change the JSON key.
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

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    @JsonProperty("username")
    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    @JsonProperty("mobileVerified")
    public Integer getMobileVerified() {
        return mobileVerified;
    }

    @JsonProperty("mobileVerified")
    public void setMobileVerified(Integer mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    @JsonProperty("emailVerified")
    public Integer getEmailVerified() {
        return emailVerified;
    }

    @JsonProperty("emailVerified")
    public void setEmailVerified(Integer emailVerified) {
        this.emailVerified = emailVerified;
    }

    @JsonProperty("googleVerified")
    public Integer getGoogleVerified() {
        return googleVerified;
    }

    @JsonProperty("googleVerified")
    public void setGoogleVerified(Integer googleVerified) {
        this.googleVerified = googleVerified;
    }

    @JsonProperty("parentAuthorisation")
    public Integer getParentAuthorisation() {
        return parentAuthorisation;
    }

    @JsonProperty("parentAuthorisation")
    public void setParentAuthorisation(Integer parentAuthorisation) {
        this.parentAuthorisation = parentAuthorisation;
    }

    @JsonProperty("isPremium")
    public Integer getIsPremium() {
        return isPremium;
    }

    @JsonProperty("isPremium")
    public void setIsPremium(Integer isPremium) {
        this.isPremium = isPremium;
    }

    @JsonProperty("responseAverage")
    public Integer getResponseAverage() {
        return responseAverage;
    }

    @JsonProperty("responseAverage")
    public void setResponseAverage(Integer responseAverage) {
        this.responseAverage = responseAverage;
    }

    @JsonProperty("completedJob")
    public Integer getCompletedJob() {
        return completedJob;
    }

    @JsonProperty("completedJob")
    public void setCompletedJob(Integer completedJob) {
        this.completedJob = completedJob;
    }

    @JsonProperty("facebookVerified")
    public Integer getFacebookVerified() {
        return facebookVerified;
    }

    @JsonProperty("facebookVerified")
    public void setFacebookVerified(Integer facebookVerified) {
        this.facebookVerified = facebookVerified;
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

    @JsonProperty("trainingCertified")
    public Integer getTrainingCertified() {
        return trainingCertified;
    }

    @JsonProperty("trainingCertified")
    public void setTrainingCertified(Integer trainingCertified) {
        this.trainingCertified = trainingCertified;
    }

    @JsonProperty("groomingCertified")
    public Integer getGroomingCertified() {
        return groomingCertified;
    }

    @JsonProperty("groomingCertified")
    public void setGroomingCertified(Integer groomingCertified) {
        this.groomingCertified = groomingCertified;
    }

    @JsonProperty("vetCertified")
    public Integer getVetCertified() {
        return vetCertified;
    }

    @JsonProperty("vetCertified")
    public void setVetCertified(Integer vetCertified) {
        this.vetCertified = vetCertified;
    }

    @JsonProperty("examCertified")
    public Integer getExamCertified() {
        return examCertified;
    }

    @JsonProperty("examCertified")
    public void setExamCertified(Integer examCertified) {
        this.examCertified = examCertified;
    }

    @JsonProperty("repeatedGuests")
    public Integer getRepeatedGuests() {
        return repeatedGuests;
    }

    @JsonProperty("repeatedGuests")
    public void setRepeatedGuests(Integer repeatedGuests) {
        this.repeatedGuests = repeatedGuests;
    }

    @JsonProperty("repeatedBookings")
    public Integer getRepeatedBookings() {
        return repeatedBookings;
    }

    @JsonProperty("repeatedBookings")
    public void setRepeatedBookings(Integer repeatedBookings) {
        this.repeatedBookings = repeatedBookings;
    }

    // Returns 0 because none of the written values are file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    // The write sequence is a contract with the Parcel constructor below. Reordering, adding or
    // removing a line here without the same change there shifts every later value into the wrong
    // field.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns it as null, so the String fields
        // survive a round trip unchanged.
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.avatarImage);
        // writeValue stores a type tag before each Integer, which lets a null Integer travel as
        // null instead of failing or becoming 0.
        dest.writeValue(this.mobileVerified);
        dest.writeValue(this.emailVerified);
        dest.writeValue(this.googleVerified);
        dest.writeValue(this.parentAuthorisation);
        dest.writeValue(this.isPremium);
        dest.writeValue(this.responseAverage);
        dest.writeValue(this.completedJob);
        dest.writeValue(this.facebookVerified);
        dest.writeValue(this.idVerified);
        dest.writeValue(this.businessVerified);
        dest.writeValue(this.trainingCertified);
        dest.writeValue(this.groomingCertified);
        dest.writeValue(this.vetCertified);
        dest.writeValue(this.examCertified);
        dest.writeValue(this.repeatedGuests);
        dest.writeValue(this.repeatedBookings);
    }

    // Public no-argument constructor; Jackson creates the object with it and then fills the
    // fields.
    public UserInfo() {
    }

    // Rebuilds the object by reading exactly what writeToParcel wrote, in the same sequence: four
    // Strings, then sixteen Integers. CREATOR calls this constructor.
    protected UserInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.username = in.readString();
        this.avatarImage = in.readString();
        // readValue returns either null or the Integer stored by writeValue, and the cast restores
        // the field type. For example, a null emailVerified written on one side comes back here as
        // null.
        this.mobileVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.emailVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.googleVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.parentAuthorisation = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isPremium = (Integer) in.readValue(Integer.class.getClassLoader());
        this.responseAverage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.completedJob = (Integer) in.readValue(Integer.class.getClassLoader());
        this.facebookVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.businessVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.trainingCertified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.groomingCertified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vetCertified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.examCertified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.repeatedGuests = (Integer) in.readValue(Integer.class.getClassLoader());
        this.repeatedBookings = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    // Android looks up this static CREATOR by name when unmarshalling a UserInfo. It must stay
    // public, static and final with this exact name.
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Builds an empty typed array of the requested size; Android uses it when a whole
            // array of UserInfo is read from a Parcel.
            return new UserInfo[size];
        }
    };
}
