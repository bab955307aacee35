/*
 * Holds one address with its coordinates, a country id and a status. It is stored in MyServices as
 * a Serializable element so that it can travel inside a Parcel. The setters and getters for
 * street, building, city, state, country and postcode all pass values through detect. As a result,
 * those six getters never return null, even for fields never set. fullAddress and the numeric
 * fields are stored and returned as given.
 */
package com.brametor.android.model.retrieveServices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceLocation implements Serializable {
    String street;
    String building;
    String city;
    String state;
    String country;
    String postcode;
    String fullAddress;
    /**
     * Primitive doubles default to 0.0 when the JSON omits them, which looks the same as a real
     * coordinate of 0.
     */
    double latitude;
    double longitude;
    int countryId;
    int status;

    public String getStreet() {
        return detect(street);
    }

    public void setStreet(String street) {

        this.street = detect(street);
    }

    public String getBuilding() {
        return detect(building);
    }

    public void setBuilding(String building) {
        this.building = detect(building);
    }

    public String getCity() {
        return detect(city);
    }

    public void setCity(String city) {
        this.city = detect(city);
    }

    public String getState() {
        return detect(state);
    }

    public void setState(String state) {
        this.state = detect(state);
    }

    public String getCountry() {
        return detect(country);
    }

    public void setCountry(String country) {
        this.country = detect(country);
    }

    public String getPostcode() {
        return detect(postcode);
    }

    public void setPostcode(String postcode) {
        this.postcode = detect(postcode);
    }

    /**
     * Returns an empty string for null and returns any other string unchanged. For example,
     * detect(null) gives an empty string and detect("Main") gives "Main".
     */
    public String detect(String data){


        if(data ==null || data.equals("")){
            return "";
        }else{
            return data;
        }

    }

    /**
     * Unlike the six address parts, fullAddress does not go through detect, so this getter can
     * return null.
     */
    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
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

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
