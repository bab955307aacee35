/*
 * An empty Jackson target: with ignoreUnknown set, any JSON object maps to an instance and all of
 * its keys are discarded.
 */
package com.brametor.android.model.GetBusinessDescription;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One entry of GetBusinessDesc's biz_titles. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BizTitle {

    public BizTitle() {
    }
}
