/*
 * Holds no fields, so Jackson reads any JSON object into it by discarding every key, and only the
 * fact that the response parsed survives.
 */
package com.brametor.android.model.RapidProCredit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Credit products on sale. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RapidproCreditsInfo {

    public RapidproCreditsInfo() {
    }
}
