/*
 * Holds six rate fields (id, title, currency id, amount, unit and description), read from JSON by
 * Jackson and passed between Android components as a Parcelable. Jackson maps each key through
 * @JsonProperty on the field and on its getter and setter. It ignores unknown keys and leaves
 * nulls out on output. writeToParcel and the Parcel constructor write and read the six fields in
 * the same order.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown keys are skipped, NON_NULL leaves unset fields out of serialized output, and the
 * property order applies only when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ratesId",
        "ratesTitle",
        "ratesCurrencyId",
        "ratesAmount",
        "ratesUnit",
        "ratesDescription"
})
public class Item_ implements Parcelable {

    // Creator used when unmarshalling from a Parcel; it delegates to the protected constructor.
    public static final Creator<Item_> CREATOR = new Creator<Item_>() {
        @Override
        public Item_ createFromParcel(Parcel in) {
            return new Item_(in);
        }

        @Override
        public Item_[] newArray(int size) {
            return new Item_[size];
        }
    };
    @JsonProperty("ratesId")
    private Integer ratesId;
    @JsonProperty("ratesTitle")
    private String ratesTitle;
    @JsonProperty("ratesCurrencyId")
    private Integer ratesCurrencyId;
    // An Integer, so it holds whole numbers only and is null when the key is absent.
    @JsonProperty("ratesAmount")
    private Integer ratesAmount;
    @JsonProperty("ratesUnit")
    private String ratesUnit;
    @JsonProperty("ratesDescription")
    private String ratesDescription;

    // The same name on the field, getter and setter makes Jackson treat them as one property.
    @JsonProperty("ratesId")
    public Integer getRatesId() {
        return ratesId;
    }

    @JsonProperty("ratesId")
    public void setRatesId(Integer ratesId) {
        this.ratesId = ratesId;
    }

    @JsonProperty("ratesTitle")
    public String getRatesTitle() {
        return ratesTitle;
    }

    @JsonProperty("ratesTitle")
    public void setRatesTitle(String ratesTitle) {
        this.ratesTitle = ratesTitle;
    }

    @JsonProperty("ratesCurrencyId")
    public Integer getRatesCurrencyId() {
        return ratesCurrencyId;
    }

    @JsonProperty("ratesCurrencyId")
    public void setRatesCurrencyId(Integer ratesCurrencyId) {
        this.ratesCurrencyId = ratesCurrencyId;
    }

    @JsonProperty("ratesAmount")
    public Integer getRatesAmount() {
        return ratesAmount;
    }

    @JsonProperty("ratesAmount")
    public void setRatesAmount(Integer ratesAmount) {
        this.ratesAmount = ratesAmount;
    }

    @JsonProperty("ratesUnit")
    public String getRatesUnit() {
        return ratesUnit;
    }

    @JsonProperty("ratesUnit")
    public void setRatesUnit(String ratesUnit) {
        this.ratesUnit = ratesUnit;
    }

    @JsonProperty("ratesDescription")
    public String getRatesDescription() {
        return ratesDescription;
    }

    @JsonProperty("ratesDescription")
    public void setRatesDescription(String ratesDescription) {
        this.ratesDescription = ratesDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The order here must match the constructor's reads. Integers go through writeValue so that
    // null survives the round trip.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.ratesId);
        dest.writeString(this.ratesTitle);
        dest.writeValue(this.ratesCurrencyId);
        dest.writeValue(this.ratesAmount);
        dest.writeString(this.ratesUnit);
        dest.writeString(this.ratesDescription);
    }

    // No-arg constructor that Jackson needs to create an instance before filling fields.
    public Item_() {
    }

    // Reads in write order. For example, the third read is ratesCurrencyId because one value and
    // one string come before it.
    protected Item_(Parcel in) {
        this.ratesId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesTitle = in.readString();
        this.ratesCurrencyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesUnit = in.readString();
        this.ratesDescription = in.readString();
    }

}
