/*
 * A plain data holder for six rate properties, which Jackson reads from and writes to JSON and
 * which Android can carry in a Parcel. Jackson works through the annotated getters and setters.
 * writeToParcel and the Parcel constructor copy the same six fields in one fixed order that must
 * stay matched, and CREATOR is how the platform rebuilds instances from a parcel.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_NULL leaves null properties out of serialized JSON, and the property order fixes the key
 * order in output. ignoreUnknown lets the input carry extra keys without failing the parse.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ratesId",
        "ratesTitle",
        "ratesCurrencyId",
        "ratesAmount",
        "ratesUnit",
        "ratesDescription"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Item implements Parcelable
{@JsonProperty("ratesId")
private Integer ratesId;
    @JsonProperty("ratesTitle")
    private String ratesTitle;
    @JsonProperty("ratesCurrencyId")
    private Integer ratesCurrencyId;
    // The numeric properties are boxed Integers, so a key missing from the JSON stays null rather
    // than 0, and writeValue keeps that null through the parcel.
    @JsonProperty("ratesAmount")
    private Integer ratesAmount;
    @JsonProperty("ratesUnit")
    private String ratesUnit;
    @JsonProperty("ratesDescription")
    private String ratesDescription;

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
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before each value. A ratesId of 7 goes out as an Integer tag
        // plus 7, and a null goes out as a null tag alone that reads back as null.
        dest.writeValue(this.ratesId);
        dest.writeString(this.ratesTitle);
        dest.writeValue(this.ratesCurrencyId);
        dest.writeValue(this.ratesAmount);
        dest.writeString(this.ratesUnit);
        dest.writeString(this.ratesDescription);
    }

    // Jackson needs the no-arg constructor to create the instance before it calls the setters.
    public Item() {
    }

    // Reads back in exactly the order writeToParcel wrote. Swapping two String reads would
    // silently exchange their values.
    protected Item(Parcel in) {
        this.ratesId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesTitle = in.readString();
        this.ratesCurrencyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ratesUnit = in.readString();
        this.ratesDescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The platform looks up this static field by name to rebuild an Item from a parcel and to
    // allocate Item arrays.
    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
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
