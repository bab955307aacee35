/*
 * Models one quote line as read from JSON, mixing integer ids and amounts with string units and
 * quantities, and lets Android pass it between components as a Parcel. Jackson fills it through
 * the no-argument constructor and the annotated setters or fields, skipping unknown keys. On the
 * Parcel path, writeToParcel writes the fields and the protected constructor reached through
 * CREATOR reads them back in the same order. QuotesInfo writes and reads its item list through
 * these same methods, so the order here also decides how items travel inside a QuotesInfo parcel.
 */
package com.brametor.android.model.quotesInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * quantity4 carries a JSON name but is absent from this order list, so Jackson writes it after all
 * the listed keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "quoteCurrencyId",
        "quoteAmount",
        "quoteType",
        "quoteTitle",
        "quoteDescription",
        "quoteUnit",
        "quoteQuantity",
        "quantity1",
        "quantity2",
        "quantity3",
        "quoteUnitServiceId"

})
public class Item implements Parcelable {

    @JsonProperty("href")
    private String href;
    // Starts at 0, so an instance built without an id reports 0 instead of null. This covers both
    // the plain constructor and JSON that lacks the key. An explicit JSON null still sets it to
    // null.
    @JsonProperty("id")
    private Integer id = 0;
    @JsonProperty("quoteCurrencyId")
    private Integer quoteCurrencyId;
    @JsonProperty("quoteAmount")
    private Integer quoteAmount;
    @JsonProperty("quoteType")
    private Integer quoteType;
    @JsonProperty("quoteTitle")
    private String quoteTitle;
    @JsonProperty("quoteDescription")
    private String quoteDescription;
    @JsonProperty("quoteUnit")
    private String quoteUnit;
    @JsonProperty("quoteQuantity")
    private String quoteQuantity;
    @JsonProperty("quantity1")
    private String quantity1;
    @JsonProperty("quantity2")
    private String quantity2;
    @JsonProperty("quantity3")
    private String quantity3;
    @JsonProperty("quantity4")
    private String quantity4;
    @JsonProperty("quoteUnitServiceId")
    private Integer quoteUnitServiceId;


    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("quoteCurrencyId")
    public Integer getQuoteCurrencyId() {
        return quoteCurrencyId;
    }

    @JsonProperty("quoteCurrencyId")
    public void setQuoteCurrencyId(Integer quoteCurrencyId) {
        this.quoteCurrencyId = quoteCurrencyId;
    }

    @JsonProperty("quoteAmount")
    public Integer getQuoteAmount() {
        return quoteAmount;
    }

    @JsonProperty("quoteAmount")
    public void setQuoteAmount(Integer quoteAmount) {
        this.quoteAmount = quoteAmount;
    }

    @JsonProperty("quoteType")
    public Integer getQuoteType() {
        return quoteType;
    }

    @JsonProperty("quoteType")
    public void setQuoteType(Integer quoteType) {
        this.quoteType = quoteType;
    }

    @JsonProperty("quoteTitle")
    public String getQuoteTitle() {
        return quoteTitle;
    }

    @JsonProperty("quoteTitle")
    public void setQuoteTitle(String quoteTitle) {
        this.quoteTitle = quoteTitle;
    }

    @JsonProperty("quoteDescription")
    public String getQuoteDescription() {
        return quoteDescription;
    }

    @JsonProperty("quoteDescription")
    public void setQuoteDescription(String quoteDescription) {
        this.quoteDescription = quoteDescription;
    }

    // These accessors have no annotation of their own. Jackson still maps quoteUnit,
    // quoteQuantity, the quantity fields and quoteUnitServiceId by the @JsonProperty names on the
    // fields.
    public String getQuoteUnit() {
        return quoteUnit;
    }

    public void setQuoteUnit(String quoteUnit) {
        this.quoteUnit = quoteUnit;
    }

    public String getQuantity1() {
        return quantity1;
    }

    public void setQuantity1(String quantity1) {
        this.quantity1 = quantity1;
    }

    public String getQuantity2() {
        return quantity2;
    }

    public void setQuantity2(String quantity2) {
        this.quantity2 = quantity2;
    }

    public String getQuantity3() {
        return quantity3;
    }

    public void setQuantity3(String quantity3) {
        this.quantity3 = quantity3;
    }

    public String getQuantity4() {
        return quantity4;
    }

    public void setQuantity4(String quantity4) {
        this.quantity4 = quantity4;
    }

    public String getQuoteQuantity() {
        return quoteQuantity;
    }

    public void setQuoteQuantity(String quoteQuantity) {
        this.quoteQuantity = quoteQuantity;
    }

    public Integer getQuoteUnitServiceId() {
        return quoteUnitServiceId;
    }

    public void setQuoteUnitServiceId(Integer quoteUnitServiceId) {
        this.quoteUnitServiceId = quoteUnitServiceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        // Boxed integers go through writeValue, which writes a type tag before the value, so null
        // survives the trip. For example, an id of 7 is written as an integer tag followed by 7,
        // while a null id is written as a null tag. The constructor's readValue then returns null
        // for that case, not 0.
        dest.writeValue(this.id);
        dest.writeValue(this.quoteCurrencyId);
        dest.writeValue(this.quoteAmount);
        dest.writeValue(this.quoteType);
        dest.writeString(this.quoteTitle);
        dest.writeString(this.quoteDescription);
        dest.writeString(this.quoteUnit);
        dest.writeString(this.quoteQuantity);
        dest.writeString(this.quantity1);
        dest.writeString(this.quantity2);
        dest.writeString(this.quantity3);
        dest.writeString(this.quantity4);
        dest.writeValue(this.quoteUnitServiceId);
    }

    public Item() {
    }

    // Reads fields in exactly the order writeToParcel wrote them. Each readValue result is cast to
    // Integer, which holds because the matching write only ever receives an Integer or null.
    protected Item(Parcel in) {
        this.href = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.quoteCurrencyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.quoteAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.quoteType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.quoteTitle = in.readString();
        this.quoteDescription = in.readString();
        this.quoteUnit = in.readString();
        this.quoteQuantity = in.readString();
        this.quantity1 = in.readString();
        this.quantity2 = in.readString();
        this.quantity3 = in.readString();
        this.quantity4 = in.readString();
        this.quoteUnitServiceId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    // Looked up by name by the framework, and passed in by QuotesInfo when it rebuilds its item
    // list from a Parcel.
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
