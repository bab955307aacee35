/*
 * Holds the three string fields of a pro purchase answer. Jackson fills them through the annotated
 * setters and writes them back in reference, subscriptionDate, expireDate order. Unknown keys in
 * the input are skipped, and any field still null is left out on output.
 */
package com.brametor.android.model.RapidProProduct;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Answer to a pro subscription purchase; read as a rapidPro.PaymentInfo after a JSON round trip.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "reference",
        "subscriptionDate",
        "expireDate"
})
public class RapidproPaymentInfo {

    // The dates stay as raw strings; nothing here parses or checks their format, so callers get
    // whatever text was received.
    @JsonProperty("reference")
    private String reference;
    @JsonProperty("subscriptionDate")
    private String subscriptionDate;
    @JsonProperty("expireDate")
    private String expireDate;

    // Jackson needs this no-argument constructor to create the object before it calls the setters.
    public RapidproPaymentInfo() {
    }

    @JsonProperty("reference")
    public String getReference() {
        return reference;
    }

    @JsonProperty("reference")
    public void setReference(String reference) {
        this.reference = reference;
    }

    @JsonProperty("subscriptionDate")
    public String getSubscriptionDate() {
        return subscriptionDate;
    }

    @JsonProperty("subscriptionDate")
    public void setSubscriptionDate(String subscriptionDate) {
        this.subscriptionDate = subscriptionDate;
    }

    @JsonProperty("expireDate")
    public String getExpireDate() {
        return expireDate;
    }

    @JsonProperty("expireDate")
    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
