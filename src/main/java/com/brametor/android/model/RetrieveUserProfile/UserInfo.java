/*
 * Parses any JSON object into an empty holder: with ignoreUnknown set and no properties, every key
 * is skipped.
 */
package com.brametor.android.model.RetrieveUserProfile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Profile of a client. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserInfo {

    public UserInfo() {
    }
}
