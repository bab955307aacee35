/*
 * Wraps the JSON key biz_titles as a list of BizTitle objects for Jackson, and ignores any other
 * keys.
 */
package com.brametor.android.model.GetBusinessDescription;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "biz_titles"
})
public class GetBusinessDesc {

    // Starts as an empty list, so a payload without the key yields an empty list instead of null.
    // The setter replaces the list outright, even with null.
    @JsonProperty("biz_titles")
    private ArrayList<BizTitle> bizTitles = new ArrayList<BizTitle>();

    @JsonProperty("biz_titles")
    public ArrayList<BizTitle> getBizTitles() {
        return bizTitles;
    }

    @JsonProperty("biz_titles")
    public void setBizTitles(ArrayList<BizTitle> bizTitles) {
        this.bizTitles = bizTitles;
    }

}
