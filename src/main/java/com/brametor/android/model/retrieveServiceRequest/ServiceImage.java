/*
 * Serves as an empty Jackson target: with no fields and unknown keys ignored, any JSON object
 * deserializes into it and every key is dropped.
 */
package com.brametor.android.model.retrieveServiceRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One image of a responder's service. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ServiceImage implements Serializable {

    private static final long serialVersionUID = 1L;

    public ServiceImage() {
    }
}
