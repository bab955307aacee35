/*
 * Carries the pricing answer for a request: a base currency id and base price, a list of
 * ItemsPrice lines, a total and a payment reference. Jackson maps it to and from JSON, leaving out
 * null fields and skipping unknown keys. As a Parcelable it writes the nested items through each
 * ItemsPrice's own writeToParcel and reads them back through ItemsPrice.CREATOR. The write and
 * read sequences must stay aligned field for field.
 */
package com.brametor.android.model.getpriceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "baseCurrencyId", "basePrice", "itemsPrice", "totalPrice","paymentReference" })
public class PriceInfo implements Parcelable {

    @JsonProperty("baseCurrencyId")
    private Integer baseCurrencyId;
    @JsonProperty("basePrice")
    private Float basePrice;
    @JsonProperty("itemsPrice")
    private List<ItemsPrice> itemsPrice = null;
    @JsonProperty("totalPrice")
    private Float totalPrice;

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    // Declared after its accessors, but this annotation still binds the paymentReference key for
    // Jackson.
    @JsonProperty("paymentReference")
    private String paymentReference;

    @JsonProperty("baseCurrencyId")
    public Integer getBaseCurrencyId() {
        return baseCurrencyId;
    }

    @JsonProperty("baseCurrencyId")
    public void setBaseCurrencyId(Integer baseCurrencyId) {
        this.baseCurrencyId = baseCurrencyId;
    }

    @JsonProperty("basePrice")
    public Float getBasePrice() {
        return basePrice;
    }

    @JsonProperty("basePrice")
    public void setBasePrice(Float basePrice) {
        this.basePrice = basePrice;
    }

    @JsonProperty("itemsPrice")
    public List<ItemsPrice> getItemsPrice() {
        return itemsPrice;
    }

    @JsonProperty("itemsPrice")
    public void setItemsPrice(List<ItemsPrice> itemsPrice) {
        this.itemsPrice = itemsPrice;
    }

    @JsonProperty("totalPrice")
    public Float getTotalPrice() {
        return totalPrice;
    }

    @JsonProperty("totalPrice")
    public void setTotalPrice(Float totalPrice) {
        this.totalPrice = totalPrice;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed numbers go through writeValue so that nulls survive, and the order here (currency
        // id, base price, items, total, reference) is the order the Parcel constructor reads.
        dest.writeValue(this.baseCurrencyId);
        dest.writeValue(this.basePrice);
        // writeTypedList writes the element count and then each ItemsPrice in turn. A null list is
        // written as a count of -1.
        dest.writeTypedList(this.itemsPrice);
        dest.writeValue(this.totalPrice);
        dest.writeString(this.paymentReference);
    }

    public PriceInfo() {
    }

    protected PriceInfo(Parcel in) {
        this.baseCurrencyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.basePrice = (Float) in.readValue(Float.class.getClassLoader());
        // Rebuilds the list with ItemsPrice.CREATOR and returns null when -1 was written, so a
        // null list and an empty list stay distinct after unmarshalling.
        this.itemsPrice = in.createTypedArrayList(ItemsPrice.CREATOR);
        this.totalPrice = (Float) in.readValue(Float.class.getClassLoader());
        this.paymentReference = in.readString();
    }

    public static final Parcelable.Creator<PriceInfo> CREATOR = new Parcelable.Creator<PriceInfo>() {
        @Override
        public PriceInfo createFromParcel(Parcel source) {
            return new PriceInfo(source);
        }

        @Override
        public PriceInfo[] newArray(int size) {
            return new PriceInfo[size];
        }
    };

    // Returns 0 because no field holds a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }
}
