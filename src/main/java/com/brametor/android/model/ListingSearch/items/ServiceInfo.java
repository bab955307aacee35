/*
 * Describes one service listing, filled by Jackson from JSON or rebuilt from an Android Parcel. It
 * nests a UserInfo and two lists of ServiceImage and ServiceLocation items. For Parcel transport,
 * writeToParcel and the protected constructor must handle the fifteen fields in the same sequence.
 * That sequence starts with listingId and differs from the field declaration order. The nested
 * objects are written and read through their own CREATOR objects.
 */
package com.brametor.android.model.ListingSearch.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brametor.android.model.ListingSearch.UserInfo;
import com.brametor.android.model.OpenBiz.ServiceImage;
import com.brametor.android.model.OpenBiz.ServiceLocation;

import java.util.ArrayList;

/**
 * As in UserInfo, null fields are dropped from output and unknown JSON keys are skipped on input.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"listingId", "id", "coverImage", "serviceImage", "numberOfRatings", "rating", "userServiceName", "userServiceDescription", "serviceRates", "listingUrl", "parentServiceName", "featured", "serviceLocation", "userInfo", "isFavorite"})
public class ServiceInfo implements Parcelable
{

    // Both lists start empty, so a freshly built object has no null list. They can still become
    // null through a setter, through a JSON null, or when a null list was written to the Parcel.
    @JsonProperty("serviceImage")
    private ArrayList<ServiceImage> serviceImage = new ArrayList<ServiceImage>();
    @JsonProperty("serviceLocation")
    private ArrayList<ServiceLocation> serviceLocation = new ArrayList<ServiceLocation>();
    @JsonProperty("listingId")
    private Integer listingId;
    @JsonProperty("id")
    private String id;
    @JsonProperty("coverImage")
    private String coverImage;
    @JsonProperty("numberOfRatings")
    private Integer numberOfRatings;
    @JsonProperty("rating")
    private Integer rating;
    @JsonProperty("userServiceName")
    private String userServiceName;
    @JsonProperty("userServiceDescription")
    private String userServiceDescription;
    @JsonProperty("serviceRates")
    private String serviceRates;
    @JsonProperty("listingUrl")
    private String listingUrl;
    @JsonProperty("parentServiceName")
    private String parentServiceName;
    @JsonProperty("featured")
    private String featured;
    // Nested profile data, carried across a Parcel by UserInfo's own writeToParcel and CREATOR.
    @JsonProperty("userInfo")
    private UserInfo userInfo;
    @JsonProperty("isFavorite")
    private Integer isFavorite;


    // The read sequence must mirror writeToParcel exactly. A mismatch at one step misreads every
    // value after it.
    protected ServiceInfo(Parcel in) {
        this.listingId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = in.readString();
        this.coverImage = in.readString();
        // createTypedArrayList uses ServiceImage.CREATOR for each element, and returns null if the
        // writer stored a null list.
        this.serviceImage = in.createTypedArrayList(ServiceImage.CREATOR);
        this.numberOfRatings = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userServiceName = in.readString();
        this.userServiceDescription = in.readString();
        this.serviceRates = in.readString();
        this.listingUrl = in.readString();
        this.parentServiceName = in.readString();
        this.featured = in.readString();
        this.serviceLocation = in.createTypedArrayList(ServiceLocation.CREATOR);
        // Passing UserInfo's class loader lets readParcelable locate UserInfo.CREATOR from the
        // stored class name. A null userInfo written earlier comes back as null.
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.isFavorite = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * No args constructor for use in serialization
     */
    public ServiceInfo() {
    }

    // This getter has no @JsonProperty. Its bean name still matches the annotated field's
    // "listingId" key, so Jackson maps it to the same property.
    public Integer getListingId() {
        return listingId;
    }

    public void setListingId(Integer listingId) {
        this.listingId = listingId;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    // Returns the stored list itself, not a copy. Changes made by a caller are visible in this
    // object and in what is later written out.
    @JsonProperty("serviceImage")
    public ArrayList<ServiceImage> getServiceImage() {
        return serviceImage;
    }

    @JsonProperty("serviceImage")
    public void setServiceImage(ArrayList<ServiceImage> serviceImage) {
        this.serviceImage = serviceImage;
    }

    @JsonProperty("numberOfRatings")
    public Integer getNumberOfRatings() {
        return numberOfRatings;
    }

    @JsonProperty("numberOfRatings")
    public void setNumberOfRatings(Integer numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    @JsonProperty("rating")
    public Integer getRating() {
        return rating;
    }

    @JsonProperty("rating")
    public void setRating(Integer rating) {
        this.rating = rating;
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

    public String getServiceRates() {
        return serviceRates;
    }

    public void setServiceRates(String serviceRates) {
        this.serviceRates = serviceRates;
    }

    public String getListingUrl() {
        return listingUrl;
    }

    public void setListingUrl(String listingUrl) {
        this.listingUrl = listingUrl;
    }

    public String getParentServiceName() {
        return parentServiceName;
    }

    public void setParentServiceName(String parentServiceName) {
        this.parentServiceName = parentServiceName;
    }

    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    @JsonProperty("serviceLocation")
    public ArrayList<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    @JsonProperty("serviceLocation")
    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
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

    @JsonProperty("isFavorite")
    public Integer getIsFavorite() {
        return isFavorite;
    }

    @JsonProperty("isFavorite")
    public void setIsFavorite(Integer isFavorite) {
        this.isFavorite = isFavorite;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    // Writes the fields in the sequence the Parcel constructor reads them: listingId first,
    // isFavorite last. Any change here needs the same change there.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.listingId);
        dest.writeString(this.id);
        dest.writeString(this.coverImage);
        // writeTypedList records the size and then each element through its own writeToParcel. A
        // null list is stored as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.serviceImage);
        dest.writeValue(this.numberOfRatings);
        dest.writeValue(this.rating);
        dest.writeString(this.userServiceName);
        dest.writeString(this.userServiceDescription);
        dest.writeString(this.serviceRates);
        dest.writeString(this.listingUrl);
        dest.writeString(this.parentServiceName);
        dest.writeString(this.featured);
        dest.writeTypedList(this.serviceLocation);
        // writeParcelable stores the class name ahead of the data so that readParcelable can find
        // the matching CREATOR. The caller's flags are passed through to the nested write.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeValue(this.isFavorite);
    }

    // Required by Android to rebuild ServiceInfo objects, and arrays of them, from a Parcel. It
    // delegates to the protected constructor.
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
}
