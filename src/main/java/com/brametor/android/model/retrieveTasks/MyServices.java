/*
 * Holds one service listing as Jackson maps it from JSON through its getters and setters, skipping
 * unknown keys. The listing includes counts, rating figures, images, locations, and nested service
 * and review data. The int fields read 0 when a key is missing, and the object references and
 * lists stay null. It is passed around with Java serialization rather than as a Parcelable. Every
 * nested object it holds, including the list elements, must itself be serializable when the object
 * is written, or writing fails with NotSerializableException.
 */
package com.brametor.android.model.retrieveTasks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MyServices implements Serializable
{
    ArrayList<ServiceLocation> serviceLocation;
    /**
     * This count and incompleteTasks have only getters, so nothing here assigns them. They keep 0
     * unless filled through the field itself.
     */
    int completedTasks;
    String userServiceName;
    Services services;
    String href;
    int status;
    String listingUrl;
    /**
     * Kept as text, exactly as received, separate from the int responsePercent. Neither value is
     * computed from the other here.
     */
    String responseRate;
    ReviewInfo reviewInfo;
    String createdDate;
    String id;
    String avatarImage;
    String userServiceDescription;
    int incompleteTasks;
    int numberOfRatings;
    int responsePercent;
    int rating;
    /**
     * No default list is created, so a missing key leaves null. The getters return the stored
     * ArrayList itself, so changes made through a getter alter this object.
     */
    ArrayList<ServiceImage> serviceImage;

    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    public String getListingUrl() {
        return listingUrl;
    }

    public void setListingUrl(String listingUrl) {
        this.listingUrl = listingUrl;
    }

    public int getCompletedTasks() {
        return completedTasks;
    }

    public int getIncompleteTasks() {
        return incompleteTasks;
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

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getNumberOfRatings() {
        return numberOfRatings;
    }

    public void setNumberOfRatings(int numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    public String getResponseRate() {
        return responseRate;
    }

    public void setResponseRate(String responseRate) {
        this.responseRate = responseRate;
    }

    public int getResponsePercent() {
        return responsePercent;
    }

    public void setResponsePercent(int responsePercent) {
        this.responsePercent = responsePercent;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUserServiceName() {
        return userServiceName;
    }

    public void setUserServiceName(String userServiceName) {
        this.userServiceName = userServiceName;
    }

    public String getUserServiceDescription() {
        return userServiceDescription;
    }

    public void setUserServiceDescription(String userServiceDescription) {
        this.userServiceDescription = userServiceDescription;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Services getServices() {
        return services;
    }

    public void setServices(Services services) {
        this.services = services;
    }

    public ArrayList<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    public ArrayList<ServiceImage> getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(ArrayList<ServiceImage> serviceImage) {
        this.serviceImage = serviceImage;
    }
}
