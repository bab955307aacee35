/*
 * Pairs two ints, index and content, that Jackson reads from or writes to JSON; as primitives,
 * both default to 0 when a key is missing, and both are always written because NON_NULL never
 * drops a primitive.
 */
package com.brametor.android.model.retrieveDealDetail;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The choice picked in a radio group row: index is the row, content the chosen option.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "index",
        "content"
})
public class RadioButtonModel {

    @JsonProperty("index")
    private int index;
    // Typed int like index, so the chosen option is held as a number rather than as text.
    @JsonProperty("content")
    private int content;

    public RadioButtonModel() {
    }

    @JsonProperty("index")
    public int getIndex() {
        return index;
    }

    @JsonProperty("index")
    public void setIndex(int index) {
        this.index = index;
    }

    @JsonProperty("content")
    public int getContent() {
        return content;
    }

    @JsonProperty("content")
    public void setContent(int content) {
        this.content = content;
    }
}
