/*
 * Maps one question from JSON into boxed and string fields that Jackson fills through the setters,
 * so any key absent from the payload stays null and, with NON_NULL, is also left out when the
 * object is written back. The same object carries both the question's definition, such as its
 * ordering and length limit, and the answer fields reply, replyCurrency and selectedIndex, so one
 * instance can be sent back with its reply filled in. Jackson ignores keys it does not know.
 */
package com.brametor.android.model.retrieveDealDetail;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One question of a deal or pet form. type is the input kind, content the question text (or the
 * choices), reply the answer given.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "questionId",
        "ordering",
        "type",
        "content",
        "listingDisplay",
        "required",
        "maxLength",
        "reply",
        "replyCurrency",
        "selectedIndex"
})
public class Question {

    // Boxed Integer rather than int, so a missing questionId stays null instead of becoming 0.
    @JsonProperty("questionId")
    private Integer questionId;
    @JsonProperty("ordering")
    private Integer ordering;
    @JsonProperty("type")
    private String type;
    @JsonProperty("content")
    private String content;
    @JsonProperty("listingDisplay")
    private String listingDisplay;
    // Typed String, so the value is kept as text and callers compare text rather than test a
    // boolean.
    @JsonProperty("required")
    private String required;
    // Null when the JSON has no maxLength, so a caller that uses it as a limit must handle null
    // before unboxing.
    @JsonProperty("maxLength")
    private Integer maxLength;
    @JsonProperty("reply")
    private String reply;
    @JsonProperty("replyCurrency")
    private String replyCurrency;
    // Primitive int array that Jackson reads from a JSON array of numbers; it stays null when the
    // key is absent. The getter returns this same array, so changes made through it change this
    // object.
    @JsonProperty("selectedIndex")
    private int[] selectedIndex;

    public Question() {
    }

    @JsonProperty("questionId")
    public Integer getQuestionId() {
        return questionId;
    }

    @JsonProperty("questionId")
    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    @JsonProperty("ordering")
    public Integer getOrdering() {
        return ordering;
    }

    @JsonProperty("ordering")
    public void setOrdering(Integer ordering) {
        this.ordering = ordering;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("content")
    public String getContent() {
        return content;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    @JsonProperty("listingDisplay")
    public String getListingDisplay() {
        return listingDisplay;
    }

    @JsonProperty("listingDisplay")
    public void setListingDisplay(String listingDisplay) {
        this.listingDisplay = listingDisplay;
    }

    @JsonProperty("required")
    public String getRequired() {
        return required;
    }

    @JsonProperty("required")
    public void setRequired(String required) {
        this.required = required;
    }

    @JsonProperty("maxLength")
    public Integer getMaxLength() {
        return maxLength;
    }

    @JsonProperty("maxLength")
    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    @JsonProperty("reply")
    public String getReply() {
        return reply;
    }

    @JsonProperty("reply")
    public void setReply(String reply) {
        this.reply = reply;
    }

    @JsonProperty("replyCurrency")
    public String getReplyCurrency() {
        return replyCurrency;
    }

    @JsonProperty("replyCurrency")
    public void setReplyCurrency(String replyCurrency) {
        this.replyCurrency = replyCurrency;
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
