/*
 * Plain Jackson bean for a location answer. Jackson fills it through the no-argument constructor
 * and the setters, and nests the locations object as a MyLocation. Every field is an object type,
 * so keys that are absent from the JSON stay null, and null fields are left out when the bean is
 * written back.
 */
package com.brametor.android.model.LocationInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Answer to a location question of a deal: the question id and type and the chosen location.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "type",
        "locations"
})
public class LocationInfo {

    // Boxed, so a missing id stays null instead of becoming 0.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("type")
    private String type;
    @JsonProperty("locations")
    private MyLocation locations;

    public LocationInfo() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("locations")
    public MyLocation getLocations() {
        return locations;
    }

    @JsonProperty("locations")
    public void setLocations(MyLocation locations) {
        this.locations = locations;
    }
}
