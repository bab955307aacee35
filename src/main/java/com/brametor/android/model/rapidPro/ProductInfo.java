/*
 * Wraps the product list under the JSON key items, read by Jackson through the no-argument
 * constructor and setItems.
 */
package com.brametor.android.model.rapidPro;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * The pro products.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "items"
})
public class ProductInfo {

    // Stays null when the JSON has no items key, and is then left out when written. An empty JSON
    // array gives an empty list instead.
    @JsonProperty("items")
    private ArrayList<Items> items;

    public ProductInfo() {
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
