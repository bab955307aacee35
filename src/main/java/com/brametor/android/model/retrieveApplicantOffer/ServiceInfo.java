/*
 * Holds a service record: names, description, task and rating counts, a favourite flag, lists of
 * images and locations, and nested user, review and rates objects. Jackson binds it from JSON
 * through the public setters and skips unknown keys. ResponseItems carries it inside its own
 * parcel. writeToParcel and the Parcel constructor copy the fields in one fixed order, writing
 * lists with writeList and nested objects with writeParcelable. Each item must therefore sit at
 * the same position on both sides.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo  implements Parcelable{
    String id;
    /**
     * Written with writeParcelable, so its type must itself be Parcelable, and it is read back
     * through its own CREATOR.
     */
    Services services;
    String userServiceName;
    String userServiceDescription;
    int completedTasks;
    /**
     * Null after JSON binding when the key is absent, but always a list after unparcelling,
     * because the Parcel constructor creates it before reading.
     */
    ArrayList<ServiceImage> serviceImage;
    String href;
    int rating;
    int numberOfRatings;
    UserInfo userInfo;
    ReviewInfo reviewInfo;
    RatesInfo ratesInfo;
    int isFavorite;
    ArrayList<ServiceLocation> serviceLocation;

    public Services getServices() {
        return services;
    }

    public void setServices(Services services) {
        this.services = services;
    }

    public int getNumberOfRatings() {
        return numberOfRatings;
    }

    public void setNumberOfRatings(int numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    public int getCompletedTasks() {
        return completedTasks;
    }

    public void setCompletedTasks(int completedTasks) {
        this.completedTasks = completedTasks;
    }

    /**
     * Jackson uses the no-arg constructor to create the object before calling setters.
     */
    public ServiceInfo() {
    }
    public ArrayList<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public ArrayList<ServiceImage> getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(ArrayList<ServiceImage> serviceImage) {
        this.serviceImage = serviceImage;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    public RatesInfo getRatesInfo() {
        return ratesInfo;
    }

    public void setRatesInfo(RatesInfo ratesInfo) {
        this.ratesInfo = ratesInfo;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // flags are passed on so nested objects are written under the same conditions as this one.
        dest.writeParcelable(this.services, flags);
        dest.writeString(this.userServiceName);
        dest.writeString(this.userServiceDescription);
        dest.writeInt(this.completedTasks);
        // writeList writes the size and then each element through writeValue. A null list is
        // written as size -1, with no elements.
        dest.writeList(this.serviceImage);
        dest.writeString(this.href);
        dest.writeInt(this.rating);
        dest.writeInt(this.numberOfRatings);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.reviewInfo, flags);
        dest.writeParcelable(this.ratesInfo, flags);
        dest.writeInt(this.isFavorite);
        dest.writeList(this.serviceLocation);
    }

    /**
     * Mirrors writeToParcel field by field. Inserting a field on only one side shifts every read
     * after it.
     */
    protected ServiceInfo(Parcel in) {
        this.id = in.readString();
        this.services = in.readParcelable(Services.class.getClassLoader());
        this.userServiceName = in.readString();
        this.userServiceDescription = in.readString();
        this.completedTasks = in.readInt();
        this.serviceImage = new ArrayList<ServiceImage>();
        // The list is created first because readList appends into the list it is given, using this
        // class loader to resolve the element class.
        in.readList(this.serviceImage, ServiceImage.class.getClassLoader());
        this.href = in.readString();
        this.rating = in.readInt();
        this.numberOfRatings = in.readInt();
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.reviewInfo = in.readParcelable(ReviewInfo.class.getClassLoader());
        // The three nested objects are read in the order userInfo, reviewInfo, ratesInfo, each
        // with its own class loader, matching the write order. A null written for any of them
        // reads back as null.
        this.ratesInfo = in.readParcelable(RatesInfo.class.getClassLoader());
        this.isFavorite = in.readInt();
        this.serviceLocation = new ArrayList<ServiceLocation>();
        // Like serviceImage, serviceLocation is created before readList, so it ends up as a list
        // even when a null list was written.
        in.readList(this.serviceLocation, ServiceLocation.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by name to rebuild ServiceInfo, including the instance nested
     * in ResponseItems.
     */
    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };
}
