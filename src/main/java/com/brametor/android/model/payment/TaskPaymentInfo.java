/*
 * Carries one payment record both as a Jackson JSON binding and as an Android Parcelable, so the
 * same object can be parsed from a response and then handed between components. Jackson reads and
 * writes each value through the annotated accessors. It skips unknown keys on input, leaves null
 * values out of its output, and emits keys in the listed order. For parcels, writeToParcel emits
 * the seven fields in a fixed sequence, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence.
 */
package com.brametor.android.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown keys in incoming JSON are ignored instead of failing the parse, and fields left null are
 * omitted from serialized output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "paymentMethod",
        "transactionId",
        "amount",
        "paymentStatus",
        "countryId",
        "paymentCreatedTime"
})
public class TaskPaymentInfo implements Parcelable{

    // Numeric fields are boxed Integers, so a key missing from the JSON stays null rather than
    // becoming 0, and the parcel code has to carry that null across.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("paymentMethod")
    private Integer paymentMethod;
    @JsonProperty("transactionId")
    private String transactionId;
    @JsonProperty("amount")
    private Integer amount;
    @JsonProperty("paymentStatus")
    private Integer paymentStatus;
    @JsonProperty("countryId")
    private Integer countryId;
    @JsonProperty("paymentCreatedTime")
    private String paymentCreatedTime;


    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("paymentMethod")
    public Integer getPaymentMethod() {
        return paymentMethod;
    }

    @JsonProperty("paymentMethod")
    public void setPaymentMethod(Integer paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @JsonProperty("transactionId")
    public String getTransactionId() {
        return transactionId;
    }

    @JsonProperty("transactionId")
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @JsonProperty("amount")
    public Integer getAmount() {
        return amount;
    }

    @JsonProperty("amount")
    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    @JsonProperty("paymentStatus")
    public Integer getPaymentStatus() {
        return paymentStatus;
    }

    @JsonProperty("paymentStatus")
    public void setPaymentStatus(Integer paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    @JsonProperty("countryId")
    public Integer getCountryId() {
        return countryId;
    }

    @JsonProperty("countryId")
    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    @JsonProperty("paymentCreatedTime")
    public String getPaymentCreatedTime() {
        return paymentCreatedTime;
    }

    @JsonProperty("paymentCreatedTime")
    public void setPaymentCreatedTime(String paymentCreatedTime) {
        this.paymentCreatedTime = paymentCreatedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue prefixes each boxed number with a type tag, which lets a null Integer
        // round-trip as null; writeString likewise marks null strings so they come back as null.
        dest.writeValue(this.id);
        dest.writeValue(this.paymentMethod);
        dest.writeString(this.transactionId);
        dest.writeValue(this.amount);
        dest.writeValue(this.paymentStatus);
        dest.writeValue(this.countryId);
        dest.writeString(this.paymentCreatedTime);
    }

    // Jackson needs this no-argument constructor to create the object before filling it through
    // the setters.
    public TaskPaymentInfo() {
    }

    // Reads must follow writeToParcel exactly, field for field; moving one read shifts every later
    // one, so reading transactionId second, for example, would consume paymentMethod's tagged
    // value as string data.
    protected TaskPaymentInfo(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.paymentMethod = (Integer) in.readValue(Integer.class.getClassLoader());
        this.transactionId = in.readString();
        this.amount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.paymentStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.countryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.paymentCreatedTime = in.readString();
    }

    // The framework looks up this static CREATOR by name to rebuild instances, and arrays of them,
    // from a Parcel.
    public static final Parcelable.Creator<TaskPaymentInfo> CREATOR = new Parcelable.Creator<TaskPaymentInfo>() {
        @Override
        public TaskPaymentInfo createFromParcel(Parcel source) {
            return new TaskPaymentInfo(source);
        }

        @Override
        public TaskPaymentInfo[] newArray(int size) {
            return new TaskPaymentInfo[size];
        }
    };
}
