/*
 * Carries one quote unit, filled from JSON by Jackson through the no-argument constructor and
 * setters, and handed between Android components as a Parcelable. writeToParcel puts serviceId,
 * title, type and unit in that order, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order. Any new field must be added at the same position in both.
 */
package com.brametor.android.model.quotesInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One unit a quote can be priced in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "serviceId",
        "title",
        "type",
        "unit"
})
public class QuoteItem implements Parcelable {

    // serviceId and type are primitive ints, so a JSON object without those keys leaves them at 0,
    // and NON_NULL never drops them on output.
    @JsonProperty("serviceId")
    private int serviceId;
    @JsonProperty("title")
    private String title;
    @JsonProperty("type")
    private int type;
    @JsonProperty("unit")
    private String unit;

    // Needed by Jackson. Once the Parcel constructor is declared, Java adds no default
    // constructor, so removing this one would stop JSON reading.
    public QuoteItem() {
    }

    @JsonProperty("serviceId")
    public int getServiceId() {
        return serviceId;
    }

    @JsonProperty("serviceId")
    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("type")
    public int getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(int type) {
        this.type = type;
    }

    @JsonProperty("unit")
    public String getUnit() {
        return unit;
    }

    @JsonProperty("unit")
    public void setUnit(String unit) {
        this.unit = unit;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected QuoteItem(Parcel in) {
        serviceId = in.readInt();
        title = in.readString();
        type = in.readInt();
        unit = in.readString();
    }

    public static final Creator<QuoteItem> CREATOR = new Creator<QuoteItem>() {
        @Override
        public QuoteItem createFromParcel(Parcel in) {
            return new QuoteItem(in);
        }

        @Override
        public QuoteItem[] newArray(int size) {
            return new QuoteItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serviceId);
        // writeString accepts null and readString returns it as null again, so a missing title or
        // unit survives the round trip.
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(unit);
    }
}
