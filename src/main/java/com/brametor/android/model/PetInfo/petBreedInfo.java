/*
 * Jackson wrapper that maps a JSON object's items array into a list of PetInfo.Items.
 */
package com.brametor.android.model.PetInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * The list of pet breeds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "items"
})
public class petBreedInfo {

    // Null, not empty, when the JSON has no items key, and then left out of serialized output by
    // NON_NULL.
    @JsonProperty("items")
    private ArrayList<Items> items;

    public petBreedInfo() {
    }

    @JsonProperty("items")
    public ArrayList<Items> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<Items> items) {
        this.items = items;
    }
}
