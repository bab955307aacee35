/*
 * Accepts any JSON object and keeps nothing from it, since the class has no properties and ignores
 * unknown keys.
 */
package com.brametor.android.model.checkMobilePhone;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Answer to a phone number check. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MobileNumInfo {

    public MobileNumInfo() {
    }
}
