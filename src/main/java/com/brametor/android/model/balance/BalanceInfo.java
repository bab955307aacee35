/*
 * Binds any JSON object to an empty holder: it has no properties and ignoreUnknown skips every
 * key.
 */
package com.brametor.android.model.balance;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The user's balance. The app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BalanceInfo {

    public BalanceInfo() {
    }
}
