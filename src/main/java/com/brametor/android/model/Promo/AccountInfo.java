/*
 * Jackson bean holding a promo code, its description, a credit value and three share fields. Every
 * value is a string except shareUrl, which Jackson turns into a java.net.URL while reading and
 * back into text while writing. The class is not parcelled, so it is only built from JSON and
 * written back to JSON.
 */
package com.brametor.android.model.Promo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.net.URL;

/**
 * The user's share-and-earn information: own promo code, credit and the share texts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "promoCode",
        "promoDescription",
        "credit",
        "shareTitle",
        "shareDescription",
        "shareUrl"
})
public class AccountInfo {

    @JsonProperty("promoCode")
    private String promoCode;
    @JsonProperty("promoDescription")
    private String promoDescription;
    // Credit is text, so it is shown or compared exactly as sent; turning it into a number is left
    // to callers.
    @JsonProperty("credit")
    private String credit;
    @JsonProperty("shareTitle")
    private String shareTitle;
    @JsonProperty("shareDescription")
    private String shareDescription;
    // Jackson builds the URL from the JSON string, so malformed text makes reading the whole
    // object fail rather than leaving only this field null.
    @JsonProperty("shareUrl")
    private URL shareUrl;

    // Jackson needs this no-argument constructor; all fields stay null until the setters run.
    public AccountInfo() {
    }

    @JsonProperty("promoCode")
    public String getPromoCode() {
        return promoCode;
    }

    @JsonProperty("promoCode")
    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    @JsonProperty("promoDescription")
    public String getPromoDescription() {
        return promoDescription;
    }

    @JsonProperty("promoDescription")
    public void setPromoDescription(String promoDescription) {
        this.promoDescription = promoDescription;
    }

    @JsonProperty("credit")
    public String getCredit() {
        return credit;
    }

    @JsonProperty("credit")
    public void setCredit(String credit) {
        this.credit = credit;
    }

    @JsonProperty("shareTitle")
    public String getShareTitle() {
        return shareTitle;
    }

    @JsonProperty("shareTitle")
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    @JsonProperty("shareDescription")
    public String getShareDescription() {
        return shareDescription;
    }

    @JsonProperty("shareDescription")
    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    @JsonProperty("shareUrl")
    public URL getShareUrl() {
        return shareUrl;
    }

    @JsonProperty("shareUrl")
    public void setShareUrl(URL shareUrl) {
        this.shareUrl = shareUrl;
    }
}
