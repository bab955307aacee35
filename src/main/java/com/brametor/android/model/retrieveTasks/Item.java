/*
 * Describes one rate entry, with its id, title, currency id, amount, unit and description. Jackson
 * maps it from JSON through the annotated accessors, and it travels between Android components as
 * a Parcelable. The numeric fields are boxed Integers, so an absent or null JSON value stays null
 * instead of becoming 0. writeToParcel and the Parcel constructor must walk the six fields in the
 * same order, because the Parcel stores only values. CREATOR is the entry point Android uses to
 * rebuild an instance.
 */
package com.brametor.android.model.retrieveTasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown keys are ignored on input. On output, null rates fields are left out and the rest follow
 * this order.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ratesId",
        "ratesTitle",
        "ratesCurrencyId",
        "ratesAmount",
        "ratesUnit",
        "ratesDescription"
})
public class Item implements Parcelable {

    @JsonProperty("ratesId")
    private Integer ratesId;
    @JsonProperty("ratesTitle")
    private String ratesTitle;
    @JsonProperty("ratesCurrencyId")
    private Integer ratesCurrencyId;
    @JsonProperty("ratesAmount")
    private Integer ratesAmount;
    @JsonProperty("ratesUnit")
    private String ratesUnit;
    @JsonProperty("ratesDescription")
    private String ratesDescription;

    /**
     *
     * @return
     * The ratesId
     */
    @JsonProperty("ratesId")
    public Integer getRatesId() {
        return ratesId;
    }

    /**
     *
     * @param ratesId
     * The ratesId
     */
    @JsonProperty("ratesId")
    public void setRatesId(Integer ratesId) {
        this.ratesId = ratesId;
    }

    /**
     *
     * @return
     * The ratesTitle
     */
    @JsonProperty("ratesTitle")
    public String getRatesTitle() {
        return ratesTitle;
    }

    /**
     *
     * @param ratesTitle
     * The ratesTitle
     */
    @JsonProperty("ratesTitle")
    public void setRatesTitle(String ratesTitle) {
        this.ratesTitle = ratesTitle;
    }

    /**
     *
     * @return
     * The ratesCurrencyId
     */
    @JsonProperty("ratesCurrencyId")
    public Integer getRatesCurrencyId() {
        return ratesCurrencyId;
    }

    /**
     *
     * @param ratesCurrencyId
     * The ratesCurrencyId
     */
    @JsonProperty("ratesCurrencyId")
    public void setRatesCurrencyId(Integer ratesCurrencyId) {
        this.ratesCurrencyId = ratesCurrencyId;
    }

    /**
     *
     * @return
     * The ratesAmount
     */
    @JsonProperty("ratesAmount")
    public Integer getRatesAmount() {
        return ratesAmount;
    }

    /**
     *
     * @param ratesAmount
     * The ratesAmount
     */
    @JsonProperty("ratesAmount")
    public void setRatesAmount(Integer ratesAmount) {
        this.ratesAmount = ratesAmount;
    }

    /**
     *
     * @return
     * The ratesUnit
     */
    @JsonProperty("ratesUnit")
    public String getRatesUnit() {
        return ratesUnit;
    }

    /**
     *
     * @param ratesUnit
     * The ratesUnit
     */
    @JsonProperty("ratesUnit")
    public void setRatesUnit(String ratesUnit) {
        this.ratesUnit = ratesUnit;
    }

    /**
     *
     * @return
     * The ratesDescription
     */
    @JsonProperty("ratesDescription")
    public String getRatesDescription() {
        return ratesDescription;
    }

    /**
     *
     * @param ratesDescription
     * The ratesDescription
     */
    @JsonProperty("ratesDescription")
    public void setRatesDescription(String ratesDescription) {
        this.ratesDescription = ratesDescription;
    }

    // Returns 0 because no file descriptors are written into the Parcel.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the number, which lets a null Integer survive the
        // round trip. writeInt takes a primitive, so passing a null Integer to it would throw on
        // unboxing.
        dest.writeValue(this.ratesId);
        dest.writeString(this.ratesTitle);
        dest.writeValue(this.ratesCurrencyId);
        dest.writeValue(this.ratesAmount);
        dest.writeString(this.ratesUnit);
        dest.writeString(this.ratesDescription);
    }

    public Item() {
    }

    protected Item(Parcel in) {
        // readValue returns the tagged Integer or null. Reading out of step with writeToParcel
        // pairs values with the wrong fields: for example, swapping the ratesTitle and
        // ratesCurrencyId reads would cast a string where an Integer is expected and throw
        // ClassCastException.
        this.ratesId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesTitle = in.readString();
        this.ratesCurrencyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesUnit = in.readString();
        this.ratesDescription = in.readString();
    }

    // Android calls createFromParcel to rebuild an Item from the values written by writeToParcel.
    // It calls newArray to allocate typed arrays when several items are unparceled.
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
