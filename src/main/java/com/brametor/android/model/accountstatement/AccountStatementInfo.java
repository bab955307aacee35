/*
 * Holds one account statement as a JSON-mapped, parcelable value: Jackson fills the fields from
 * the keys href, balance, totalPayout, currencyId and items, ignoring unknown keys and leaving
 * null fields out when writing JSON. The same object can cross Android component boundaries
 * through Parcel, where writeToParcel and the Parcel constructor must walk the fields in one
 * shared order. The nested items rely on Item.CREATOR.
 */
package com.brametor.android.model.accountstatement;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "balance",
        "totalPayout",
        "currencyId",
        "items"
})

public class AccountStatementInfo implements Parcelable {

    @JsonProperty("href")
    private String href;
    @JsonProperty("balance")
    private String balance;
    @JsonProperty("totalPayout")
    private String totalPayout;
    @JsonProperty("currencyId")
    private Integer currencyId;
    @JsonProperty("items")
    private List<Item> items = null;

    public AccountStatementInfo() {}

    // Reads fields in exactly the order writeToParcel writes them. Reordering either side alone
    // would shift every later value into the wrong field.
    protected AccountStatementInfo(Parcel in) {
        href = in.readString();
        balance = in.readString();
        totalPayout = in.readString();
        // readValue pairs with writeValue so a null currencyId comes back as null instead of
        // failing like readInt would.
        currencyId = (Integer) in.readValue(Integer.class.getClassLoader());
        // Rebuilds each element through Item.CREATOR, so Item has to be Parcelable for this to
        // work.
        items = in.createTypedArrayList(Item.CREATOR);
    }

    // The Android Parcelable mechanism finds this static field by name to rebuild instances, so it
    // must stay public, static and named CREATOR.
    public static final Creator<AccountStatementInfo> CREATOR = new Creator<AccountStatementInfo>() {
        @Override
        public AccountStatementInfo createFromParcel(Parcel in) {
            return new AccountStatementInfo(in);
        }

        @Override
        public AccountStatementInfo[] newArray(int size) {
            return new AccountStatementInfo[size];
        }
    };

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("balance")
    public String getBalance() {
        return balance;
    }

    @JsonProperty("balance")
    public void setBalance(String balance) {
        this.balance = balance;
    }

    @JsonProperty("currencyId")
    public Integer getCurrencyId() {
        return currencyId;
    }

    @JsonProperty("currencyId")
    public void setCurrencyId(Integer currencyId) {
        this.currencyId = currencyId;
    }

    @JsonProperty("items")
    public List<Item> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getTotalPayout() {
        return totalPayout;
    }

    public void setTotalPayout(String totalPayout) {
        this.totalPayout = totalPayout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeString(balance);
        dest.writeString(totalPayout);
        // writeValue stores a type tag ahead of the value, which is what lets the nullable Integer
        // round-trip.
        dest.writeValue(currencyId);
        // A null items list is written as a null marker and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(items);
    }
}
