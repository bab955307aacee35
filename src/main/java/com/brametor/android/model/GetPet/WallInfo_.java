/*
 * Maps a JSON object with an "href" string and an "items" array of this package's Item into a
 * Parcelable. Unknown properties are ignored, and nulls are omitted on output. The Parcel layout
 * is href followed by a typed list of Item, written by writeToParcel and read back in the same
 * order by the protected constructor through CREATOR.
 */
package com.brametor.android.model.GetPet;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "items"
})
public class WallInfo_ implements Parcelable{

    @JsonProperty("href")
    private String href;
    @JsonProperty("items")
    private ArrayList<Item> items = new ArrayList<Item>();

    /**
     *
     * @return
     * The href
     */
    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    /**
     *
     * @param href
     * The href
     */
    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    /**
     *
     * @return
     * The items
     */
    @JsonProperty("items")
    public ArrayList<Item> getItems() {
        return items;
    }

    /**
     *
     * @param items
     * The items
     */
    @JsonProperty("items")
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }



    // The order here, href then items, must match the Parcel constructor. A null list is written
    // as a marker that createTypedArrayList turns back into null.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(href);
        parcel.writeTypedList(items);

    }
    // No-argument constructor required by Jackson.
    public WallInfo_(){

    }
    protected WallInfo_(Parcel in) {

        this.href = in.readString();
        // Item resolves to the class in this package (GetPet), as nothing else is imported. Its
        // CREATOR rebuilds each element from the bytes that Item.writeToParcel produced.
        this.items = in.createTypedArrayList(Item.CREATOR);


    }
    public static final Creator<WallInfo_> CREATOR = new Creator<WallInfo_>() {
        @Override
        public WallInfo_ createFromParcel(Parcel in) {
            return new WallInfo_(in);
        }

        @Override
        public WallInfo_[] newArray(int size) {
            return new WallInfo_[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
