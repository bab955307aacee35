/*
 * Jackson-bound currency entry: field visibility ANY lets Jackson fill these package-private
 * fields directly without setters, and unknown JSON keys are ignored.
 */
package com.brametor.android.model.retrieveCurrency;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Items {
    String currencyCode;
    String href;
    String id;
    String symbol;
}
