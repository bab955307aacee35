/*
 * Holds one quote's text fields, all kept as strings, and moves them two ways: Jackson maps JSON
 * keys to the fields through the annotated accessors, and Android's Parcel mechanism copies them
 * between components. Jackson builds an instance with the no-argument constructor and then calls
 * the setters, while a Parcel is read back through CREATOR, which calls the Parcel constructor.
 * The field order in writeToParcel and in that constructor must stay identical, because a Parcel
 * holds values by position, not by name.
 */
package com.brametor.android.model.quoteinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown JSON keys are skipped instead of failing the parse, null fields are left out when
 * writing JSON, and the listed order fixes the key order in written JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "quoteTitle",
        "quoteCurrencyId",
        "quoteAmount",
        "quoteType",
        "quoteDescription",
        "quoteImage"
})
public class QuoteInfo implements Parcelable {
    @JsonProperty("quoteTitle")
    private String quoteTitle;
    @JsonProperty("quoteCurrencyId")
    private String quoteCurrencyId;
    @JsonProperty("quoteAmount")
    private String quoteAmount;
    @JsonProperty("quoteType")
    private String quoteType;
    @JsonProperty("quoteDescription")
    private String quoteDescription;
    @JsonProperty("quoteImage")
    private String quoteImage;

    @JsonProperty("quoteTitle")
    public String getQuoteTitle() {
        return quoteTitle;
    }

    @JsonProperty("quoteTitle")
    public void setQuoteTitle(String quoteTitle) {
        this.quoteTitle = quoteTitle;
    }

    @JsonProperty("quoteCurrencyId")
    public String getQuoteCurrencyId() {
        return quoteCurrencyId;
    }

    @JsonProperty("quoteCurrencyId")
    public void setQuoteCurrencyId(String quoteCurrencyId) {
        this.quoteCurrencyId = quoteCurrencyId;
    }

    @JsonProperty("quoteAmount")
    public String getQuoteAmount() {
        return quoteAmount;
    }

    @JsonProperty("quoteAmount")
    public void setQuoteAmount(String quoteAmount) {
        this.quoteAmount = quoteAmount;
    }

    @JsonProperty("quoteType")
    public String getQuoteType() {
        return quoteType;
    }

    @JsonProperty("quoteType")
    public void setQuoteType(String quoteType) {
        this.quoteType = quoteType;
    }

    @JsonProperty("quoteDescription")
    public String getQuoteDescription() {
        return quoteDescription;
    }

    @JsonProperty("quoteDescription")
    public void setQuoteDescription(String quoteDescription) {
        this.quoteDescription = quoteDescription;
    }

    @JsonProperty("quoteImage")
    public String getQuoteImage() {
        return quoteImage;
    }

    @JsonProperty("quoteImage")
    public void setQuoteImage(String quoteImage) {
        this.quoteImage = quoteImage;
    }


    // Zero means the parcelled data holds no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString call stores a null as a marker, so null fields come back as null. The
        // six writes must match the six reads in the Parcel constructor one for one. Inserting a
        // field here without the same change there shifts every later value into the wrong field.
        dest.writeString(this.quoteTitle);
        dest.writeString(this.quoteCurrencyId);
        dest.writeString(this.quoteAmount);
        dest.writeString(this.quoteType);
        dest.writeString(this.quoteDescription);
        dest.writeString(this.quoteImage);
    }

    public QuoteInfo() {
    }

    protected QuoteInfo(Parcel in) {
        this.quoteTitle = in.readString();
        this.quoteCurrencyId = in.readString();
        this.quoteAmount = in.readString();
        this.quoteType = in.readString();
        this.quoteDescription = in.readString();
        this.quoteImage = in.readString();
    }

    // The framework finds this field by its exact name CREATOR when unparcelling. newArray only
    // allocates, leaving every slot null.
    public static final Parcelable.Creator<QuoteInfo> CREATOR = new Parcelable.Creator<QuoteInfo>() {
        @Override
        public QuoteInfo createFromParcel(Parcel source) {
            return new QuoteInfo(source);
        }

        @Override
        public QuoteInfo[] newArray(int size) {
            return new QuoteInfo[size];
        }
    };
}
