/*
 * Holds the reply of an express checkout request as a bag of string fields that Jackson fills from
 * JSON and that Android can pass between components as a Parcelable. On the JSON path, Jackson
 * builds an empty instance and binds each key to the field with the same name. Unknown keys are
 * skipped, null fields are left out when writing, and keys are written in the listed order. On the
 * Parcel path, writeToParcel writes all 31 fields in one fixed sequence, and CREATOR rebuilds an
 * instance through the protected constructor, which reads them back in that same sequence. Nothing
 * here validates, converts or derives values; every accessor reads or assigns one field directly.
 */
package com.brametor.android.model.expresscheckout;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * With ignoreUnknown set, a reply carrying keys that have no matching field still binds instead of
 * failing, and those keys are dropped. NON_NULL means any field never set, or set to null, is left
 * out of serialized JSON entirely rather than written as null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "TOKEN",
        "TIMESTAMP",
        "CORRELATIONID",
        "ACK",
        "VERSION",
        "BUILD",
        "paymentUrl",
        "paymentId",
        "L_ERRORCODE0",
        "L_SHORTMESSAGE0",
        "L_LONGMESSAGE0",
        "L_SEVERITYCODE0",
        "SUCCESSPAGEREDIRECTREQUESTED",
        "CORRELATIONID",
        "INSURANCEOPTIONSELECTED",
        "SHIPPINGOPTIONISDEFAULT",
        "PAYMENTINFO_0_TRANSACTIONID",
        "PAYMENTINFO_0_TRANSACTIONTYPE",
        "PAYMENTINFO_0_PAYMENTTYPE",
        "PAYMENTINFO_0_ORDERTIME",
        "PAYMENTINFO_0_AMT",
        "PAYMENTINFO_0_FEEAMT",
        "PAYMENTINFO_0_TAXAMT",
        "PAYMENTINFO_0_CURRENCYCODE",
        "PAYMENTINFO_0_PAYMENTSTATUS",
        "PAYMENTINFO_0_PENDINGREASON",
        "PAYMENTINFO_0_REASONCODE",
        "PAYMENTINFO_0_PROTECTIONELIGIBILITY",
        "PAYMENTINFO_0_PROTECTIONELIGIBILITYTYPE",
        "PAYMENTINFO_0_SECUREMERCHANTACCOUNTID",
        "PAYMENTINFO_0_ERRORCODE",
        "PAYMENTINFO_0_ACK"
})
public class ExpressCheckoutInfo implements Parcelable {

    // Jackson needs this no-argument constructor to create the object before it assigns the
    // annotated fields one by one. An instance built here has every field null until a setter or
    // the JSON binder fills it.
    public ExpressCheckoutInfo() {
    }

    // paymentId and paymentUrl are the only fields with lower camel case keys, and their accessors
    // sit above the field block rather than beside the other accessors.
    public String getPaymentId() {
        return paymentId;
    }

    // Accepts any string, including null, with no checks; a null here makes the key vanish from
    // serialized JSON because of the NON_NULL rule.
    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    // Each field carries an explicit JsonProperty with its exact upper case key, so binding does
    // not depend on how Jackson would derive a name from the underscore-and-capitals getter names
    // below.
    @JsonProperty("L_ERRORCODE0")
    private String L_ERRORCODE0;
    @JsonProperty("L_SHORTMESSAGE0")
    private String L_SHORTMESSAGE0;
    @JsonProperty("L_LONGMESSAGE0")
    private String L_LONGMESSAGE0;
    @JsonProperty("L_SEVERITYCODE0")
    private String L_SEVERITYCODE0;
    @JsonProperty("TOKEN")
    private String TOKEN;
    @JsonProperty("SUCCESSPAGEREDIRECTREQUESTED")
    private String SUCCESSPAGEREDIRECTREQUESTED;
    @JsonProperty("TIMESTAMP")
    private String TIMESTAMP;
    @JsonProperty("CORRELATIONID")
    private String CORRELATIONID;
    @JsonProperty("ACK")
    private String ACK;
    @JsonProperty("VERSION")
    private String VERSION;
    @JsonProperty("BUILD")
    private String BUILD;
    @JsonProperty("INSURANCEOPTIONSELECTED")
    private String INSURANCEOPTIONSELECTED;
    @JsonProperty("SHIPPINGOPTIONISDEFAULT")
    private String SHIPPINGOPTIONISDEFAULT;
    @JsonProperty("PAYMENTINFO_0_TRANSACTIONID")
    private String PAYMENTINFO_0_TRANSACTIONID;
    @JsonProperty("PAYMENTINFO_0_TRANSACTIONTYPE")
    private String PAYMENTINFO_0_TRANSACTIONTYPE;
    @JsonProperty("PAYMENTINFO_0_PAYMENTTYPE")
    private String PAYMENTINFO_0_PAYMENTTYPE;
    @JsonProperty("PAYMENTINFO_0_ORDERTIME")
    private String PAYMENTINFO_0_ORDERTIME;
    // Amounts are held as text, not numbers, so a JSON string such as "10.00" is stored and
    // parcelled exactly as received, trailing zeros included; any arithmetic requires the caller
    // to parse it first.
    @JsonProperty("PAYMENTINFO_0_AMT")
    private String PAYMENTINFO_0_AMT;
    @JsonProperty("PAYMENTINFO_0_FEEAMT")
    private String PAYMENTINFO_0_FEEAMT;
    @JsonProperty("PAYMENTINFO_0_TAXAMT")
    private String PAYMENTINFO_0_TAXAMT;
    @JsonProperty("PAYMENTINFO_0_CURRENCYCODE")
    private String PAYMENTINFO_0_CURRENCYCODE;
    @JsonProperty("PAYMENTINFO_0_PAYMENTSTATUS")
    private String PAYMENTINFO_0_PAYMENTSTATUS;
    @JsonProperty("PAYMENTINFO_0_PENDINGREASON")
    private String PAYMENTINFO_0_PENDINGREASON;
    @JsonProperty("PAYMENTINFO_0_REASONCODE")
    private String PAYMENTINFO_0_REASONCODE;
    @JsonProperty("PAYMENTINFO_0_PROTECTIONELIGIBILITY")
    private String PAYMENTINFO_0_PROTECTIONELIGIBILITY;
    @JsonProperty("PAYMENTINFO_0_PROTECTIONELIGIBILITYTYPE")
    private String PAYMENTINFO_0_PROTECTIONELIGIBILITYTYPE;
    @JsonProperty("PAYMENTINFO_0_SECUREMERCHANTACCOUNTID")
    private String PAYMENTINFO_0_SECUREMERCHANTACCOUNTID;
    @JsonProperty("PAYMENTINFO_0_ERRORCODE")
    private String PAYMENTINFO_0_ERRORCODE;
    @JsonProperty("PAYMENTINFO_0_ACK")
    private String PAYMENTINFO_0_ACK;

    // Declared last among the fields but written and read first in the Parcel sequence, so field
    // order in the source has no effect on the parcel layout.
    @JsonProperty("paymentUrl")
    private String paymentUrl;

    @JsonProperty("paymentId")
    private String paymentId;

    // Like every accessor in this class, this returns the raw stored value, which is null whenever
    // the reply lacked the key.
    public String getL_ERRORCODE0() {
        return L_ERRORCODE0;
    }

    public void setL_ERRORCODE0(String L_ERRORCODE0) {
        this.L_ERRORCODE0 = L_ERRORCODE0;
    }

    public String getL_SHORTMESSAGE0() {
        return L_SHORTMESSAGE0;
    }

    public void setL_SHORTMESSAGE0(String L_SHORTMESSAGE0) {
        this.L_SHORTMESSAGE0 = L_SHORTMESSAGE0;
    }

    public String getL_LONGMESSAGE0() {
        return L_LONGMESSAGE0;
    }

    public void setL_LONGMESSAGE0(String L_LONGMESSAGE0) {
        this.L_LONGMESSAGE0 = L_LONGMESSAGE0;
    }

    public String getL_SEVERITYCODE0() {
        return L_SEVERITYCODE0;
    }

    public void setL_SEVERITYCODE0(String L_SEVERITYCODE0) {
        this.L_SEVERITYCODE0 = L_SEVERITYCODE0;
    }

    public String getTOKEN() {
        return TOKEN;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public String getSUCCESSPAGEREDIRECTREQUESTED() {
        return SUCCESSPAGEREDIRECTREQUESTED;
    }

    public void setSUCCESSPAGEREDIRECTREQUESTED(String SUCCESSPAGEREDIRECTREQUESTED) {
        this.SUCCESSPAGEREDIRECTREQUESTED = SUCCESSPAGEREDIRECTREQUESTED;
    }

    public String getTIMESTAMP() {
        return TIMESTAMP;
    }

    public void setTIMESTAMP(String TIMESTAMP) {
        this.TIMESTAMP = TIMESTAMP;
    }

    public String getCORRELATIONID() {
        return CORRELATIONID;
    }

    public void setCORRELATIONID(String CORRELATIONID) {
        this.CORRELATIONID = CORRELATIONID;
    }

    public String getACK() {
        return ACK;
    }

    public void setACK(String ACK) {
        this.ACK = ACK;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public String getBUILD() {
        return BUILD;
    }

    public void setBUILD(String BUILD) {
        this.BUILD = BUILD;
    }

    public String getINSURANCEOPTIONSELECTED() {
        return INSURANCEOPTIONSELECTED;
    }

    public void setINSURANCEOPTIONSELECTED(String INSURANCEOPTIONSELECTED) {
        this.INSURANCEOPTIONSELECTED = INSURANCEOPTIONSELECTED;
    }

    public String getSHIPPINGOPTIONISDEFAULT() {
        return SHIPPINGOPTIONISDEFAULT;
    }

    public void setSHIPPINGOPTIONISDEFAULT(String SHIPPINGOPTIONISDEFAULT) {
        this.SHIPPINGOPTIONISDEFAULT = SHIPPINGOPTIONISDEFAULT;
    }

    public String getPAYMENTINFO_0_TRANSACTIONID() {
        return PAYMENTINFO_0_TRANSACTIONID;
    }

    public void setPAYMENTINFO_0_TRANSACTIONID(String PAYMENTINFO_0_TRANSACTIONID) {
        this.PAYMENTINFO_0_TRANSACTIONID = PAYMENTINFO_0_TRANSACTIONID;
    }

    public String getPAYMENTINFO_0_TRANSACTIONTYPE() {
        return PAYMENTINFO_0_TRANSACTIONTYPE;
    }

    public void setPAYMENTINFO_0_TRANSACTIONTYPE(String PAYMENTINFO_0_TRANSACTIONTYPE) {
        this.PAYMENTINFO_0_TRANSACTIONTYPE = PAYMENTINFO_0_TRANSACTIONTYPE;
    }

    public String getPAYMENTINFO_0_PAYMENTTYPE() {
        return PAYMENTINFO_0_PAYMENTTYPE;
    }

    public void setPAYMENTINFO_0_PAYMENTTYPE(String PAYMENTINFO_0_PAYMENTTYPE) {
        this.PAYMENTINFO_0_PAYMENTTYPE = PAYMENTINFO_0_PAYMENTTYPE;
    }

    public String getPAYMENTINFO_0_ORDERTIME() {
        return PAYMENTINFO_0_ORDERTIME;
    }

    public void setPAYMENTINFO_0_ORDERTIME(String PAYMENTINFO_0_ORDERTIME) {
        this.PAYMENTINFO_0_ORDERTIME = PAYMENTINFO_0_ORDERTIME;
    }

    public String getPAYMENTINFO_0_AMT() {
        return PAYMENTINFO_0_AMT;
    }

    public void setPAYMENTINFO_0_AMT(String PAYMENTINFO_0_AMT) {
        this.PAYMENTINFO_0_AMT = PAYMENTINFO_0_AMT;
    }

    public String getPAYMENTINFO_0_FEEAMT() {
        return PAYMENTINFO_0_FEEAMT;
    }

    public void setPAYMENTINFO_0_FEEAMT(String PAYMENTINFO_0_FEEAMT) {
        this.PAYMENTINFO_0_FEEAMT = PAYMENTINFO_0_FEEAMT;
    }

    public String getPAYMENTINFO_0_TAXAMT() {
        return PAYMENTINFO_0_TAXAMT;
    }

    public void setPAYMENTINFO_0_TAXAMT(String PAYMENTINFO_0_TAXAMT) {
        this.PAYMENTINFO_0_TAXAMT = PAYMENTINFO_0_TAXAMT;
    }

    public String getPAYMENTINFO_0_CURRENCYCODE() {
        return PAYMENTINFO_0_CURRENCYCODE;
    }

    public void setPAYMENTINFO_0_CURRENCYCODE(String PAYMENTINFO_0_CURRENCYCODE) {
        this.PAYMENTINFO_0_CURRENCYCODE = PAYMENTINFO_0_CURRENCYCODE;
    }

    public String getPAYMENTINFO_0_PAYMENTSTATUS() {
        return PAYMENTINFO_0_PAYMENTSTATUS;
    }

    public void setPAYMENTINFO_0_PAYMENTSTATUS(String PAYMENTINFO_0_PAYMENTSTATUS) {
        this.PAYMENTINFO_0_PAYMENTSTATUS = PAYMENTINFO_0_PAYMENTSTATUS;
    }

    public String getPAYMENTINFO_0_PENDINGREASON() {
        return PAYMENTINFO_0_PENDINGREASON;
    }

    public void setPAYMENTINFO_0_PENDINGREASON(String PAYMENTINFO_0_PENDINGREASON) {
        this.PAYMENTINFO_0_PENDINGREASON = PAYMENTINFO_0_PENDINGREASON;
    }

    public String getPAYMENTINFO_0_REASONCODE() {
        return PAYMENTINFO_0_REASONCODE;
    }

    public void setPAYMENTINFO_0_REASONCODE(String PAYMENTINFO_0_REASONCODE) {
        this.PAYMENTINFO_0_REASONCODE = PAYMENTINFO_0_REASONCODE;
    }

    public String getPAYMENTINFO_0_PROTECTIONELIGIBILITY() {
        return PAYMENTINFO_0_PROTECTIONELIGIBILITY;
    }

    public void setPAYMENTINFO_0_PROTECTIONELIGIBILITY(String PAYMENTINFO_0_PROTECTIONELIGIBILITY) {
        this.PAYMENTINFO_0_PROTECTIONELIGIBILITY = PAYMENTINFO_0_PROTECTIONELIGIBILITY;
    }

    public String getPAYMENTINFO_0_PROTECTIONELIGIBILITYTYPE() {
        return PAYMENTINFO_0_PROTECTIONELIGIBILITYTYPE;
    }

    public void setPAYMENTINFO_0_PROTECTIONELIGIBILITYTYPE(String PAYMENTINFO_0_PROTECTIONELIGIBILITYTYPE) {
        this.PAYMENTINFO_0_PROTECTIONELIGIBILITYTYPE = PAYMENTINFO_0_PROTECTIONELIGIBILITYTYPE;
    }

    public String getPAYMENTINFO_0_SECUREMERCHANTACCOUNTID() {
        return PAYMENTINFO_0_SECUREMERCHANTACCOUNTID;
    }

    public void setPAYMENTINFO_0_SECUREMERCHANTACCOUNTID(String PAYMENTINFO_0_SECUREMERCHANTACCOUNTID) {
        this.PAYMENTINFO_0_SECUREMERCHANTACCOUNTID = PAYMENTINFO_0_SECUREMERCHANTACCOUNTID;
    }

    public String getPAYMENTINFO_0_ERRORCODE() {
        return PAYMENTINFO_0_ERRORCODE;
    }

    public void setPAYMENTINFO_0_ERRORCODE(String PAYMENTINFO_0_ERRORCODE) {
        this.PAYMENTINFO_0_ERRORCODE = PAYMENTINFO_0_ERRORCODE;
    }

    public String getPAYMENTINFO_0_ACK() {
        return PAYMENTINFO_0_ACK;
    }

    public void setPAYMENTINFO_0_ACK(String PAYMENTINFO_0_ACK) {
        this.PAYMENTINFO_0_ACK = PAYMENTINFO_0_ACK;
    }

    // Returns 0 because the object holds only strings and no file descriptors, so no special
    // content flags apply to the Parcel.
    @Override
    public int describeContents() {
        return 0;
    }

    // The flags argument is ignored; every field is written unconditionally as a string, whatever
    // the write context. Parcel.writeString records null distinctly, so unset fields round-trip as
    // null rather than as empty strings.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format: the protected constructor must read in
        // exactly this sequence, because Parcel stores values positionally with no names. Swapping
        // two lines here without swapping them there would silently put, for example, the token
        // into the timestamp field.
        dest.writeString(this.paymentUrl);
        dest.writeString(this.paymentId);
        dest.writeString(this.L_ERRORCODE0);
        dest.writeString(this.L_SHORTMESSAGE0);
        dest.writeString(this.L_LONGMESSAGE0);
        dest.writeString(this.L_SEVERITYCODE0);
        dest.writeString(this.TOKEN);
        dest.writeString(this.SUCCESSPAGEREDIRECTREQUESTED);
        dest.writeString(this.TIMESTAMP);
        dest.writeString(this.CORRELATIONID);
        dest.writeString(this.ACK);
        dest.writeString(this.VERSION);
        dest.writeString(this.BUILD);
        dest.writeString(this.INSURANCEOPTIONSELECTED);
        dest.writeString(this.SHIPPINGOPTIONISDEFAULT);
        dest.writeString(this.PAYMENTINFO_0_TRANSACTIONID);
        dest.writeString(this.PAYMENTINFO_0_TRANSACTIONTYPE);
        dest.writeString(this.PAYMENTINFO_0_PAYMENTTYPE);
        dest.writeString(this.PAYMENTINFO_0_ORDERTIME);
        dest.writeString(this.PAYMENTINFO_0_AMT);
        dest.writeString(this.PAYMENTINFO_0_FEEAMT);
        dest.writeString(this.PAYMENTINFO_0_TAXAMT);
        dest.writeString(this.PAYMENTINFO_0_CURRENCYCODE);
        dest.writeString(this.PAYMENTINFO_0_PAYMENTSTATUS);
        dest.writeString(this.PAYMENTINFO_0_PENDINGREASON);
        dest.writeString(this.PAYMENTINFO_0_REASONCODE);
        dest.writeString(this.PAYMENTINFO_0_PROTECTIONELIGIBILITY);
        dest.writeString(this.PAYMENTINFO_0_PROTECTIONELIGIBILITYTYPE);
        dest.writeString(this.PAYMENTINFO_0_SECUREMERCHANTACCOUNTID);
        dest.writeString(this.PAYMENTINFO_0_ERRORCODE);
        // This is the 31st and final write; adding a field means adding one write here and one
        // matching read at the same position in the constructor.
        dest.writeString(this.PAYMENTINFO_0_ACK);
    }

    // Used only through CREATOR to rebuild an instance from a Parcel produced by writeToParcel. It
    // assumes the Parcel is positioned at the first string of this object and consumes exactly 31
    // strings, leaving the Parcel positioned after them for whatever follows.
    protected ExpressCheckoutInfo(Parcel in) {
        // Reads mirror the write sequence one for one; a null written for an unset field comes
        // back as null here.
        this.paymentUrl = in.readString();
        this.paymentId = in.readString();
        this.L_ERRORCODE0 = in.readString();
        this.L_SHORTMESSAGE0 = in.readString();
        this.L_LONGMESSAGE0 = in.readString();
        this.L_SEVERITYCODE0 = in.readString();
        this.TOKEN = in.readString();
        this.SUCCESSPAGEREDIRECTREQUESTED = in.readString();
        this.TIMESTAMP = in.readString();
        this.CORRELATIONID = in.readString();
        this.ACK = in.readString();
        this.VERSION = in.readString();
        this.BUILD = in.readString();
        this.INSURANCEOPTIONSELECTED = in.readString();
        this.SHIPPINGOPTIONISDEFAULT = in.readString();
        this.PAYMENTINFO_0_TRANSACTIONID = in.readString();
        this.PAYMENTINFO_0_TRANSACTIONTYPE = in.readString();
        this.PAYMENTINFO_0_PAYMENTTYPE = in.readString();
        this.PAYMENTINFO_0_ORDERTIME = in.readString();
        this.PAYMENTINFO_0_AMT = in.readString();
        this.PAYMENTINFO_0_FEEAMT = in.readString();
        this.PAYMENTINFO_0_TAXAMT = in.readString();
        this.PAYMENTINFO_0_CURRENCYCODE = in.readString();
        this.PAYMENTINFO_0_PAYMENTSTATUS = in.readString();
        this.PAYMENTINFO_0_PENDINGREASON = in.readString();
        this.PAYMENTINFO_0_REASONCODE = in.readString();
        this.PAYMENTINFO_0_PROTECTIONELIGIBILITY = in.readString();
        this.PAYMENTINFO_0_PROTECTIONELIGIBILITYTYPE = in.readString();
        this.PAYMENTINFO_0_SECUREMERCHANTACCOUNTID = in.readString();
        this.PAYMENTINFO_0_ERRORCODE = in.readString();
        // Last read, matching the last write of PAYMENTINFO_0_ACK, so both sides stay aligned at
        // 31 entries.
        this.PAYMENTINFO_0_ACK = in.readString();
    }

    // Android locates this public static final field named CREATOR by reflection when
    // unparcelling, so renaming it or making it non-static breaks reading this type from a Parcel
    // or Intent extras.
    public static final Creator<ExpressCheckoutInfo> CREATOR = new Creator<ExpressCheckoutInfo>() {
        @Override
        public ExpressCheckoutInfo createFromParcel(Parcel source) {
            // Delegates straight to the Parcel constructor, so any change to the field sequence
            // must be made in writeToParcel and that constructor together.
            return new ExpressCheckoutInfo(source);
        }

        @Override
        public ExpressCheckoutInfo[] newArray(int size) {
            // Allocates an array of the requested length whose slots are all null; the platform
            // fills them itself when reading typed arrays of this class.
            return new ExpressCheckoutInfo[size];
        }
    };
}
