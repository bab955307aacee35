/*
 * Wraps the list of comments under the items key; Item here resolves to the Item class of this
 * same package, since no other Item is imported.
 */
package com.brametor.android.model.WallComment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * The comments of a wall post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "items"
})
public class CommentInfo {

    // Null when the key is absent, so callers must check before iterating.
    @JsonProperty("items")
    private ArrayList<Item> items;

    public CommentInfo() {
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
