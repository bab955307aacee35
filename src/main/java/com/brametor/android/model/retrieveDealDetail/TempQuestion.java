/*
 * Holds an answer in progress as Jackson-mapped fields, an int position, two strings and an int
 * array of choices; unknown JSON keys are skipped, and null strings or a null array are left out
 * when it is written.
 */
package com.brametor.android.model.retrieveDealDetail;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * An answer being entered on a question form: the question index, the answer text and the chosen
 * options.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "index",
        "content",
        "othersContent",
        "selectedIndex"
})
public class TempQuestion {

    // Primitive int, so an instance created empty reports index 0 until setIndex is called, and 0
    // cannot be told apart from an unset index.
    @JsonProperty("index")
    private int index;
    @JsonProperty("content")
    private String content;
    @JsonProperty("othersContent")
    private String othersContent;
    // Holds several picked choices at once, unlike the single string in TempQuestion2; it is null
    // until set, and the getter hands out the same array, not a copy.
    @JsonProperty("selectedIndex")
    private int[] selectedIndex;

    public TempQuestion() {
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
    public String getContent() {
        return content;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    @JsonProperty("othersContent")
    public String getOthersContent() {
        return othersContent;
    }

    @JsonProperty("othersContent")
    public void setOthersContent(String othersContent) {
        this.othersContent = othersContent;
    }

    @JsonProperty("selectedIndex")
    public int[] getSelectedIndex() {
        return selectedIndex;
    }

    @JsonProperty("selectedIndex")
    public void setSelectedIndex(int[] selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
