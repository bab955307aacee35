/*
 * Top-level target for parsing the job inbox JSON. Its items array becomes a list of Items, one
 * per conversation, in array order.
 */
package com.brametor.android.model.retrieveTaskInbox;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * The inbox of the user's jobs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "items"
})
public class TaskInbox {

    // Null when the items key is absent and empty when the array is empty, so a loop over it needs
    // a null check first.
    @JsonProperty("items")
    private ArrayList<Items> items;

    public TaskInbox() {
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
