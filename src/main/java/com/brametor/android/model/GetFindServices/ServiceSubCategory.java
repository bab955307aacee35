/*
 * Maps one sub category entry from JSON into flat text fields plus a display flag. It implements
 * Serializable so it can travel inside a serialized ServiceItems list. Every field except display
 * is a reference type that stays null when its key is absent and is left out under NON_NULL when
 * the object is written back.
 */
package com.brametor.android.model.GetFindServices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * One sub category of a ServiceItems category. display is 1 when the category is shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "serviceName",
        "serviceDescription",
        "header",
        "display",
        "story",
        "tags",
        "unitType"
})
public class ServiceSubCategory implements Serializable {

    // Pinned stream version: bytes serialized under a different value fail to read back with
    // InvalidClassException.
    private static final long serialVersionUID = 1L;

    // Boxed, so a missing id stays null. Unboxing it into an int without a check throws
    // NullPointerException.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("serviceName")
    private String serviceName;
    @JsonProperty("serviceDescription")
    private String serviceDescription;
    @JsonProperty("header")
    private String header;
    // A primitive int: an absent key gives 0, which callers cannot tell apart from an explicit 0,
    // and the value always appears in output.
    @JsonProperty("display")
    private int display;
    @JsonProperty("story")
    private String story;
    // tags arrives as a single String. Nothing here splits it, so turning it into separate tags is
    // left to the caller.
    @JsonProperty("tags")
    private String tags;
    @JsonProperty("unitType")
    private String unitType;

    public ServiceSubCategory() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("serviceName")
    public String getServiceName() {
        return serviceName;
    }

    @JsonProperty("serviceName")
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @JsonProperty("serviceDescription")
    public String getServiceDescription() {
        return serviceDescription;
    }

    @JsonProperty("serviceDescription")
    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    @JsonProperty("header")
    public String getHeader() {
        return header;
    }

    @JsonProperty("header")
    public void setHeader(String header) {
        this.header = header;
    }

    @JsonProperty("display")
    public int getDisplay() {
        return display;
    }

    @JsonProperty("display")
    public void setDisplay(int display) {
        this.display = display;
    }

    @JsonProperty("story")
    public String getStory() {
        return story;
    }

    @JsonProperty("story")
    public void setStory(String story) {
        this.story = story;
    }

    @JsonProperty("tags")
    public String getTags() {
        return tags;
    }

    @JsonProperty("tags")
    public void setTags(String tags) {
        this.tags = tags;
    }

    @JsonProperty("unitType")
    public String getUnitType() {
        return unitType;
    }

    @JsonProperty("unitType")
    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }
}
