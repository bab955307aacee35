/*
 * Holds an address with coordinates, a country id and a status, filled by Jackson and
 * Serializable. The six address parts (street, building, city, state, country, postcode) pass
 * through detect on both set and get, so they read as an empty string instead of null. fullAddress
 * and the numeric fields are stored and returned exactly as given.
 */
package com.brametor.android.model.retrieveTasks;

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
     * Latitude and longitude default to 0.0 when absent from the JSON; no range is checked.
     */
    double latitude;
    double longitude;
    int countryId;
    int status;


    public String getStreet() {
        // Normalizing on get as well as on set covers a field that was never set and is therefore
        // still null.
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
     * Turns null or an empty string into an empty string and returns anything else unchanged,
     * including text that is only spaces: detect(null) returns an empty string, while detect(" ")
     * returns " ".
     */
    public String detect(String var) {

        if (var == null || var.equals("")) {

            return "";
        }

        return var;
    }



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
