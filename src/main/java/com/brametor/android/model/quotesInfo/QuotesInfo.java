/*
 * Groups quote data: two lists of line entries, float totals and charges, a currency id, a list of
 * unit names and min, max and average figures. Jackson fills it from JSON through the no-argument
 * constructor and the field annotations, ignoring unknown keys and omitting nulls on output. For
 * Parcel transfer, writeToParcel writes each field and the protected constructor, which sits
 * before the accessors, reads them back in the same order. Each list element is delegated to
 * Item.CREATOR or QuoteItem.CREATOR, so nested entries parcel themselves.
 */
package com.brametor.android.model.quotesInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "items",
        "quoteItems",
        "totalAmount",
        "totalEarn",
        "serviceCharges",
        "basePrice",
        "currencyId",
        "unitList",
        "earnRate",
        "min",
        "max",
        "average"
})
public class QuotesInfo implements Parcelable {

    @JsonProperty("href")
    private String href;
    // Null until set. A null list is parcelled as a null marker, so after unparcelling it is still
    // null, not empty.
    @JsonProperty("items")
    private ArrayList<Item> items = null;
    @JsonProperty("quoteItems")
    private ArrayList<QuoteItem> quoteItems = null;
    @JsonProperty("totalAmount")
    private Float totalAmount;
    @JsonProperty("totalEarn")
    private Float totalEarn;
    @JsonProperty("serviceCharges")
    private Float serviceCharges;
    @JsonProperty("basePrice")
    private String basePrice;
    @JsonProperty("currencyId")
    private Integer currencyId;
    @JsonProperty("unitList")
    private ArrayList<String> unitList;
    @JsonProperty("earnRate")
    private Double earnRate;
    @JsonProperty("min")
    private Integer min;
    @JsonProperty("max")
    private Integer max;
    @JsonProperty("average")
    private Integer average;

    public QuotesInfo() {
    }

    protected QuotesInfo(Parcel in) {
        this.href = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, and otherwise
        // builds each element through the given CREATOR. This line and the next must therefore
        // stay paired with the two writeTypedList calls.
        this.items = in.createTypedArrayList(Item.CREATOR);
        this.quoteItems = in.createTypedArrayList(QuoteItem.CREATOR);
        // The Floats, the Double and the Integers are read with readValue, which keeps null. Each
        // cast matches because the corresponding write passes the same boxed type.
        this.totalAmount = (Float) in.readValue(Float.class.getClassLoader());
        this.totalEarn = (Float) in.readValue(Float.class.getClassLoader());
        this.serviceCharges = (Float) in.readValue(Float.class.getClassLoader());
        this.basePrice = in.readString();
        this.currencyId = (Integer) in.readValue(Integer.class.getClassLoader());
        // Pairs with writeStringList, so a null list reads back as null.
        this.unitList = in.createStringArrayList();
        this.earnRate = (Double) in.readValue(Double.class.getClassLoader());
        this.min = (Integer) in.readValue(Integer.class.getClassLoader());
        this.max = (Integer) in.readValue(Integer.class.getClassLoader());
        this.average = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    // Returns the stored list itself, so any change a caller makes to it also changes this object.
    @JsonProperty("items")
    public ArrayList<Item> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public ArrayList<QuoteItem> getQuoteItems() {
        return quoteItems;
    }

    public void setQuoteItems(ArrayList<QuoteItem> quoteItems) {
        this.quoteItems = quoteItems;
    }

    public Float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Float getTotalEarn() {
        return totalEarn;
    }

    public void setTotalEarn(Float totalEarn) {
        this.totalEarn = totalEarn;
    }

    public Float getServiceCharges() {
        return serviceCharges;
    }

    public void setServiceCharges(Float serviceCharges) {
        this.serviceCharges = serviceCharges;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public Integer getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Integer currencyId) {
        this.currencyId = currencyId;
    }

    public ArrayList<String> getUnitList() {
        return unitList;
    }

    public void setUnitList(ArrayList<String> unitList) {
        this.unitList = unitList;
    }

    public Double getEarnRate() {
        return earnRate;
    }

    public void setEarnRate(Double earnRate) {
        this.earnRate = earnRate;
    }

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public Integer getAverage() {
        return average;
    }

    public void setAverage(Integer average) {
        this.average = average;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The thirteen writes mirror the thirteen reads in the Parcel constructor. Adding,
        // removing or reordering a field on one side only makes every later read take the wrong
        // value. It can also fail on a cast when the tag for one boxed type is read where another
        // is expected.
        dest.writeString(this.href);
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.quoteItems);
        dest.writeValue(this.totalAmount);
        dest.writeValue(this.totalEarn);
        dest.writeValue(this.serviceCharges);
        dest.writeString(this.basePrice);
        dest.writeValue(this.currencyId);
        dest.writeStringList(this.unitList);
        dest.writeValue(this.earnRate);
        dest.writeValue(this.min);
        dest.writeValue(this.max);
        dest.writeValue(this.average);
    }

    // The framework requires this exact name to rebuild instances. newArray returns an array whose
    // slots are all null.
    public static final Parcelable.Creator<QuotesInfo> CREATOR = new Parcelable.Creator<QuotesInfo>() {
        @Override
        public QuotesInfo createFromParcel(Parcel source) {
            return new QuotesInfo(source);
        }

        @Override
        public QuotesInfo[] newArray(int size) {
            return new QuotesInfo[size];
        }
    };
}
