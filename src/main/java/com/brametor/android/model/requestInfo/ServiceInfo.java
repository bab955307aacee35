/*
 * Holds one offered service as Jackson maps it from JSON, including images, locations, rating data
 * and nested user, review and main-service objects. It can also be sent as a Parcelable. The
 * Parcel constructor and writeToParcel use one shared field order, from href through reviewInfo,
 * so any field added to one must be added at the same position in the other. Its two lists use
 * different Parcel methods, so they behave differently when null.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Null properties are left out of serialized JSON, output follows the listed key order, and
 * unknown input keys are ignored rather than causing an error.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "rating",
        "serviceImage",
        "userServiceName",
        "userServiceDescription",
        "avatarImage",
        "numberOfRatings",
        "mainServices",
        "serviceLocation",
        "userInfo",
        "reviewInfo"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo implements Parcelable {

    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("rating")
    private Integer rating;
    // Starts empty, so a JSON object without "serviceImage" leaves an empty list. An explicit null
    // goes through the setter and stores null.
    @JsonProperty("serviceImage")
    private List<ServiceImage> serviceImage = new ArrayList<ServiceImage>();
    @JsonProperty("userServiceName")
    private String userServiceName;
    @JsonProperty("userServiceDescription")
    private String userServiceDescription;
    @JsonProperty("avatarImage")
    private String avatarImage;
    // This count is kept as text, separate from the Integer rating, so a caller needing a number
    // must parse it and handle a null or non-numeric value.
    @JsonProperty("numberOfRatings")
    private String numberOfRatings;
    @JsonProperty("mainServices")
    private MainServices mainServices;
    @JsonProperty("serviceLocation")
    private List<ServiceLocation> serviceLocation = new ArrayList<ServiceLocation>();
    @JsonProperty("userInfo")
    private UserInfo userInfo;
    @JsonProperty("reviewInfo")
    private ReviewInfo reviewInfo;

    public ServiceInfo() {
    }

    // Each read mirrors one write in writeToParcel at the same position. The order is href, id,
    // rating, serviceImage, the three strings, numberOfRatings, mainServices, serviceLocation,
    // userInfo, then reviewInfo.
    protected ServiceInfo(Parcel in) {
        href = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        rating = (Integer) in.readValue(Integer.class.getClassLoader());
        serviceImage = new ArrayList<ServiceImage>();
        // readList adds into the new list and adds nothing for a null written list, so a null
        // serviceImage is restored as an empty list.
        in.readList(this.serviceImage, ServiceImage.class.getClassLoader());
        userServiceName = in.readString();
        userServiceDescription = in.readString();
        avatarImage = in.readString();
        numberOfRatings = in.readString();
        mainServices = in.readParcelable(MainServices.class.getClassLoader());
        // Unlike serviceImage, this uses ServiceLocation.CREATOR and returns null when the written
        // count was -1. A null serviceLocation therefore stays null after unparceling.
        serviceLocation = in.createTypedArrayList(ServiceLocation.CREATOR);
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        reviewInfo = in.readParcelable(ReviewInfo.class.getClassLoader());
    }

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

    @JsonProperty("rating")
    public Integer getRating() {
        return rating;
    }

    @JsonProperty("rating")
    public void setRating(Integer rating) {
        this.rating = rating;
    }

    @JsonProperty("serviceImage")
    public List<ServiceImage> getServiceImage() {
        return serviceImage;
    }

    @JsonProperty("serviceImage")
    public void setServiceImage(List<ServiceImage> serviceImage) {
        this.serviceImage = serviceImage;
    }

    @JsonProperty("userServiceName")
    public String getUserServiceName() {
        return userServiceName;
    }

    @JsonProperty("userServiceName")
    public void setUserServiceName(String userServiceName) {
        this.userServiceName = userServiceName;
    }

    @JsonProperty("userServiceDescription")
    public String getUserServiceDescription() {
        return userServiceDescription;
    }

    @JsonProperty("userServiceDescription")
    public void setUserServiceDescription(String userServiceDescription) {
        this.userServiceDescription = userServiceDescription;
    }

    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    @JsonProperty("numberOfRatings")
    public String getNumberOfRatings() {
        return numberOfRatings;
    }

    @JsonProperty("numberOfRatings")
    public void setNumberOfRatings(String numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    @JsonProperty("mainServices")
    public MainServices getMainServices() {
        return mainServices;
    }

    @JsonProperty("mainServices")
    public void setMainServices(MainServices mainServices) {
        this.mainServices = mainServices;
    }

    @JsonProperty("serviceLocation")
    public List<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    @JsonProperty("serviceLocation")
    public void setServiceLocation(List<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    @JsonProperty("userInfo")
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @JsonProperty("userInfo")
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @JsonProperty("reviewInfo")
    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    @JsonProperty("reviewInfo")
    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeValue(id);
        dest.writeValue(rating);
        // Each ServiceImage is written with writeValue, which records its type tag. That is why
        // readList needs ServiceImage's class loader.
        dest.writeList(serviceImage);
        dest.writeString(userServiceName);
        dest.writeString(userServiceDescription);
        dest.writeString(avatarImage);
        dest.writeString(numberOfRatings);
        dest.writeParcelable(mainServices, flags);
        // Elements are written without class names, so ServiceLocation must be Parcelable and the
        // reader must use ServiceLocation.CREATOR. A null list is written as -1.
        dest.writeTypedList(serviceLocation);
        dest.writeParcelable(userInfo, flags);
        dest.writeParcelable(reviewInfo, flags);
    }

    // Returns 0 because no written field carries a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }
}
