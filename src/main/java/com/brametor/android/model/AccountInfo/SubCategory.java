/*
 * Maps one sub category's id and name from JSON. It supports Java serialization because it
 * implements Serializable and holds only an Integer and a String.
 */
package com.brametor.android.model.AccountInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * Sub category of a Services entry. Serializable because Services writes its list with
 * writeSerializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "serviceName"
})
public class SubCategory implements Serializable {

    // Pinned stream version: data serialized under a different value fails to read back with
    // InvalidClassException.
    private static final long serialVersionUID = 1L;

    // Boxed, so a missing id stays null and is then left out when the object is written back out.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("serviceName")
    private String serviceName;

    public SubCategory() {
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
}
