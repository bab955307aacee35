/*
 * Holds one service listing as Jackson binds it from JSON, and lets it travel between Android
 * components as a Parcelable. The scalar fields are strings and ints. The nested values are a
 * UserInfo, a Services, a ReviewInfo, a RatesInfo, and lists of ServiceLocation and ServiceImage
 * entries. Jackson builds an instance through the no-argument constructor and the public setters.
 * writeToParcel and the Parcel constructor form one contract: they must handle the same fields in
 * exactly the same order, because a Parcel carries values by position, not by name.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * JSON keys with no matching property are dropped instead of failing the whole deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyServices implements Parcelable {
	/**
	 * The fields have no initial values, so an int the JSON omits stays 0 and an omitted reference
	 * stays null. Both pass through the Parcel as they are, except serviceLocation (see the Parcel
	 * constructor).
	 */
	String href;
	String listingUrl;
    String id;
    String avatarImage;
    String username;
    int rating;
    int numberOfRatings;
    String responseRate;
    int responsePercent;
    int completedTasks;
    int incompleteTasks;
    String createdDate;
    String userServiceName;
    String userServiceDescription;
	String userServiceDescriptionJson;
	String userServiceDescriptionHtml;
    int status;
    int isPaused;
    int proVerified;
    UserInfo userInfo;
    Services services;
    ArrayList<ServiceLocation> serviceLocation;
    ArrayList<ServiceImage> serviceImage;
    ReviewInfo reviewInfo;
    String website;
    String videoUrl;
	String thirdPartyReviewLink;
	String greeting;
	String ratesDescription;
	String coverImage;
	RatesInfo ratesInfo;


	public String getUserServiceDescriptionHtml() {
		return userServiceDescriptionHtml;
	}

	public void setUserServiceDescriptionHtml(String userServiceDescriptionHtml) {
		this.userServiceDescriptionHtml = userServiceDescriptionHtml;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getThirdPartyReviewLink() {
		return thirdPartyReviewLink;
	}

	public void setThirdPartyReviewLink(String thirdPartyReviewLink) {
		this.thirdPartyReviewLink = thirdPartyReviewLink;
	}

	public RatesInfo getRatesInfo() {
		return ratesInfo;
	}

	public void setRatesInfo(RatesInfo ratesInfo) {
		this.ratesInfo = ratesInfo;
	}

	public String getRatesDescription() {
		return ratesDescription;
	}

	public void setRatesDescription(String ratesDescription) {
		this.ratesDescription = ratesDescription;
	}

	public String getGreeting() {
		return greeting;
	}

	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}

	public String getUserServiceDescriptionJson() {
		return userServiceDescriptionJson;
	}

	public void setUserServiceDescriptionJson(String userServiceDescriptionJson) {
		this.userServiceDescriptionJson = userServiceDescriptionJson;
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

	/**
	 * Returns 0 because no field holds a file descriptor or other special object that needs
	 * flagging.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getListingUrl() {
		return listingUrl;
	}

	public void setListingUrl(String listingUrl) {
		this.listingUrl = listingUrl;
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

	public int getCompletedTasks() {
		return completedTasks;
	}

	public void setCompletedTasks(int completedTasks) {
		this.completedTasks = completedTasks;
	}

	public int getIncompleteTasks() {
		return incompleteTasks;
	}

	public void setIncompleteTasks(int incompleteTasks) {
		this.incompleteTasks = incompleteTasks;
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

	/**
	 * The accessors spell the flag Ispaused while the field is isPaused. Jackson takes property
	 * names from accessors, so renaming either accessor changes which JSON key fills this field.
	 */
	public int getIspaused() {
		return isPaused;
	}

	public void setIspaused(int ispaused) {
		this.isPaused = ispaused;
	}

	public int getProVerified() {
		return proVerified;
	}

	public void setProVerified(int proVerified) {
		this.proVerified = proVerified;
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
    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


	/**
	 * Declared apart from the other fields, but still part of the Parcel contract: it is the last
	 * value written and the last value read.
	 */
	int isFavorite;


	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}


	/**
	 * Writes each field in a fixed sequence that the Parcel constructor repeats. A new field needs
	 * a write here and a read there at the same position, or every later value lands in the wrong
	 * field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.href);
		dest.writeString(this.listingUrl);
		dest.writeString(this.id);
		dest.writeString(this.avatarImage);
		dest.writeString(this.username);
		dest.writeInt(this.rating);
		dest.writeInt(this.numberOfRatings);
		dest.writeString(this.responseRate);
		dest.writeInt(this.responsePercent);
		dest.writeInt(this.completedTasks);
		dest.writeInt(this.incompleteTasks);
		dest.writeString(this.createdDate);
		dest.writeString(this.userServiceName);
		dest.writeString(this.userServiceDescription);
		dest.writeString(this.userServiceDescriptionJson);
		dest.writeString(this.userServiceDescriptionHtml);
		dest.writeInt(this.status);
		dest.writeInt(this.isPaused);
		dest.writeInt(this.proVerified);
		// writeParcelable records the object's class name before its contents and writes a null
		// marker for a null reference. So userInfo, services, reviewInfo and ratesInfo may each be
		// null here.
		dest.writeParcelable(this.userInfo, flags);
		dest.writeParcelable(this.services, flags);
		// ServiceLocation is Serializable, not Parcelable, so writeList stores each element
		// through Java serialization. A null list is written as a negative length.
		dest.writeList(this.serviceLocation);
		// writeTypedList writes only each element's contents, with no class name, so the reading
		// side must supply ServiceImage.CREATOR to rebuild them.
		dest.writeTypedList(this.serviceImage);
		dest.writeParcelable(this.reviewInfo, flags);
		dest.writeString(this.website);
		dest.writeString(this.videoUrl);
		dest.writeString(this.thirdPartyReviewLink);
		dest.writeString(this.greeting);
		dest.writeString(this.ratesDescription);
		dest.writeString(this.coverImage);
		dest.writeParcelable(this.ratesInfo, flags);
		dest.writeInt(this.isFavorite);
	}

	/**
	 * Jackson needs this no-argument constructor to create an instance before it calls the
	 * setters.
	 */
	public MyServices() {
	}

	/**
	 * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; the
	 * sequence of these lines is the format.
	 */
	protected MyServices(Parcel in) {
		this.href = in.readString();
		this.listingUrl = in.readString();
		this.id = in.readString();
		this.avatarImage = in.readString();
		this.username = in.readString();
		this.rating = in.readInt();
		this.numberOfRatings = in.readInt();
		this.responseRate = in.readString();
		this.responsePercent = in.readInt();
		this.completedTasks = in.readInt();
		this.incompleteTasks = in.readInt();
		this.createdDate = in.readString();
		this.userServiceName = in.readString();
		this.userServiceDescription = in.readString();
		this.userServiceDescriptionJson = in.readString();
		this.userServiceDescriptionHtml = in.readString();
		this.status = in.readInt();
		this.isPaused = in.readInt();
		this.proVerified = in.readInt();
		// The class loader lets readParcelable find the concrete class that writeParcelable
		// recorded. A null marker yields null.
		this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
		this.services = in.readParcelable(Services.class.getClassLoader());
		// readList appends into a list the caller supplies, so one is created first. If a null
		// list was written, the negative length reads no elements, and serviceLocation comes back
		// as an empty list, not null.
		this.serviceLocation = new ArrayList<ServiceLocation>();
		in.readList(this.serviceLocation, ServiceLocation.class.getClassLoader());
		// Builds a new list through ServiceImage.CREATOR to match writeTypedList; a null list
		// written there comes back as null.
		this.serviceImage = in.createTypedArrayList(ServiceImage.CREATOR);
		this.reviewInfo = in.readParcelable(ReviewInfo.class.getClassLoader());
		this.website = in.readString();
		this.videoUrl = in.readString();
		this.thirdPartyReviewLink = in.readString();
		this.greeting = in.readString();
		this.ratesDescription = in.readString();
		this.coverImage = in.readString();
		this.ratesInfo = in.readParcelable(RatesInfo.class.getClassLoader());
		this.isFavorite = in.readInt();
	}

	/**
	 * Android looks up this static field by the name CREATOR when it unparcels a MyServices,
	 * including a MyServices nested inside another Parcel.
	 */
	public static final Creator<MyServices> CREATOR = new Creator<MyServices>() {
		@Override
		public MyServices createFromParcel(Parcel source) {
			return new MyServices(source);
		}

		@Override
		public MyServices[] newArray(int size) {
			return new MyServices[size];
		}
	};
}
