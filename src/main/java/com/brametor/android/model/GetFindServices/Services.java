/*
 * Wraps the top-level JSON object whose items array Jackson turns into ServiceItems entries, and
 * ignores any other key.
 */
package com.brametor.android.model.GetFindServices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * The service categories list (items are the main categories).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "items"
})
public class Services {

    // Null when items is absent and an empty list for an empty array. The getter hands back this
    // same list, not a copy.
    @JsonProperty("items")
    private ArrayList<ServiceItems> items;

    public Services() {
    }

    @JsonProperty("items")
    public ArrayList<ServiceItems> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<ServiceItems> items) {
        this.items = items;
    }
}
