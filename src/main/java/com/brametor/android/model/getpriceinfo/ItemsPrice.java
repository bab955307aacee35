/*
 * Holds one priced line of a quote: an id, a title, a price, a subtitle and a description. Jackson
 * builds it from JSON through the no-argument constructor and the setters. Android passes it
 * between components as a Parcelable, where writeToParcel and the Parcel constructor copy the same
 * five fields in the same order. PriceInfo nests a list of these and rebuilds that list through
 * CREATOR.
 */
package com.brametor.android.model.getpriceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_NULL leaves null fields out of serialized JSON, and ignoreUnknown lets a response carry
 * extra keys without making deserialization fail.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder( { "quoteId", "quoteTitle", "quotePrice", "quoteSubtitle","quoteDescription" } )
public class ItemsPrice implements Parcelable {

    @JsonProperty("quoteId")
    private Integer quoteId;
    @JsonProperty("quoteTitle")
    private String quoteTitle;
    @JsonProperty("quotePrice")
    private Double quotePrice;

    @JsonProperty("quoteId")
    public Integer getQuoteId() {
        return quoteId;
    }

    @JsonProperty("quoteId")
    public void setQuoteId(Integer quoteId) {
        this.quoteId = quoteId;
    }

    @JsonProperty("quoteTitle")
    public String getQuoteTitle() {
        return quoteTitle;
    }

    @JsonProperty("quoteTitle")
    public void setQuoteTitle(String quoteTitle) {
        this.quoteTitle = quoteTitle;
    }

    @JsonProperty("quotePrice")
    public Double getQuotePrice() {
        return quotePrice;
    }

    @JsonProperty("quotePrice")
    public void setQuotePrice(Double quotePrice) {
        this.quotePrice = quotePrice;
    }

    public String getQuoteSubtitle() {
        return quoteSubtitle;
    }

    public void setQuoteSubtitle(String quoteSubtitle) {
        this.quoteSubtitle = quoteSubtitle;
    }

    // Declared after its accessors, but this field annotation still binds the quoteSubtitle key
    // for Jackson, even though the getter and setter carry no annotation.
    @JsonProperty("quoteSubtitle")
    private String quoteSubtitle;

    public String getQuoteDescription() {
        return quoteDescription;
    }

    public void setQuoteDescription(String quoteDescription) {
        this.quoteDescription = quoteDescription;
    }

    @JsonProperty("quoteDescription")
    private String quoteDescription;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each boxed value, so a null quoteId or quotePrice
        // comes back as null instead of failing on unboxing.
        dest.writeValue(this.quoteId);
        dest.writeString(this.quoteTitle);
        dest.writeValue(this.quotePrice);
        dest.writeString(this.quoteSubtitle);
        dest.writeString(this.quoteDescription);
    }

    // Jackson needs this no-argument constructor to create the object before it calls the setters.
    public ItemsPrice() {
    }

    // Reads the fields in exactly the order writeToParcel wrote them. Parcel data carries no field
    // names, so changing one order without the other shifts every later value into the wrong
    // field.
    protected ItemsPrice(Parcel in) {
        this.quoteId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.quoteTitle = in.readString();
        this.quotePrice = (Double) in.readValue(Double.class.getClassLoader());
        this.quoteSubtitle = in.readString();
        this.quoteDescription = in.readString();
    }

    // Android finds this static field by the name CREATOR to rebuild instances, and PriceInfo
    // passes it to createTypedArrayList.
    public static final Creator<ItemsPrice> CREATOR = new Creator<ItemsPrice>() {
        @Override
        public ItemsPrice createFromParcel(Parcel source) {
            return new ItemsPrice(source);
        }

        @Override
        public ItemsPrice[] newArray(int size) {
            return new ItemsPrice[size];
        }
    };
}
