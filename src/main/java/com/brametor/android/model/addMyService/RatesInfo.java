/*
 * Describes one rate entry with a title, currency id, amount, unit and description. Every field is
 * a String, so amounts and ids pass through unparsed. Jackson maps the entry to and from JSON,
 * where NON_NULL drops unset fields and the property order fixes the key order on output.
 * Parcelable lets the entry travel inside ServiceInfo, which writes and rebuilds a list of them
 * through CREATOR.
 */
package com.brametor.android.model.addMyService;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ratesTitle",
        "ratesCurrencyId",
        "ratesAmount",
        "ratesUnit",
        "ratesDescription"
})
public class RatesInfo implements Parcelable {

    @JsonProperty("ratesTitle")
    private String ratesTitle;
    // Kept as text even though it names an id, so no numeric conversion or validation happens
    // here.
    @JsonProperty("ratesCurrencyId")
    private String ratesCurrencyId;
    // A String, so a value such as "12.50" keeps its exact formatting rather than going through
    // floating point.
    @JsonProperty("ratesAmount")
    private String ratesAmount;
    @JsonProperty("ratesUnit")
    private String ratesUnit;
    @JsonProperty("ratesDescription")
    private String ratesDescription;

    @JsonProperty("ratesTitle")
    public String getRatesTitle() {
        return ratesTitle;
    }

    @JsonProperty("ratesTitle")
    public void setRatesTitle(String ratesTitle) {
        this.ratesTitle = ratesTitle;
    }

    @JsonProperty("ratesCurrencyId")
    public String getRatesCurrencyId() {
        return ratesCurrencyId;
    }

    @JsonProperty("ratesCurrencyId")
    public void setRatesCurrencyId(String ratesCurrencyId) {
        this.ratesCurrencyId = ratesCurrencyId;
    }

    @JsonProperty("ratesAmount")
    public String getRatesAmount() {
        return ratesAmount;
    }

    @JsonProperty("ratesAmount")
    public void setRatesAmount(String ratesAmount) {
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

    // Writes the five strings in declaration order. The Parcel constructor reads them back in that
    // same order, so the two must change together.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ratesTitle);
        dest.writeString(ratesCurrencyId);
        dest.writeString(ratesAmount);
        dest.writeString(ratesUnit);
        dest.writeString(ratesDescription);
    }

    // Jackson uses this no-argument constructor and then fills the fields through the annotated
    // setters.
    public RatesInfo() {}

    // Mirrors writeToParcel string for string. A null written by writeString reads back as null.
    protected RatesInfo(Parcel in) {
        ratesTitle = in.readString();
        ratesCurrencyId = in.readString();
        ratesAmount = in.readString();
        ratesUnit = in.readString();
        ratesDescription = in.readString();

    }

    // ServiceInfo passes this to createTypedArrayList to rebuild its rates list.
    public static final Creator<RatesInfo> CREATOR = new Creator<RatesInfo>() {
        @Override
        public RatesInfo createFromParcel(Parcel in) {
            return new RatesInfo(in);
        }

        @Override
        public RatesInfo[] newArray(int size) {
            return new RatesInfo[size];
        }
    };
}
