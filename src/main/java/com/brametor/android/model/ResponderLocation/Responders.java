/*
 * Carries one map point and a status code, bound by Jackson to the latitude, longitude and status
 * keys, with unknown keys ignored.
 */
package com.brametor.android.model.ResponderLocation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Position and status of one responder.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "latitude",
        "longitude",
        "status"
})
public class Responders {

    // Primitive fields are never null, so the NON_NULL rule never drops them: a missing latitude
    // stays 0.0 and is written back as 0.0, indistinguishable from a real 0.0 coordinate.
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;
    // Status is a bare int; no set of values is defined or checked here.
    @JsonProperty("status")
    private int status;

    public Responders() {
    }

    @JsonProperty("latitude")
    public double getLatitude() {
        return latitude;
    }

    @JsonProperty("latitude")
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @JsonProperty("longitude")
    public double getLongitude() {
        return longitude;
    }

    @JsonProperty("longitude")
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @JsonProperty("status")
    public int getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(int status) {
        this.status = status;
    }
}
