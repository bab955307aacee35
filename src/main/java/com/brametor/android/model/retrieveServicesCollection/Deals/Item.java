/*
 * Maps one deal from JSON into boxed numbers and strings, and is Serializable so it can travel by
 * Java serialization rather than through Parcel code. Jackson fills it through the no-argument
 * constructor and the setters. Because there is no hand-written Parcel code, the field set itself
 * is the serialized form, and the fixed serialVersionUID keeps that form's identity stable.
 */
package com.brametor.android.model.retrieveServicesCollection.Deals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * One hot deal. Serializable because Deals writes its list with writeSerializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "companyName",
        "dealDescription",
        "header",
        "listPrice",
        "dealPrice",
        "discount",
        "bought"
})
public class Item implements Serializable {

    // Fixed, so a stream still reads after fields are added. Changing the value makes Java
    // serialization reject streams written under the old value with InvalidClassException.
    private static final long serialVersionUID = 1L;

    // The numeric fields are boxed Integers, so an absent key leaves null rather than 0, and
    // NON_NULL then drops it from output. Code that unboxes them must check for null first.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("companyName")
    private String companyName;
    @JsonProperty("dealDescription")
    private String dealDescription;
    @JsonProperty("header")
    private String header;
    @JsonProperty("listPrice")
    private Integer listPrice;
    // dealPrice is a String while listPrice is an Integer, so comparing or subtracting them first
    // needs the text parsed, for example turning "45" into 45.
    @JsonProperty("dealPrice")
    private String dealPrice;
    @JsonProperty("discount")
    private Integer discount;
    @JsonProperty("bought")
    private Integer bought;

    public Item() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("companyName")
    public String getCompanyName() {
        return companyName;
    }

    @JsonProperty("companyName")
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @JsonProperty("dealDescription")
    public String getDealDescription() {
        return dealDescription;
    }

    @JsonProperty("dealDescription")
    public void setDealDescription(String dealDescription) {
        this.dealDescription = dealDescription;
    }

    @JsonProperty("header")
    public String getHeader() {
        return header;
    }

    @JsonProperty("header")
    public void setHeader(String header) {
        this.header = header;
    }

    @JsonProperty("listPrice")
    public Integer getListPrice() {
        return listPrice;
    }

    @JsonProperty("listPrice")
    public void setListPrice(Integer listPrice) {
        this.listPrice = listPrice;
    }

    @JsonProperty("dealPrice")
    public String getDealPrice() {
        return dealPrice;
    }

    @JsonProperty("dealPrice")
    public void setDealPrice(String dealPrice) {
        this.dealPrice = dealPrice;
    }

    @JsonProperty("discount")
    public Integer getDiscount() {
        return discount;
    }

    @JsonProperty("discount")
    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    @JsonProperty("bought")
    public Integer getBought() {
        return bought;
    }

    @JsonProperty("bought")
    public void setBought(Integer bought) {
        this.bought = bought;
    }
}
