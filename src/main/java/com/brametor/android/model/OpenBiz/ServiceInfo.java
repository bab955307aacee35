/*
 * Maps one service entry from JSON into twenty fields and passes it between Android components as
 * a Parcelable. Jackson builds it through the no-arg constructor and the @JsonProperty accessors.
 * The Parcel constructor and writeToParcel each walk the fields in one fixed order, which differs
 * from the declaration order, and the two sequences must stay identical. Nested Services,
 * ReviewInfo and UserInfo_ objects and the ServiceImage and ServiceLocation lists are parceled
 * through their own Parcelable implementations, so a change to any of those types affects this
 * stream too.
 */
package com.brametor.android.model.OpenBiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * NON_NULL leaves null fields out of written JSON, but empty lists are still written as [].
 * ignoreUnknown lets input carry extra keys without failing. The property order only sets the key
 * order of written JSON; it has no effect on parceling.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "href",
    "id",
    "serviceImage",
    "avatarImage",
    "rating",
    "numberOfRatings",
    "completedTasks",
    "incompleteTasks",
    "responseRate",
    "responsePercent",
    "createdDate",
    "status",
    "userServiceName",
    "userServiceDescription",
    "services",
    "serviceLocation",
    "reviewInfo",
        "serviceRates",
    "userInfo",
        "isFavorite"
})
public class ServiceInfo implements Parcelable {

    // Starts empty so JSON without this key gives an empty list. It is declared first but parceled
    // third, after href and id.
    @JsonProperty("serviceImage")
    private ArrayList<ServiceImage> serviceImage = new ArrayList<>();
    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("avatarImage")
    private String avatarImage;
    // The numeric fields from here to isFavorite are boxed Integers, so an absent JSON value stays
    // null rather than 0, and callers that unbox them must handle null.
    @JsonProperty("rating")
    private Integer rating;
    @JsonProperty("numberOfRatings")
    private Integer numberOfRatings;
    @JsonProperty("completedTasks")
    private Integer completedTasks;
    @JsonProperty("incompleteTasks")
    private Integer incompleteTasks;
    @JsonProperty("responseRate")
    private Integer responseRate;
    @JsonProperty("responsePercent")
    private Integer responsePercent;
    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("userServiceName")
    private String userServiceName;
    @JsonProperty("userServiceDescription")
    private String userServiceDescription;
    // Nested objects stay null until JSON or a setter supplies them. writeParcelable and
    // readParcelable carry that null through a Parcel.
    @JsonProperty("services")
    private Services services;
    @JsonProperty("serviceLocation")
    private ArrayList<ServiceLocation> serviceLocation = new ArrayList<>();
    @JsonProperty("reviewInfo")
    private ReviewInfo reviewInfo;
    // The field's annotation names the JSON key. The unannotated getServiceRates and
    // setServiceRates share the implicit name "serviceRates", so Jackson treats field and
    // accessors as one property.
    @JsonProperty("serviceRates")
    private String serviceRates;
    @JsonProperty("userInfo")
    private UserInfo_ userInfo;
    @JsonProperty("isFavorite")
    private Integer isFavorite;

    // Returns the raw string as stored, with no parsing.
    public String getServiceRates() {
        return serviceRates;
    }

    public void setServiceRates(String serviceRates) {
        this.serviceRates = serviceRates;
    }

    /**
     * No args constructor for use in serialization
     * 
     */
    public ServiceInfo() {
    }

    // Reads in the exact sequence of writeToParcel: href, id, serviceImage, avatarImage, the six
    // counters, createdDate, status, the two name strings, services, serviceLocation, reviewInfo,
    // serviceRates, userInfo, isFavorite. One read out of place shifts every later value.
    protected ServiceInfo(Parcel in) {
        href = in.readString();
        // Each readValue with the Integer class loader pairs with a writeValue. The stored type
        // tag lets a null written for the field come back as null.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // Builds a fresh list with ServiceImage.CREATOR, replacing the empty list set by the field
        // initializer.
        serviceImage = in.createTypedArrayList(ServiceImage.CREATOR);
        avatarImage = in.readString();
        rating = (Integer) in.readValue(Integer.class.getClassLoader());
        numberOfRatings = (Integer) in.readValue(Integer.class.getClassLoader());
        completedTasks = (Integer) in.readValue(Integer.class.getClassLoader());
        incompleteTasks = (Integer) in.readValue(Integer.class.getClassLoader());
        responseRate = (Integer) in.readValue(Integer.class.getClassLoader());
        responsePercent = (Integer) in.readValue(Integer.class.getClassLoader());
        createdDate = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        userServiceName = in.readString();
        userServiceDescription = in.readString();
        // readParcelable is given the nested type's own class loader so it can find and use that
        // type's creator.
        services = in.readParcelable(Services.class.getClassLoader());
        serviceLocation = in.createTypedArrayList(ServiceLocation.CREATOR);
        reviewInfo = in.readParcelable(ReviewInfo.class.getClassLoader());
        // serviceRates sits between reviewInfo and userInfo in the stream, matching writeToParcel,
        // and not where the field is declared.
        serviceRates = in.readString();
        userInfo = in.readParcelable(UserInfo_.class.getClassLoader());
        // Last value on both sides; a new field has to be added at the same position in both
        // methods.
        isFavorite = (Integer) in.readValue(Integer.class.getClassLoader());

    }

    // Android looks up this static field by name to rebuild ServiceInfo objects, and arrays of
    // them, from a Parcel. newArray only allocates an array of nulls.
    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel in) {
            return new ServiceInfo(in);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

    /**
     * 
     * @return
     *     The href
     */
    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    /**
     * 
     * @param href
     *     The href
     */
    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * 
     * @return
     *     The id
     */
    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The serviceImage
     */
    @JsonProperty("serviceImage")
    public ArrayList<ServiceImage> getServiceImage() {
        // Returns the held list itself, not a copy, so changes made through it change this object.
        return serviceImage;
    }

    /**
     * 
     * @param serviceImage
     *     The serviceImage
     */
    @JsonProperty("serviceImage")
    public void setServiceImage(ArrayList<ServiceImage> serviceImage) {
        // Stores the given list as is. If null is passed, writeTypedList later writes a null list
        // marker instead of elements.
        this.serviceImage = serviceImage;
    }

    /**
     * 
     * @return
     *     The avatarImage
     */
    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    /**
     * 
     * @param avatarImage
     *     The avatarImage
     */
    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    /**
     * 
     * @return
     *     The rating
     */
    @JsonProperty("rating")
    public Integer getRating() {
        return rating;
    }

    /**
     * 
     * @param rating
     *     The rating
     */
    @JsonProperty("rating")
    public void setRating(Integer rating) {
        this.rating = rating;
    }

    /**
     * 
     * @return
     *     The numberOfRatings
     */
    @JsonProperty("numberOfRatings")
    public Integer getNumberOfRatings() {
        return numberOfRatings;
    }

    /**
     * 
     * @param numberOfRatings
     *     The numberOfRatings
     */
    @JsonProperty("numberOfRatings")
    public void setNumberOfRatings(Integer numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    /**
     * 
     * @return
     *     The completedTasks
     */
    @JsonProperty("completedTasks")
    public Integer getCompletedTasks() {
        return completedTasks;
    }

    /**
     * 
     * @param completedTasks
     *     The completedTasks
     */
    @JsonProperty("completedTasks")
    public void setCompletedTasks(Integer completedTasks) {
        this.completedTasks = completedTasks;
    }

    /**
     * 
     * @return
     *     The incompleteTasks
     */
    @JsonProperty("incompleteTasks")
    public Integer getIncompleteTasks() {
        return incompleteTasks;
    }

    /**
     * 
     * @param incompleteTasks
     *     The incompleteTasks
     */
    @JsonProperty("incompleteTasks")
    public void setIncompleteTasks(Integer incompleteTasks) {
        this.incompleteTasks = incompleteTasks;
    }

    /**
     * 
     * @return
     *     The responseRate
     */
    @JsonProperty("responseRate")
    public Integer getResponseRate() {
        return responseRate;
    }

    /**
     * 
     * @param responseRate
     *     The responseRate
     */
    @JsonProperty("responseRate")
    public void setResponseRate(Integer responseRate) {
        this.responseRate = responseRate;
    }

    /**
     * 
     * @return
     *     The responsePercent
     */
    @JsonProperty("responsePercent")
    public Integer getResponsePercent() {
        return responsePercent;
    }

    /**
     * 
     * @param responsePercent
     *     The responsePercent
     */
    @JsonProperty("responsePercent")
    public void setResponsePercent(Integer responsePercent) {
        this.responsePercent = responsePercent;
    }

    /**
     * 
     * @return
     *     The createdDate
     */
    @JsonProperty("createdDate")
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * 
     * @param createdDate
     *     The createdDate
     */
    @JsonProperty("createdDate")
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * 
     * @return
     *     The status
     */
    @JsonProperty("status")
    public Integer getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    @JsonProperty("status")
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The userServiceName
     */
    @JsonProperty("userServiceName")
    public String getUserServiceName() {
        return userServiceName;
    }

    /**
     * 
     * @param userServiceName
     *     The userServiceName
     */
    @JsonProperty("userServiceName")
    public void setUserServiceName(String userServiceName) {
        this.userServiceName = userServiceName;
    }

    /**
     * 
     * @return
     *     The userServiceDescription
     */
    @JsonProperty("userServiceDescription")
    public String getUserServiceDescription() {
        return userServiceDescription;
    }

    /**
     * 
     * @param userServiceDescription
     *     The userServiceDescription
     */
    @JsonProperty("userServiceDescription")
    public void setUserServiceDescription(String userServiceDescription) {
        this.userServiceDescription = userServiceDescription;
    }

    /**
     * 
     * @return
     *     The services
     */
    @JsonProperty("services")
    public Services getServices() {
        return services;
    }

    /**
     * 
     * @param services
     *     The services
     */
    @JsonProperty("services")
    public void setServices(Services services) {
        this.services = services;
    }

    /**
     * 
     * @return
     *     The serviceLocation
     */
    @JsonProperty("serviceLocation")
    public ArrayList<ServiceLocation> getServiceLocation() {
        // Same as getServiceImage: the live list is returned.
        return serviceLocation;
    }

    /**
     * 
     * @param serviceLocation
     *     The serviceLocation
     */
    @JsonProperty("serviceLocation")
    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    /**
     * 
     * @return
     *     The reviewInfo
     */
    @JsonProperty("reviewInfo")
    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    /**
     * 
     * @param reviewInfo
     *     The reviewInfo
     */
    @JsonProperty("reviewInfo")
    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    /**
     * 
     * @return
     *     The userInfo
     */
    @JsonProperty("userInfo")
    public UserInfo_ getUserInfo() {
        return userInfo;
    }

    /**
     * 
     * @param userInfo
     *     The userInfo
     */
    @JsonProperty("userInfo")
    public void setUserInfo(UserInfo_ userInfo) {
        this.userInfo = userInfo;
    }

    // Annotated explicitly, like the other accessors, so Jackson maps the "isFavorite" key to
    // these methods.
    @JsonProperty("isFavorite")
    public Integer getIsFavorite() {
        return isFavorite;
    }

    @JsonProperty("isFavorite")
    public void setIsFavorite(Integer isFavorite) {
        this.isFavorite = isFavorite;
    }

    // Zero marks that no file descriptors are among the parceled contents.
    @Override
    public int describeContents() {
        return 0;
    }

    // Strings go through writeString and Integers through writeValue, so nulls survive in both
    // cases. The order here defines the stream that the Parcel constructor reads.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeValue(id);
        dest.writeTypedList(serviceImage);
        dest.writeString(avatarImage);
        dest.writeValue(rating);
        dest.writeValue(numberOfRatings);
        dest.writeValue(completedTasks);
        dest.writeValue(incompleteTasks);
        dest.writeValue(responseRate);
        dest.writeValue(responsePercent);
        dest.writeString(createdDate);
        dest.writeValue(status);
        dest.writeString(userServiceName);
        dest.writeString(userServiceDescription);
        // The caller's flags are passed on to each nested writeParcelable so nested objects are
        // written under the same context.
        dest.writeParcelable(services, flags);
        // A typed list writes no class names per element, so the reader must use
        // ServiceLocation.CREATOR at this same position.
        dest.writeTypedList(serviceLocation);
        dest.writeParcelable(reviewInfo, flags);
        dest.writeString(serviceRates);
        dest.writeParcelable(userInfo, flags);
        dest.writeValue(isFavorite);
    }

}
