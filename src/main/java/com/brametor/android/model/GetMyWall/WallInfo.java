/*
 * Maps a JSON object with an "href" string and an "items" array of Item into a Parcelable object.
 * Unknown JSON properties are ignored, and null fields are left out when the object is written
 * back to JSON. The Parcel layout is href followed by a typed list of Item. The Parcel constructor
 * reads it back in that order, using Item.CREATOR.
 */
package com.brametor.android.model.GetMyWall;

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
public class WallInfo implements Parcelable{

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



    // href goes first and items second, which is the order the Parcel constructor expects.
    // writeTypedList writes a null list as a null marker, so null items stays null after the round
    // trip.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(href);
        parcel.writeTypedList(items);

    }
    // No-argument constructor for Jackson, which creates the object and then calls the annotated
    // setters.
    public WallInfo(){

    }
    protected WallInfo(Parcel in) {

        this.href = in.readString();
        // Item is the class in this same package, since none is imported. Item.CREATOR must read
        // exactly what Item.writeToParcel writes.
        this.items = in.createTypedArrayList(Item.CREATOR);


    }
    public static final Creator<WallInfo> CREATOR = new Creator<WallInfo>() {
        @Override
        public WallInfo createFromParcel(Parcel in) {
            return new WallInfo(in);
        }

        @Override
        public WallInfo[] newArray(int size) {
            return new WallInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
