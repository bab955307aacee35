/*
 * Jackson bean for a taggable pet that is also Parcelable, so the tag flag is kept across a parcel
 * round trip. writeToParcel and the Parcel constructor share one slot order (id, name, flag), and
 * both must keep it. The getter named getIsSelected is bound to the isSelected key only through
 * its annotation.
 */
package com.brametor.android.model.Moments.Items;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A pet that can be tagged in a moment. isSelected marks it as tagged.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name",
        "isSelected"
})
public class ItemsPersonalItems implements Parcelable {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("name")
    private String name;
    // Primitive, so a pet whose JSON lacks this key starts untagged, that is, false.
    @JsonProperty("isSelected")
    private boolean isSelected;

    public ItemsPersonalItems() {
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

    @JsonProperty("isSelected")
    public boolean getIsSelected() {
        return isSelected;
    }

    @JsonProperty("isSelected")
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected ItemsPersonalItems(Parcel in) {
        // readValue is paired with writeValue, so a null id comes back as null. A plain readInt
        // would read the type tag that writeValue places before the number as if it were the id.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        // Any nonzero byte counts as selected; writeToParcel only ever writes 1 or 0.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<ItemsPersonalItems> CREATOR = new Creator<ItemsPersonalItems>() {
        @Override
        public ItemsPersonalItems createFromParcel(Parcel in) {
            return new ItemsPersonalItems(in);
        }

        @Override
        public ItemsPersonalItems[] newArray(int size) {
            return new ItemsPersonalItems[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
