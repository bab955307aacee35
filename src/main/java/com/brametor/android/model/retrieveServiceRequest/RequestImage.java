/*
 * Holds one image reference, a single href string that Jackson fills from JSON; unknown keys are
 * ignored and a null href is left out when written.
 */
package com.brametor.android.model.retrieveServiceRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * One image of a request. Serializable because RequestInfo writes its list with writeSerializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href"
})
public class RequestImage implements Serializable {

    // Fixed, so serialized request data stays readable as long as the class changes only in
    // compatible ways.
    private static final long serialVersionUID = 1L;

    @JsonProperty("href")
    private String href;

    public RequestImage() {
    }

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }
}
