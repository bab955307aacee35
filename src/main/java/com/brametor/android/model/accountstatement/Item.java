/*
 * Maps one statement line from JSON and can also be passed between Android components as a
 * Parcelable. Jackson fills the fields through the annotated setters. The Parcel constructor and
 * writeToParcel copy the same six fields in one fixed order, so a line written and read back has
 * the same values.
 */
package com.brametor.android.model.accountstatement;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One line of the account statement.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "credit",
        "debit",
        "currencyId",
        "note",
        "status",
        "createdTime"
})
public class Item implements Parcelable {

    // Credit and debit are strings, so any sums or formatting need parsing by the caller; nothing
    // here checks that they hold numbers.
    @JsonProperty("credit")
    private String credit;
    @JsonProperty("debit")
    private String debit;
    @JsonProperty("currencyId")
    private String currencyId;
    @JsonProperty("note")
    private String note;
    // The only primitive field: a missing status reads as 0, and it is always written, both to
    // JSON and to the Parcel.
    @JsonProperty("status")
    private int status;
    @JsonProperty("createdTime")
    private String createdTime;

    public Item() {
    }

    @JsonProperty("credit")
    public String getCredit() {
        return credit;
    }

    @JsonProperty("credit")
    public void setCredit(String credit) {
        this.credit = credit;
    }

    @JsonProperty("debit")
    public String getDebit() {
        return debit;
    }

    @JsonProperty("debit")
    public void setDebit(String debit) {
        this.debit = debit;
    }

    @JsonProperty("currencyId")
    public String getCurrencyId() {
        return currencyId;
    }

    @JsonProperty("currencyId")
    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    @JsonProperty("note")
    public String getNote() {
        return note;
    }

    @JsonProperty("note")
    public void setNote(String note) {
        this.note = note;
    }

    @JsonProperty("status")
    public int getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(int status) {
        this.status = status;
    }

    @JsonProperty("createdTime")
    public String getCreatedTime() {
        return createdTime;
    }

    @JsonProperty("createdTime")
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Item(Parcel in) {
        credit = in.readString();
        debit = in.readString();
        currencyId = in.readString();
        note = in.readString();
        // This readInt is fifth because writeInt is fifth in writeToParcel; moving one call
        // without the other misaligns the reads of status and createdTime.
        status = in.readInt();
        createdTime = in.readString();
    }

    // Android looks up this public static CREATOR field to rebuild instances; createFromParcel
    // defers to the Parcel constructor and newArray makes typed arrays for lists.
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    // 0 means the object holds no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(credit);
        dest.writeString(debit);
        dest.writeString(currencyId);
        dest.writeString(note);
        dest.writeInt(status);
        dest.writeString(createdTime);
    }
}
