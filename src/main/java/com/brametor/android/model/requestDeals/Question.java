/*
 * Holds a question id, a type string and a reply for Jackson. Jackson writes them in the order
 * questionId, type, reply and skips unknown keys when reading.
 */
package com.brametor.android.model.requestDeals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The answer to one deal question, as sent with a deal request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "questionId",
        "type",
        "reply"
})
public class Question {

    // A primitive int, so it is always written, as 0 if never set. A null type or reply, by
    // contrast, is left out of the JSON.
    @JsonProperty("questionId")
    private int questionId;
    @JsonProperty("type")
    private String type;
    @JsonProperty("reply")
    private String reply;

    public Question() {
    }

    @JsonProperty("questionId")
    public int getQuestionId() {
        return questionId;
    }

    @JsonProperty("questionId")
    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("reply")
    public String getReply() {
        return reply;
    }

    @JsonProperty("reply")
    public void setReply(String reply) {
        this.reply = reply;
    }
}
