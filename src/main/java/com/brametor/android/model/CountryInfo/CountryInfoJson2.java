/*
 * Maps a location answer into one flat object that carries every field name the answers may use,
 * so one class can read both snake_case and camelCase keys. Fields missing from a given answer
 * stay null, NON_NULL leaves them out when the object is written back, and unknown keys are
 * skipped on read. Nothing here merges the duplicate names, so a caller must check each
 * alternative, for example getLatitude and then getLat.
 */
package com.brametor.android.model.CountryInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Location of the device as answered by the country info service (GET /json). loc is
 * "latitude,longitude"; lat and lon are the same position under the names other answers use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "country_code",
        "country_name",
        "countryCode",
        "regionName",
        "city",
        "zip",
        "latitude",
        "longitude",
        "lat",
        "lon",
        "loc"
})
public class CountryInfoJson2 {

    // country_code and countryCode are two separate properties, and a response that carries only
    // one leaves the other null.
    @JsonProperty("country_code")
    private String country_code;
    @JsonProperty("country_name")
    private String country_name;
    @JsonProperty("countryCode")
    private String countryCode;
    @JsonProperty("regionName")
    private String regionName;
    @JsonProperty("city")
    private String city;
    // Kept as a String, so leading zeros in a postal code survive where an integer would drop
    // them.
    @JsonProperty("zip")
    private String zip;
    // A boxed Double rather than a double, so an absent coordinate reads as null instead of 0.0,
    // which is itself a valid position.
    @JsonProperty("latitude")
    private Double latitude;
    @JsonProperty("longitude")
    private Double longitude;
    @JsonProperty("lat")
    private Double lat;
    @JsonProperty("lon")
    private Double lon;
    // Kept as raw text. Nothing in this class splits it into numbers, so a caller must parse it
    // and handle a missing or malformed value.
    @JsonProperty("loc")
    private String loc;

    public CountryInfoJson2() {
    }

    @JsonProperty("country_code")
    public String getCountry_code() {
        return country_code;
    }

    @JsonProperty("country_code")
    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    @JsonProperty("country_name")
    public String getCountry_name() {
        return country_name;
    }

    @JsonProperty("country_name")
    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    @JsonProperty("countryCode")
    public String getCountryCode() {
        return countryCode;
    }

    @JsonProperty("countryCode")
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @JsonProperty("regionName")
    public String getRegionName() {
        return regionName;
    }

    @JsonProperty("regionName")
    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    @JsonProperty("city")
    public String getCity() {
        return city;
    }

    @JsonProperty("city")
    public void setCity(String city) {
        this.city = city;
    }

    @JsonProperty("zip")
    public String getZip() {
        return zip;
    }

    @JsonProperty("zip")
    public void setZip(String zip) {
        this.zip = zip;
    }

    @JsonProperty("latitude")
    public Double getLatitude() {
        return latitude;
    }

    @JsonProperty("latitude")
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @JsonProperty("longitude")
    public Double getLongitude() {
        return longitude;
    }

    @JsonProperty("longitude")
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @JsonProperty("lat")
    public Double getLat() {
        return lat;
    }

    @JsonProperty("lat")
    public void setLat(Double lat) {
        this.lat = lat;
    }

    @JsonProperty("lon")
    public Double getLon() {
        return lon;
    }

    @JsonProperty("lon")
    public void setLon(Double lon) {
        this.lon = lon;
    }

    @JsonProperty("loc")
    public String getLoc() {
        return loc;
    }

    @JsonProperty("loc")
    public void setLoc(String loc) {
        this.loc = loc;
    }
}
