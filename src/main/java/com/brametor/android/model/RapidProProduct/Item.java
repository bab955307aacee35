/*
 * Model of one product offer, filled by Jackson and parcelled so that a list of them can be handed
 * between screens inside RapidproInfo. The boxed fields id and countryId go through writeValue and
 * readValue so that null survives parcelling, while the primitive purchased goes through writeInt
 * and readInt. The Parcel constructor must read in exactly the order writeToParcel writes.
 */
package com.brametor.android.model.RapidProProduct;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One pro subscription product. purchased is 1 when the user holds it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name",
        "description",
        "price",
        "countryId",
        "purchased"
})
public class Item implements Parcelable {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("description")
    private String description;
    // Price stays text, so currency symbols or decimals arrive unchanged and nothing here does
    // arithmetic on it.
    @JsonProperty("price")
    private String price;
    @JsonProperty("countryId")
    private Integer countryId;
    // A primitive, so an absent key gives 0, meaning not held under the 1-when-held rule; NON_NULL
    // still writes it out.
    @JsonProperty("purchased")
    private int purchased;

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

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("price")
    public String getPrice() {
        return price;
    }

    @JsonProperty("price")
    public void setPrice(String price) {
        this.price = price;
    }

    @JsonProperty("countryId")
    public Integer getCountryId() {
        return countryId;
    }

    @JsonProperty("countryId")
    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    @JsonProperty("purchased")
    public int getPurchased() {
        return purchased;
    }

    @JsonProperty("purchased")
    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Item(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        description = in.readString();
        price = in.readString();
        // Uses readValue like id because countryId is a boxed Integer that may be null; reading it
        // with readInt would take the type tag as the value and shift every later read.
        countryId = (Integer) in.readValue(Integer.class.getClassLoader());
        purchased = in.readInt();
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, id 12, countryId null and purchased 1 are written as a tagged 12, three
        // strings, a null tag and then a plain 1, and the constructor reads them back in that same
        // sequence.
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeValue(countryId);
        dest.writeInt(purchased);
    }
}
