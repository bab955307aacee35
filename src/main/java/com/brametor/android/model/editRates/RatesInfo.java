/*
 * Binds a rates answer: a list of rate items and a unit type string, with unknown keys skipped.
 */
package com.brametor.android.model.editRates;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * The rates of a service: its rate items and the unit they are charged by.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "items",
        "unitType"
})
public class RatesInfo {

    // The element type is written with its full package name because it shares the simple name
    // RatesInfo with this class, so an import would clash. Jackson maps each element with that
    // class's own rules; the list is null when the key is missing.
    @JsonProperty("items")
    private List<com.brametor.android.model.addMyService.RatesInfo> items;
    @JsonProperty("unitType")
    private String unitType;

    public RatesInfo() {
    }

    @JsonProperty("items")
    public List<com.brametor.android.model.addMyService.RatesInfo> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(List<com.brametor.android.model.addMyService.RatesInfo> items) {
        this.items = items;
    }

    @JsonProperty("unitType")
    public String getUnitType() {
        return unitType;
    }

    @JsonProperty("unitType")
    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }
}
