/*
 * Service details nested in each ResponseItems, read from JSON through its setters and parcelled
 * as part of a RequestInfo. writeToParcel writes six fields in order: id, userServiceName,
 * userServiceDescription, the image list, userInfo and the rating count. The private constructor
 * used by CREATOR reads them back in that same order, so any change must be made in both places.
 * Nested objects travel as a Serializable list and a Parcelable.
 */
package com.brametor.android.model.retrieveServiceRequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo implements Parcelable
{
    UserInfo userInfo;
    ReviewInfo reviewInfo;
    String id;
    String userServiceName;
    String userServiceDescription;
    ArrayList<ServiceImage> serviceImage;

    public ServiceInfo() {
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

    public int getNumberOfRatings() {
        return numberOfRatings;
    }

    public void setNumberOfRatings(int numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    /**
     * numberOfRatings is a primitive, so it stays 0 when never set and is parcelled with writeInt.
     */
    int numberOfRatings;

    public ArrayList<ServiceImage> getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(ArrayList<ServiceImage> serviceImage) {
        this.serviceImage = serviceImage;
    }


    /**
     * Each write must keep its position relative to the constructor's reads; moving one line
     * shifts every value read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userServiceName);
        dest.writeString(userServiceDescription);
        // writeSerializable needs the list and every ServiceImage in it to be Serializable; the
        // constructor casts the result back to an ArrayList.
        dest.writeSerializable(serviceImage);
        // Written with its class name, so the constructor passes UserInfo's class loader to
        // readParcelable. A null userInfo is written as a marker and read back as null.
        dest.writeParcelable(userInfo, 0);
        dest.writeInt(numberOfRatings);
    }

    public static final Parcelable.Creator<ServiceInfo> CREATOR = new Parcelable.Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

    /**
     * Reached only through CREATOR; each read mirrors the write at the same position in
     * writeToParcel.
     */
    private ServiceInfo(Parcel in){
        this.id = in.readString();
        this.userServiceName = in.readString();
        this.userServiceDescription = in.readString();
        // The unchecked cast matches the ArrayList that writeToParcel serialized.
        this.serviceImage = (ArrayList<ServiceImage>)in.readSerializable();
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        // This last read pairs with the final writeInt, so numberOfRatings is restored only if
        // every earlier read consumed exactly what was written.
        this.numberOfRatings = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
