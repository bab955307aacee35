/*
 * Jackson bean for one voucher entry, holding its reference code, name, type, discount, minimum
 * spend, currency, expiry, applicable services and image. Only discountPercent is numeric; every
 * other value is carried as the string the JSON holds, so no parsing, rounding or date handling
 * takes place here. It shares its simple name with PetInfo.Items, so code that uses both must
 * refer to one of them by its full package.
 */
package com.brametor.android.model.Promo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One voucher (promo code) of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "referenceCode",
        "name",
        "type",
        "discountValue",
        "discountPercent",
        "minSpend",
        "currencyId",
        "expiryDate",
        "applicableServices",
        "image"
})
public class Items {

    @JsonProperty("referenceCode")
    private String referenceCode;
    @JsonProperty("name")
    private String name;
    @JsonProperty("type")
    private String type;
    // Text, unlike discountPercent below; when a key is absent its field stays null and NON_NULL
    // leaves it out of written JSON.
    @JsonProperty("discountValue")
    private String discountValue;
    // A boxed Integer, so a missing percent is null instead of 0, and code that unboxes it into an
    // int would throw.
    @JsonProperty("discountPercent")
    private Integer discountPercent;
    @JsonProperty("minSpend")
    private String minSpend;
    @JsonProperty("currencyId")
    private String currencyId;
    // A raw string with no date format applied here, so any ordering or expiry check must parse it
    // first.
    @JsonProperty("expiryDate")
    private String expiryDate;
    // A single string rather than a list, so any separators inside it are kept exactly as sent.
    @JsonProperty("applicableServices")
    private String applicableServices;
    // Kept as the string received; nothing here loads or checks it.
    @JsonProperty("image")
    private String image;

    public Items() {
    }

    @JsonProperty("referenceCode")
    public String getReferenceCode() {
        return referenceCode;
    }

    @JsonProperty("referenceCode")
    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("discountValue")
    public String getDiscountValue() {
        return discountValue;
    }

    @JsonProperty("discountValue")
    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    @JsonProperty("discountPercent")
    public Integer getDiscountPercent() {
        return discountPercent;
    }

    @JsonProperty("discountPercent")
    public void setDiscountPercent(Integer discountPercent) {
        this.discountPercent = discountPercent;
    }

    @JsonProperty("minSpend")
    public String getMinSpend() {
        return minSpend;
    }

    @JsonProperty("minSpend")
    public void setMinSpend(String minSpend) {
        this.minSpend = minSpend;
    }

    @JsonProperty("currencyId")
    public String getCurrencyId() {
        return currencyId;
    }

    @JsonProperty("currencyId")
    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    @JsonProperty("expiryDate")
    public String getExpiryDate() {
        return expiryDate;
    }

    @JsonProperty("expiryDate")
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    @JsonProperty("applicableServices")
    public String getApplicableServices() {
        return applicableServices;
    }

    @JsonProperty("applicableServices")
    public void setApplicableServices(String applicableServices) {
        this.applicableServices = applicableServices;
    }

    @JsonProperty("image")
    public String getImage() {
        return image;
    }

    @JsonProperty("image")
    public void setImage(String image) {
        this.image = image;
    }
}
