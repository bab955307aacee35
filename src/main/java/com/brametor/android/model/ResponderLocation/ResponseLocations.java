/*
 * Wraps a list of Responders that Jackson fills through setResponseLocations, ignoring any unknown
 * JSON keys.
 */
package com.brametor.android.model.ResponderLocation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseLocations {

    /**
     * Stays null until the setter runs, for example when the JSON has no matching key.
     */
    ArrayList<Responders> responseLocations;

    public ArrayList<Responders> getRequestLocations() {
        return responseLocations;
    }

    public void setResponseLocations(ArrayList<Responders> responseLocations) {
        this.responseLocations = responseLocations;
    }
}
