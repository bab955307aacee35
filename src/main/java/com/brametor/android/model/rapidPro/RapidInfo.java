/*
 * Holds three lists of heading strings keyed h1, h2 and h3. Jackson fills them from JSON through
 * the no-argument constructor and the setters, and skips any other key in the object.
 */
package com.brametor.android.model.rapidPro;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * The headings of the pro page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "h1",
        "h2",
        "h3"
})
public class RapidInfo {

    // Each list is independent, and a key absent from the JSON leaves its list null. The getters
    // return the stored list itself, so a caller that changes it changes this object.
    @JsonProperty("h1")
    private ArrayList<String> h1;
    @JsonProperty("h2")
    private ArrayList<String> h2;
    @JsonProperty("h3")
    private ArrayList<String> h3;

    public RapidInfo() {
    }

    @JsonProperty("h1")
    public ArrayList<String> getH1() {
        return h1;
    }

    @JsonProperty("h1")
    public void setH1(ArrayList<String> h1) {
        this.h1 = h1;
    }

    @JsonProperty("h2")
    public ArrayList<String> getH2() {
        return h2;
    }

    @JsonProperty("h2")
    public void setH2(ArrayList<String> h2) {
        this.h2 = h2;
    }

    @JsonProperty("h3")
    public ArrayList<String> getH3() {
        return h3;
    }

    @JsonProperty("h3")
    public void setH3(ArrayList<String> h3) {
        this.h3 = h3;
    }
}
