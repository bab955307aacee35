/*
 * Describes one rate entry with an id, title, currency id, amount, unit and description. Jackson
 * reads and writes it as JSON, and it is passed between Android components as a Parcelable.
 * Unknown JSON keys are ignored, null fields are left out when JSON is written, and the six
 * properties are written in the listed order. The three Integer fields go through the Parcel value
 * methods so that null survives the round trip, while the strings use readString and writeString.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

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

    // Each field and its getter and setter carry the same explicit JSON name, so renaming the Java
    // field does not change the JSON key.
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

    // Reads in the same order writeToParcel writes: ratesId, ratesTitle, ratesCurrencyId,
    // ratesAmount, ratesUnit, ratesDescription.
    protected Item_(Parcel in) {
        // readValue returns whatever type was written, here an Integer or null, and the cast
        // relies on writeValue having stored an Integer.
        this.ratesId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.ratesTitle = in.readString();
        this.ratesCurrencyId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.ratesAmount = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.ratesUnit = in.readString();
        this.ratesDescription = in.readString();
    }

    public Item_() {
    }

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

    // For example, a null ratesId is written by writeValue as a null marker and read back as null,
    // which writeInt would have no way to record.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ratesId);
        dest.writeString(ratesTitle);
        dest.writeValue(ratesCurrencyId);
        dest.writeValue(ratesAmount);
        dest.writeString(ratesUnit);
        dest.writeString(ratesDescription);
    }

    // Android finds this public static CREATOR by name to rebuild Item_ objects and arrays of
    // them.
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
}
