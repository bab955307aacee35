/*
 * Holds the body of a deal request as a Jackson-mapped bean. Callers fill the three integer ids
 * and the question list through the setters. Jackson writes them as JSON keys in the order
 * dealsId, serviceUserId, countryId, question, and leaves out any id that is still null.
 */
package com.brametor.android.model.requestDeals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * NON_NULL drops null fields when writing, and ignoreUnknown lets reading skip JSON keys that have
 * no matching property here.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "dealsId",
        "serviceUserId",
        "countryId",
        "question"
})
public class DealRequestInfo {

    @JsonProperty("serviceUserId")
    private Integer serviceUserId;

    @JsonProperty("dealsId")
    private Integer dealsId;

    @JsonProperty("countryId")
    private Integer countryId;

    // Starts as an empty list, so a fresh request is written with an empty question array rather
    // than leaving the key out.
    @JsonProperty("question")
    private ArrayList<Question> question = new ArrayList<Question>();

    @JsonProperty("serviceUserId")
    public Integer getServiceUserId() {
        return serviceUserId;
    }

    @JsonProperty("serviceUserId")
    public void setServiceUserId(Integer serviceUserId) {
        this.serviceUserId = serviceUserId;
    }

    @JsonProperty("dealsId")
    public Integer getDealsId() {
        return dealsId;
    }

    @JsonProperty("dealsId")
    public void setDealsId(Integer dealsId) {
        this.dealsId = dealsId;
    }

    @JsonProperty("countryId")
    public Integer getCountryId() {
        return countryId;
    }

    @JsonProperty("countryId")
    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    @JsonProperty("question")
    public ArrayList<Question> getQuestion() {
        // Returns the held list itself, so adding to it changes what this object serializes.
        return question;
    }

    @JsonProperty("question")
    public void setQuestion(ArrayList<Question> question) {
        this.question = question;
    }
}
