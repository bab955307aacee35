/*
 * Jackson bean pairing a numeric id with a name; unknown keys are ignored and null fields are left
 * out when it is serialized.
 */
package com.brametor.android.model.PetInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One pet breed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name"
})
public class Items {

    // A boxed Integer, so a missing id is null rather than 0, and code that unboxes it into an int
    // would throw on that null.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("name")
    private String name;

    public Items() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }
}
