/*
 * Plain Jackson bean that is read and written through its setters and getters, and nested under
 * the locations key of LocationInfo. Latitude and longitude are kept as strings, so this class
 * does no numeric parsing or range checking. Jackson coerces a JSON number for lat or lng into
 * text.
 */
package com.brametor.android.model.LocationInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A chosen location: address and coordinates as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "fullAddress",
        "lat",
        "lng"
})
public class MyLocation {

    @JsonProperty("fullAddress")
    private String fullAddress;
    // Stays null when its key is absent and is then omitted on output; the same holds for lng.
    @JsonProperty("lat")
    private String lat;
    @JsonProperty("lng")
    private String lng;

    public MyLocation() {
    }

    @JsonProperty("fullAddress")
    public String getFullAddress() {
        return fullAddress;
    }

    @JsonProperty("fullAddress")
    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    @JsonProperty("lat")
    public String getLat() {
        return lat;
    }

    @JsonProperty("lat")
    public void setLat(String lat) {
        this.lat = lat;
    }

    @JsonProperty("lng")
    public String getLng() {
        return lng;
    }

    @JsonProperty("lng")
    public void setLng(String lng) {
        this.lng = lng;
    }
}
