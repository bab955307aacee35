/*
 * Carries a service request's ids, description and its JSON form, location, address, time,
 * country, promo code, source, language, budget, flags and image strings, plus one extra int,
 * reassignAllowed. It is a mutable bean that Jackson fills through its accessors. Android passes
 * it between components as a Parcelable, where writeToParcel and the protected Parcel constructor
 * must handle the same fields in the same order. No accessor validates or derives anything.
 */
package com.brametor.android.model.addServiceRequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Unknown JSON keys are ignored. Because the fields have no annotations, each key binds through
 * the matching bean-named getter or setter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Request_Info implements Parcelable {
    String serviceId;
    String serviceUserId;
    String requestDescription;
    String requestDescriptionJson;
    double latitude;
    double longitude;
    String fullAddress;
    String requiredTime;
    String countryId;
    String promoCode;
    String src;
    String language;
    int budget;
    int budgetCurrency;
    int isStory;
    int sourceServiceUserId;

    /**
     * The field below is an int, not a boolean, so a JSON or caller that never supplies it yields
     * 0.
     */
    public int getReassignAllowed() {
        return reassignAllowed;
    }

    public void setReassignAllowed(int reassignAllowed) {
        this.reassignAllowed = reassignAllowed;
    }

    int reassignAllowed;


    public int getSourceServiceUserId() {
        return sourceServiceUserId;
    }

    public void setSourceServiceUserId(int sourceServiceUserId) {
        this.sourceServiceUserId = sourceServiceUserId;
    }

    /**
     * Hands out the stored list reference. Callers that modify it modify this object.
     */
    public ArrayList<String> getRequestImage() {
        return requestImage;
    }

    public void setRequestImage(ArrayList<String> requestImage) {
        this.requestImage = requestImage;
    }

    ArrayList<String> requestImage;

    public int getIsStory() {
        return isStory;
    }

    public void setIsStory(int isStory) {
        this.isStory = isStory;
    }

    public int getBudget() {
        return budget;
    }

    public void setBudget(int budget) {
        this.budget = budget;
    }

    public int getBudgetCurrency() {
        return budgetCurrency;
    }

    public void setBudgetCurrency(int budgetCurrency) {
        this.budgetCurrency = budgetCurrency;
    }

    /**
     * Kept explicitly because declaring the Parcel constructor drops the default one, and Jackson
     * builds the object empty before applying setters.
     */
    public Request_Info(){

    }


    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceUserId() {
        return serviceUserId;
    }

    public void setServiceUserId(String serviceUserId) {
        this.serviceUserId = serviceUserId;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getRequiredTime() {
        return requiredTime;
    }

    public void setRequiredTime(String requiredTime) {
        this.requiredTime = requiredTime;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRequestDescriptionJson() {
        return requestDescriptionJson;
    }

    public void setRequestDescriptionJson(String requestDescriptionJson) {
        this.requestDescriptionJson = requestDescriptionJson;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android no file descriptors are inside the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with the read at the same position in Request_Info(Parcel). The
        // parcel has no field names, so reordering one side makes later reads pick up the wrong
        // values, e.g. latitude would land in longitude.
        dest.writeString(this.serviceId);
        dest.writeString(this.serviceUserId);
        dest.writeString(this.requestDescription);
        dest.writeString(this.requestDescriptionJson);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.fullAddress);
        dest.writeString(this.requiredTime);
        dest.writeString(this.countryId);
        dest.writeString(this.promoCode);
        dest.writeString(this.src);
        dest.writeString(this.language);
        dest.writeInt(this.budget);
        dest.writeInt(this.budgetCurrency);
        dest.writeInt(this.isStory);
        dest.writeInt(this.sourceServiceUserId);
        // A null list is written as -1 and createStringArrayList returns null for it, so null
        // survives the round trip.
        dest.writeStringList(this.requestImage);
        // This value is written last and read last. A new field added after it in both methods
        // leaves the earlier positions unchanged.
        dest.writeInt(this.reassignAllowed);
    }

    protected Request_Info(Parcel in) {
        this.serviceId = in.readString();
        this.serviceUserId = in.readString();
        this.requestDescription = in.readString();
        this.requestDescriptionJson = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.fullAddress = in.readString();
        this.requiredTime = in.readString();
        this.countryId = in.readString();
        this.promoCode = in.readString();
        this.src = in.readString();
        this.language = in.readString();
        this.budget = in.readInt();
        this.budgetCurrency = in.readInt();
        this.isStory = in.readInt();
        this.sourceServiceUserId = in.readInt();
        this.requestImage = in.createStringArrayList();
        this.reassignAllowed = in.readInt();
    }

    /**
     * The platform looks up this exact field name to recreate instances from a parcel. newArray
     * returns an array whose entries are all null.
     */
    public static final Parcelable.Creator<Request_Info> CREATOR = new Parcelable.Creator<Request_Info>() {
        @Override
        public Request_Info createFromParcel(Parcel source) {
            return new Request_Info(source);
        }

        @Override
        public Request_Info[] newArray(int size) {
            return new Request_Info[size];
        }
    };
}
