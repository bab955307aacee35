/*
 * Jackson wrapper that maps the JSON key "question" to a list of Question objects. The field
 * starts as an empty list, so getQuestion returns an empty list rather than null when the key is
 * absent. NON_NULL leaves null properties out when writing JSON.
 */
package com.brametor.android.model.retrieveDealDetail;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "question",

})
public class WishDetail {
    @JsonProperty("question")
    private ArrayList<Question> question = new ArrayList<>();

    @JsonProperty("question")
    public ArrayList<Question> getQuestion() {
        return question;
    }

    @JsonProperty("question")
    public void setQuestion(ArrayList<Question> question) {
        this.question = question;

    }
}
