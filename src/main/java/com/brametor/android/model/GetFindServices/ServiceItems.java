/*
 * Maps one service category and its nested sub categories from JSON, with each nested object
 * becoming a ServiceSubCategory. It implements Serializable, and serializing an instance works
 * only because ArrayList and ServiceSubCategory are serializable too. Any new field therefore has
 * to be serializable or marked transient.
 */
package com.brametor.android.model.GetFindServices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One main service category with its sub categories. Serializable so a category can be put into an
 * Intent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "serviceName",
        "serviceDescription",
        "icon",
        "header",
        "display",
        "subCategory"
})
public class ServiceItems implements Serializable {

    // Pinned stream version: data serialized under a different value fails to read back with
    // InvalidClassException.
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("serviceName")
    private String serviceName;
    @JsonProperty("serviceDescription")
    private String serviceDescription;
    @JsonProperty("icon")
    private String icon;
    @JsonProperty("header")
    private String header;
    // A primitive int, so a missing display key leaves 0, and the value is always written out
    // despite NON_NULL.
    @JsonProperty("display")
    private int display;
    // Null when the JSON has no subCategory key, so callers must check before iterating. An empty
    // JSON array gives an empty list instead.
    @JsonProperty("subCategory")
    private ArrayList<ServiceSubCategory> subCategory;

    public ServiceItems() {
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

    @JsonProperty("icon")
    public String getIcon() {
        return icon;
    }

    @JsonProperty("icon")
    public void setIcon(String icon) {
        this.icon = icon;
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

    // Returns the stored list itself, so any change a caller makes to it shows up in this object.
    @JsonProperty("subCategory")
    public ArrayList<ServiceSubCategory> getSubCategory() {
        return subCategory;
    }

    @JsonProperty("subCategory")
    public void setSubCategory(ArrayList<ServiceSubCategory> subCategory) {
        this.subCategory = subCategory;
    }
}
