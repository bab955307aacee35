/*
 * Describes one service listing as received from a JSON API: identity and links, owner name and
 * avatar, rating and task counters, an offer, status flags, text fields, and nested objects for
 * the owner, the category, the account, reviews and rates. Jackson fills it through the annotated
 * fields and accessors and skips keys it does not know. The same object crosses Android component
 * boundaries as a Parcelable. There, writeToParcel and the Parcel constructor walk every field in
 * one shared sequence, and the nested objects go through writeParcelable and readParcelable.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * This list sets the key order Jackson uses when writing JSON. isPaused is mapped but not listed,
 * so it is written after the listed keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "serviceImage",
        "listingUrl",
        "avatarImage",
        "username",
        "rating",
        "numberOfRatings",
        "completedTasks",
        "incompleteTasks",
        "responseRate",
        "responsePercent",
        "offerCurrency",
        "offerAmount",
        "offerDescription",
        "createdDate",
        "status",
        "userLike",
        "userServiceName",
        "userInfo",
        "userServiceDescription",
        "userServiceDescriptionJson",
        "services",
        "serviceLocation",
        "accountInfo",
        "reviewInfo",
        "website",
        "videoUrl",
        "greeting",
        "ratesDescription",
        "ratesInfo"
})
public class Service implements Parcelable {


    // Android finds this static CREATOR to rebuild a Service from a Parcel, including when a
    // Service sits inside a typed list; newArray returns an array of nulls.
    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    // The ratesInfo and ratesDescription accessors carry no annotation; Jackson binds these values
    // by bean name and through the annotated fields below.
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
    // ratesDescription and ratesInfo come last in both Parcel methods, after greeting, so new
    // fields added after them must also go at the end of both.
    @JsonProperty("ratesDescription")
    private String ratesDescription;
    @JsonProperty("ratesInfo")
    private RatesInfo ratesInfo;


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getListingUrl() {
        return listingUrl;
    }

    public void setListingUrl(String listingUrl) {
        this.listingUrl = listingUrl;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserServiceDescriptionJson() {
        return userServiceDescriptionJson;
    }

    public void setUserServiceDescriptionJson(String userServiceDescriptionJson) {
        this.userServiceDescriptionJson = userServiceDescriptionJson;
    }

    @JsonProperty("href")
    private String href;
    // Integer rather than int: writeValue marks a null and readValue returns it as null, so an
    // absent id stays absent after parcelling.
    @JsonProperty("id")
    private Integer id;
    // Left null until JSON or a setter supplies it. The Parcel constructor always builds a fresh
    // list, so a null value here becomes an empty list after a round trip.
    @JsonProperty("serviceImage")
    private List<ServiceImage> serviceImage = null;
    @JsonProperty("listingUrl")
    private String listingUrl;
    @JsonProperty("avatarImage")
    private String avatarImage;
    @JsonProperty("username")
    private String username;
    // The counters and percentages below are boxed like id, so each can be null independently of
    // the others.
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
    @JsonIgnoreProperties
    private String offerCurrency;
    // Primitive float, so it is 0 when never set; writeToParcel boxes it into a Float, and the
    // Parcel constructor unboxes it.
    @JsonIgnoreProperties
    private float offerAmount;
    @JsonIgnoreProperties
    private String offerDescription;
    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("status")
    private Integer status;
    // Bound to JSON only through this field annotation, because its accessors carry none.
    @JsonProperty("isPaused")
    private Integer isPaused;
    @JsonProperty("userLike")
    private Integer userLike;
    @JsonProperty("userServiceName")
    private String userServiceName;
    @JsonProperty("userInfo")
    private UserInfo userInfo;
    @JsonProperty("userServiceDescription")
    private String userServiceDescription;
    @JsonProperty("userServiceDescriptionJson")
    private String userServiceDescriptionJson;
    @JsonProperty("services")
    private Services services;
    // Starts as an empty list, so getServiceLocation returns an empty list instead of null unless
    // JSON or the setter replaces it.
    @JsonProperty("serviceLocation")
    private ArrayList<ServiceLocation> serviceLocation = new ArrayList<>();
    @JsonProperty("accountInfo")
    private AccountInfo accountInfo;
    @JsonProperty("reviewInfo")
    private ReviewInfo_ reviewInfo;
    @JsonProperty("website")
    private String website;
    @JsonProperty("videoUrl")
    private String videoUrl;
    @JsonProperty("greeting")
    private String greeting;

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

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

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

    @JsonProperty("serviceImage")
    public List<ServiceImage> getServiceImage() {
        return serviceImage;
    }

    @JsonProperty("serviceImage")
    public void setServiceImage(List<ServiceImage> serviceImage) {
        this.serviceImage = serviceImage;
    }

    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    @JsonProperty("rating")
    public Integer getRating() {
        return rating;
    }

    @JsonProperty("rating")
    public void setRating(Integer rating) {
        this.rating = rating;
    }

    @JsonProperty("numberOfRatings")
    public Integer getNumberOfRatings() {
        return numberOfRatings;
    }

    @JsonProperty("numberOfRatings")
    public void setNumberOfRatings(Integer numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    @JsonProperty("completedTasks")
    public Integer getCompletedTasks() {
        return completedTasks;
    }

    @JsonProperty("completedTasks")
    public void setCompletedTasks(Integer completedTasks) {
        this.completedTasks = completedTasks;
    }

    @JsonProperty("incompleteTasks")
    public Integer getIncompleteTasks() {
        return incompleteTasks;
    }

    @JsonProperty("incompleteTasks")
    public void setIncompleteTasks(Integer incompleteTasks) {
        this.incompleteTasks = incompleteTasks;
    }

    @JsonProperty("responseRate")
    public Integer getResponseRate() {
        return responseRate;
    }

    @JsonProperty("responseRate")
    public void setResponseRate(Integer responseRate) {
        this.responseRate = responseRate;
    }

    @JsonProperty("responsePercent")
    public Integer getResponsePercent() {
        return responsePercent;
    }

    @JsonProperty("responsePercent")
    public void setResponsePercent(Integer responsePercent) {
        this.responsePercent = responsePercent;
    }

    @JsonProperty("offerCurrency")
    public String getOfferCurrency() {
        return offerCurrency;
    }

    @JsonProperty("offerCurrency")
    public void setOfferCurrency(String offerCurrency) {
        this.offerCurrency = offerCurrency;
    }

    public float getOfferAmount() {
        return offerAmount;
    }

    public void setOfferAmount(float offerAmount) {
        this.offerAmount = offerAmount;
    }

    @JsonProperty("offerDescription")
    public String getOfferDescription() {
        return offerDescription;
    }

    @JsonProperty("offerDescription")
    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    @JsonProperty("createdDate")
    public String getCreatedDate() {
        return createdDate;
    }

    @JsonProperty("createdDate")
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    @JsonProperty("status")
    public Integer getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIsPaused() {
        return isPaused;
    }

    public void setIsPaused(Integer isPaused) {
        this.isPaused = isPaused;
    }

    @JsonProperty("userLike")
    public Integer getUserLike() {
        return userLike;
    }

    @JsonProperty("userLike")
    public void setUserLike(Integer userLike) {
        this.userLike = userLike;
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

    @JsonProperty("services")
    public Services getServices() {
        return services;
    }

    @JsonProperty("services")
    public void setServices(Services services) {
        this.services = services;
    }

    @JsonProperty("serviceLocation")
    public ArrayList<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    // Stores the reference as given. A null passed here is written by writeList as a null list and
    // read back as an empty one.
    @JsonProperty("serviceLocation")
    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    @JsonProperty("accountInfo")
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    @JsonProperty("accountInfo")
    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    @JsonProperty("reviewInfo")
    public ReviewInfo_ getReviewInfo() {
        return reviewInfo;
    }

    @JsonProperty("reviewInfo")
    public void setReviewInfo(ReviewInfo_ reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    // Each field goes out in the order the Parcel constructor reads it back. Adding, removing or
    // reordering a field needs the same change there; otherwise every later read takes bytes meant
    // for another field, and its cast can throw. Strings use writeString, boxed numbers use
    // writeValue so null survives, the two lists use writeList, and nested model objects use
    // writeParcelable with the caller's flags.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeValue(id);
        // writeList tags each element with its type, so readList can rebuild it using the class
        // loader passed on the read side.
        dest.writeList(serviceImage);
        dest.writeString(listingUrl);
        dest.writeString(avatarImage);
        dest.writeString(username);
        dest.writeValue(rating);
        dest.writeValue(numberOfRatings);
        dest.writeValue(completedTasks);
        dest.writeValue(incompleteTasks);
        dest.writeValue(responseRate);
        dest.writeValue(responsePercent);
        dest.writeString(offerCurrency);
        // The float is autoboxed into a Float, matching the Float cast in the constructor.
        dest.writeValue(offerAmount);
        dest.writeString(offerDescription);
        dest.writeString(createdDate);
        dest.writeValue(status);
        dest.writeValue(isPaused);
        dest.writeValue(userLike);
        dest.writeString(userServiceName);
        // writeParcelable records the object's class name before its fields, so readParcelable can
        // find the matching CREATOR; a null userInfo is written as a null marker.
        dest.writeParcelable(userInfo,flags);
        dest.writeString(userServiceDescription);
        dest.writeString(userServiceDescriptionJson);
        dest.writeParcelable(services, flags);
        // Unlike the typed lists in ReviewInfo_ and ServiceInfo, this list goes through writeList,
        // so each element carries its own type tag.
        dest.writeList(serviceLocation);
        dest.writeParcelable(accountInfo, flags);
        dest.writeParcelable(reviewInfo, flags);
        dest.writeString(website);
        dest.writeString(videoUrl);
        dest.writeString(greeting);
        dest.writeString(ratesDescription);
        dest.writeParcelable(ratesInfo,flags);

    }

    // Reads the values in exactly the write order above; any change to one method must be mirrored
    // in the other.
    protected Service(Parcel in) {
        href = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // An empty list is created before readList fills it, so a null serviceImage that was
        // written comes back as an empty list.
        serviceImage = new ArrayList<>();
        in.readList(serviceImage, ServiceImage.class.getClassLoader());
        listingUrl = in.readString();
        avatarImage = in.readString();
        username = in.readString();
        rating = (Integer) in.readValue(Integer.class.getClassLoader());
        numberOfRatings = (Integer) in.readValue(Integer.class.getClassLoader());
        completedTasks = (Integer) in.readValue(Integer.class.getClassLoader());
        incompleteTasks = (Integer) in.readValue(Integer.class.getClassLoader());
        responseRate = (Integer) in.readValue(Integer.class.getClassLoader());
        responsePercent = (Integer) in.readValue(Integer.class.getClassLoader());
        offerCurrency = in.readString();
        // readValue returns the Float boxed on the write side; the cast and unboxing restore the
        // primitive value.
        offerAmount = (Float) in.readValue(float.class.getClassLoader());
        offerDescription = in.readString();
        createdDate = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        isPaused = (Integer) in.readValue(Integer.class.getClassLoader());
        userLike = (Integer) in.readValue(Integer.class.getClassLoader());
        userServiceName = in.readString();
        // Returns null when a null userInfo was written; the same holds for services, accountInfo,
        // reviewInfo and ratesInfo below.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        userServiceDescription = in.readString();
        userServiceDescriptionJson = in.readString();
        services = in.readParcelable(Services.class.getClassLoader());
        // As with serviceImage, a fresh list is filled here, so a null serviceLocation becomes an
        // empty list.
        serviceLocation = new ArrayList<>();
        in.readList(serviceLocation, ServiceLocation.class.getClassLoader());
        accountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
        reviewInfo = in.readParcelable(ReviewInfo_.class.getClassLoader());
        website = in.readString();
        videoUrl = in.readString();
        greeting = in.readString();
        ratesDescription = in.readString();
        // ratesInfo is the last value in the stream, matching the final writeParcelable call.
        ratesInfo = in.readParcelable(RatesInfo.class.getClassLoader());
    }

    // No-argument constructor that gives Jackson an instance to fill; fields keep their declared
    // defaults, such as the empty serviceLocation list.
    public Service() {

    }

    // Zero means the parcelled content holds no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }


}
