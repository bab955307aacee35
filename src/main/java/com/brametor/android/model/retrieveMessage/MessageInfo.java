/*
 * Wraps the JSON items array of a chat into a list of this package's Items; the list is null, not
 * empty, when the key is absent, and unknown keys are ignored.
 */
package com.brametor.android.model.retrieveMessage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * The messages of a chat.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "items"
})
public class MessageInfo {

    @JsonProperty("items")
    private ArrayList<Items> items;

    public MessageInfo() {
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
