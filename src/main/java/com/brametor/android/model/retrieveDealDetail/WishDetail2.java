/*
 * Jackson wrapper that binds the same JSON key "question" as WishDetail, but to a list of
 * Question2 objects, so the same JSON can be read into either class. The field starts as an empty
 * list, so the getter is non-null until the setter is given null.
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
public class WishDetail2 {
    @JsonProperty("question")
    private ArrayList<Question2> question2 = new ArrayList<>();

    @JsonProperty("question")
    public ArrayList<Question2> getQuestion2() {
        return question2;
    }

    @JsonProperty("question")
    public void setQuestion2(ArrayList<Question2> question2) {
        this.question2 = question2;

    }
}
