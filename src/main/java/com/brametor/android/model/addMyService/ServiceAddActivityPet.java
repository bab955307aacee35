/*
 * Wraps a list under items whose elements are parsed as the Item class of the GetPet package,
 * which is imported here in place of any class of this package. A missing key leaves the list
 * null, so callers check before iterating.
 */
package com.brametor.android.model.addMyService;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.GetPet.Item;

import java.util.ArrayList;

/**
 * The activities of a pet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "items"
})
public class ServiceAddActivityPet {

    @JsonProperty("items")
    private ArrayList<Item> items;

    public ServiceAddActivityPet() {
    }

    @JsonProperty("items")
    public ArrayList<Item> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }
}
