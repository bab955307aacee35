/*
 * Holds an answer in progress with a boxed Integer index and two strings, so every field can be
 * null and, with NON_NULL, is then left out of the JSON written.
 */
package com.brametor.android.model.retrieveDealDetail;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * An answer being entered on a pet form: the question index, the answer text and the chosen option
 * as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "index",
        "content",
        "selectedIndex"
})
public class TempQuestion2 {

    // Integer rather than int, so an unset index stays null where TempQuestion would report 0;
    // unboxing it before it is set throws a NullPointerException.
    @JsonProperty("index")
    private Integer index;
    @JsonProperty("content")
    private String content;
    // Typed String, so the choice is stored as one text value rather than as the int array that
    // TempQuestion uses.
    @JsonProperty("selectedIndex")
    private String selectedIndex;

    public TempQuestion2() {
    }

    @JsonProperty("index")
    public Integer getIndex() {
        return index;
    }

    @JsonProperty("index")
    public void setIndex(Integer index) {
        this.index = index;
    }

    @JsonProperty("content")
    public String getContent() {
        return content;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    @JsonProperty("selectedIndex")
    public String getSelectedIndex() {
        return selectedIndex;
    }

    @JsonProperty("selectedIndex")
    public void setSelectedIndex(String selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
