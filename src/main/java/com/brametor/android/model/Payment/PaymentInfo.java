/*
 * Plain Jackson bean for one payment record, with every value kept as the string the JSON carries.
 * Jackson builds it with the no-argument constructor and fills it through the annotated setters,
 * then writes it out through the annotated getters in the key order set by JsonPropertyOrder.
 * Unknown keys are ignored on input and null fields are left out on output, so a half-filled
 * object serializes to only the keys that were set.
 */
package com.brametor.android.model.Payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A payment: the method used (paymentMethodId) with its account details, and the amount, currency,
 * reference, status ("0" pending, "1" success, "2" failed, "3" refunded) and time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "paymentMethodId",
        "paymentAccountInfo",
        "paymentAmount",
        "paymentCurrency",
        "paymentReference",
        "paymentStatus",
        "paymentCreatedTime"
})
public class PaymentInfo {

    @JsonProperty("paymentMethodId")
    private String paymentMethodId;
    @JsonProperty("paymentAccountInfo")
    private String paymentAccountInfo;
    // Kept as text, so no parsing or rounding happens here; a value such as "10.50" stays exactly
    // as sent, and callers that add or compare amounts must convert it first.
    @JsonProperty("paymentAmount")
    private String paymentAmount;
    @JsonProperty("paymentCurrency")
    private String paymentCurrency;
    @JsonProperty("paymentReference")
    private String paymentReference;
    // Stored as a string, so checks against the status codes must compare text such as "1", not
    // the number 1.
    @JsonProperty("paymentStatus")
    private String paymentStatus;
    // The raw string from the JSON; no format or time zone is applied here.
    @JsonProperty("paymentCreatedTime")
    private String paymentCreatedTime;

    // Jackson needs this constructor, building the bean empty and then calling the setters, so
    // every field starts null.
    public PaymentInfo() {
    }

    @JsonProperty("paymentMethodId")
    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    @JsonProperty("paymentMethodId")
    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    @JsonProperty("paymentAccountInfo")
    public String getPaymentAccountInfo() {
        return paymentAccountInfo;
    }

    @JsonProperty("paymentAccountInfo")
    public void setPaymentAccountInfo(String paymentAccountInfo) {
        this.paymentAccountInfo = paymentAccountInfo;
    }

    @JsonProperty("paymentAmount")
    public String getPaymentAmount() {
        return paymentAmount;
    }

    @JsonProperty("paymentAmount")
    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    @JsonProperty("paymentCurrency")
    public String getPaymentCurrency() {
        return paymentCurrency;
    }

    @JsonProperty("paymentCurrency")
    public void setPaymentCurrency(String paymentCurrency) {
        this.paymentCurrency = paymentCurrency;
    }

    @JsonProperty("paymentReference")
    public String getPaymentReference() {
        return paymentReference;
    }

    @JsonProperty("paymentReference")
    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    @JsonProperty("paymentStatus")
    public String getPaymentStatus() {
        return paymentStatus;
    }

    @JsonProperty("paymentStatus")
    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    @JsonProperty("paymentCreatedTime")
    public String getPaymentCreatedTime() {
        return paymentCreatedTime;
    }

    @JsonProperty("paymentCreatedTime")
    public void setPaymentCreatedTime(String paymentCreatedTime) {
        this.paymentCreatedTime = paymentCreatedTime;
    }
}
