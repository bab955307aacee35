/*
 * Stores one service location: address parts, coordinates, a status and a country id. Every string
 * setter and getter passes its value through detect, which turns null into "". Values arriving
 * through setters are stored non-null, and the getters return "" even for fields that were never
 * set. fullAddress is the exception: it stays null until setAddress builds it from the parts or
 * setFullAddress assigns it. The class is Serializable so ServiceInfo and ServiceInfo2 can parcel
 * it.
 */
package com.brametor.android.model.addMyService;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceLocation implements Serializable {
    /**
     * These fields are package-private and written directly by Java serialization, so they can
     * hold null even though the setters never store one.
     */
    String language,  name, street, street_number, state, city, country, postcode, building, fullAddress;
    double latitude, longitude;
    /**
     * Primitives, so they default to 0 (or 0.0 for the coordinates) when unset.
     */
    int status, countryId;

    public String getName() {
        return detect(name);
    }

    public void setName(String name) {
        this.name = detect(name);
    }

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


    public String getStreet_number() {
        return detect(street_number);
    }

    public void setStreet_number(String street_number) {
        this.street_number = detect(street_number);
    }

    public String getLanguage() {
        return detect(language);
    }

    public void setLanguage(String language) {
        this.language = detect(language);
    }

    /**
     * Non-empty street, building, city and state each get a trailing ", ". Postcode and country
     * are appended without a separator, a null one as "". Example: "12 Main St", "", "50450",
     * "Kuala Lumpur", null, "Malaysia" gives "12 Main St, 50450 Kuala Lumpur, Malaysia".
     */
    public void setAddress() {
        // The space after the postcode is always added. With an empty postcode and the other parts
        // from the example, the result is "12 Main St,  Kuala Lumpur, Malaysia" with two spaces.
        this.fullAddress = detectAddress(street) + detectAddress(building) + detect(postcode) + " " + detectAddress(city) + detectAddress(state) + detect(country);
    }

    @JsonIgnore
    //use this address to geocode
    public String getGeocodeAddress() {

        return country;
    }

    /**
     * Turns a part into a comma-terminated piece: "Penang" gives "Penang, ", while null and ""
     * both give "".
     */
    public String detectAddress(String a) {

        if (a != null) {
            if (!a.equals("")) {
                return a + ", ";
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns its input unchanged unless the input is null, in which case it returns "". The empty
     * branch also yields "", so the net effect is only null-to-empty.
     */
    public String detect(String a) {

        if (a != null) {
            if (!a.equals("")) {
                return a;
            } else {
                return "";
            }
        } else {
            return "";
        }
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

    /**
     * Logs at error level under the "MultiLocations" tag. It prints "null" for fullAddress when
     * setAddress has not run.
     */
    public void print() {
        Log.e("MultiLocations", "lat= " + latitude + ", lng= " + longitude + "\n FullAddr= " + fullAddress);
    }
}
