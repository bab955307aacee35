/*
 * Holds an href, a separate item count and a list of Item entries mapped from JSON, and passes
 * them between Android components as a Parcelable. Jackson fills it through the no-arg constructor
 * and the annotated setters. The Parcel constructor reads href, then itemCount, then items, in
 * exactly the order writeToParcel writes them. The list goes through the untyped
 * writeList/readList pair rather than a typed creator.
 */
package com.brametor.android.model.OpenBiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "href",
    "itemCount",
    "items"
})
public class OpenBizInfo implements Parcelable {

    @JsonProperty("items")
    private ArrayList<Item> items = new ArrayList<>();
    @JsonProperty("href")
    private String href;
    // Kept separately from items; nothing in this class keeps it equal to items.size().
    @JsonProperty("itemCount")
    private Integer itemCount;

    /**
     * No args constructor for use in serialization
     * 
     */
    public OpenBizInfo() {
    }

    protected OpenBizInfo(Parcel in) {
        href = in.readString();
        // readValue returns the boxed Integer or null, matching writeValue, so a missing count
        // stays null instead of turning into 0.
        itemCount = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList adds into a list it is given rather than returning one, so a new empty list is
        // set up to receive the elements.
        items = new ArrayList<Item>();
        in.readList(this.items, Item.class.getClassLoader());
    }

    public static final Creator<OpenBizInfo> CREATOR = new Creator<OpenBizInfo>() {
        @Override
        public OpenBizInfo createFromParcel(Parcel in) {
            return new OpenBizInfo(in);
        }

        @Override
        public OpenBizInfo[] newArray(int size) {
            return new OpenBizInfo[size];
        }
    };

    /**
     * 
     * @return
     *     The href
     */
    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    /**
     * 
     * @param href
     *     The href
     */
    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * 
     * @return
     *     The itemCount
     */
    @JsonProperty("itemCount")
    public Integer getItemCount() {
        return itemCount;
    }

    /**
     * 
     * @param itemCount
     *     The itemCount
     */
    @JsonProperty("itemCount")
    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * 
     * @return
     *     The items
     */
    @JsonProperty("items")
    public ArrayList<Item> getItems() {
        return items;
    }

    /**
     * 
     * @param items
     *     The items
     */
    @JsonProperty("items")
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeValue(itemCount);
        // writeList writes each element as a generic value, so the reader must use readList with a
        // class loader that can find Item.
        dest.writeList(items);
    }

}
