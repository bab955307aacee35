/*
 * Wraps the JSON items array of the request inbox into a list of this package's Items in the
 * array's order; an absent key leaves the list null rather than empty, and unknown keys are
 * ignored.
 */
package com.brametor.android.model.retrieveRequestInbox;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * The inbox of the user's requests.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "items"
})
public class RequestInbox {

    @JsonProperty("items")
    private ArrayList<Items> items;

    public RequestInbox() {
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
