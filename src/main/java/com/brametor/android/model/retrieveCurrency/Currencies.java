/*
 * Jackson-bound holder for a currency list response: unknown JSON keys are skipped, and the
 * annotated package-private fields receive the values.
 */
package com.brametor.android.model.retrieveCurrency;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Currencies {
    @JsonProperty
    String href;
    @JsonProperty
    List<Items> items;
}
