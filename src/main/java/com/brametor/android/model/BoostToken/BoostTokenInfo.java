/*
 * Carries five text values from a JSON payload: a transaction token, a checkout URI, a QR code
 * image string, a deep link URL and a payment id. Jackson fills them through the field
 * annotations, and Android passes the object between components as a Parcelable. Nothing is
 * decoded or checked here, so the image string stays in the text form it arrived in.
 */
package com.brametor.android.model.BoostToken;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "transactionToken",
        "checkoutURI",
        "base64ImageQRCode",
        "deepLinkUrl",
        "paymentId"
})
public class BoostTokenInfo implements Parcelable{


    // All five fields are plain strings and stay null when absent from the JSON. The getters and
    // setters below carry no annotation and are paired with these fields by bean naming.
    @JsonProperty("transactionToken")
    private String transactionToken;
    @JsonProperty("checkoutURI")
    private String checkoutURI;
    @JsonProperty("base64ImageQRCode")
    private String base64ImageQRCode;
    @JsonProperty("deepLinkUrl")
    private String deepLinkUrl;
    @JsonProperty("paymentId")
    private String paymentId;

    public String getTransactionToken() {
        return transactionToken;
    }

    public void setTransactionToken(String transactionToken) {
        this.transactionToken = transactionToken;
    }

    public String getCheckoutURI() {
        return checkoutURI;
    }

    public void setCheckoutURI(String checkoutURI) {
        this.checkoutURI = checkoutURI;
    }

    public String getBase64ImageQRCode() {
        return base64ImageQRCode;
    }

    public void setBase64ImageQRCode(String base64ImageQRCode) {
        this.base64ImageQRCode = base64ImageQRCode;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Fields are written without names in a fixed sequence that the Parcel constructor reads back
    // one for one, so both lists must change together.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transactionToken);
        dest.writeString(this.checkoutURI);
        dest.writeString(this.base64ImageQRCode);
        dest.writeString(this.deepLinkUrl);
        dest.writeString(this.paymentId);
    }

    // Required by Jackson to create the instance before filling it, since the Parcel constructor
    // would otherwise be the only constructor.
    public BoostTokenInfo() {
    }

    protected BoostTokenInfo(Parcel in) {
        this.transactionToken = in.readString();
        this.checkoutURI = in.readString();
        this.base64ImageQRCode = in.readString();
        this.deepLinkUrl = in.readString();
        this.paymentId = in.readString();
    }

    // Android's Parcel code looks up this field by name to recreate instances and typed arrays of
    // them.
    public static final Parcelable.Creator<BoostTokenInfo> CREATOR = new Parcelable.Creator<BoostTokenInfo>() {
        @Override
        public BoostTokenInfo createFromParcel(Parcel source) {
            return new BoostTokenInfo(source);
        }

        @Override
        public BoostTokenInfo[] newArray(int size) {
            return new BoostTokenInfo[size];
        }
    };
}
