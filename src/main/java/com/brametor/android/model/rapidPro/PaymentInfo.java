/*
 * Keeps the three strings of one subscription payment, read from JSON by Jackson and passed
 * between Android components as a Parcelable. Jackson uses the no-argument constructor and
 * setters. CREATOR calls the Parcel constructor, which reads reference, subscriptionDate and
 * expireDate in the order writeToParcel writes them.
 */
package com.brametor.android.model.rapidPro;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A pro subscription payment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "reference",
        "subscriptionDate",
        "expireDate"
})
public class PaymentInfo implements Parcelable {

    @JsonProperty("reference")
    private String reference;
    @JsonProperty("subscriptionDate")
    private String subscriptionDate;
    // Both dates are plain strings that nothing here parses or compares, so their format is
    // whatever the JSON carries.
    @JsonProperty("expireDate")
    private String expireDate;

    // Kept for Jackson, because declaring the Parcel constructor removes Java's implicit default
    // constructor.
    public PaymentInfo() {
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

    // Reads the fields in the order writeToParcel writes them.
    protected PaymentInfo(Parcel in) {
        reference = in.readString();
        subscriptionDate = in.readString();
        expireDate = in.readString();
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString may write null, and readString then returns null, so a payment with no
        // reference arrives intact.
        dest.writeString(reference);
        dest.writeString(subscriptionDate);
        dest.writeString(expireDate);
    }
}
