/*
 * Carries a deal's included-items text and its list of Question objects as Jackson reads them from
 * JSON; unknown keys are ignored and null fields are not written back.
 */
package com.brametor.android.model.retrieveDealDetail;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * Detail of a deal: what it includes and the questions to answer when requesting it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "whatsIncluded",
        "question"
})
public class DealDetail {

    @JsonProperty("whatsIncluded")
    private String whatsIncluded;
    // Left null when the JSON has no question key, so callers must check before they iterate;
    // Jackson fills it with Question objects in the order of the JSON array.
    @JsonProperty("question")
    private ArrayList<Question> question;

    public DealDetail() {
    }

    @JsonProperty("whatsIncluded")
    public String getWhatsIncluded() {
        return whatsIncluded;
    }

    @JsonProperty("whatsIncluded")
    public void setWhatsIncluded(String whatsIncluded) {
        this.whatsIncluded = whatsIncluded;
    }

    @JsonProperty("question")
    public ArrayList<Question> getQuestion() {
        return question;
    }

    @JsonProperty("question")
    public void setQuestion(ArrayList<Question> question) {
        this.question = question;
    }
}
