package com.brametor.android.model.retrieveCurrency;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Currencies {
    /**
     * Unknown JSON keys are ignored when this response is parsed.
     */
    String href;
    List<Items> items;
}
