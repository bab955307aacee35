/*
 * Pairs one payment with its request: Jackson maps the paymentInfo object as the Payment package's
 * PaymentInfo and requestInfo as the retrieveTasks package's RequestInfo. PaymentHistoryInfo holds
 * a list of these.
 */
package com.brametor.android.model.paymenthistory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.Payment.PaymentInfo;
import com.brametor.android.model.retrieveTasks.RequestInfo;

/**
 * One payment and the request it paid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "paymentInfo",
        "requestInfo"
})
public class Item {

    // Either nested object stays null if its key is missing and is then left out when written, so
    // callers check each one before reading from it.
    @JsonProperty("paymentInfo")
    private PaymentInfo paymentInfo;
    @JsonProperty("requestInfo")
    private RequestInfo requestInfo;

    public Item() {
    }

    @JsonProperty("paymentInfo")
    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    @JsonProperty("paymentInfo")
    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    @JsonProperty("requestInfo")
    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    @JsonProperty("requestInfo")
    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }
}
