/*
 * Holds a response summary that Jackson maps from JSON: an href, a list of items and a total
 * count. It can also travel as a Parcelable, with the Parcel constructor reading href, items and
 * totalResponses in the same order writeToParcel writes them.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "items",
        "totalResponses"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseInfo implements Parcelable {

    // A primitive int is never null, so NON_NULL never drops it and it is always serialized. It is
    // 0 when the JSON has no such key.
    @JsonProperty("totalResponses")
    private int totalResponses;
    @JsonProperty("items")
    private ArrayList<Item> items = new ArrayList<Item>();
    @JsonProperty("href")
    private String href;

    public ResponseInfo() {
    }

    protected ResponseInfo(Parcel in) {
        href = in.readString();
        items = new ArrayList<Item>();
        // readList appends into the new list. When a null list was written (count -1), nothing is
        // appended, so a null items field comes back as an empty list. Each element is read with
        // readValue, matching writeList below.
        in.readList(this.items, Item.class.getClassLoader());
        totalResponses = in.readInt();
    }

    public static final Creator<ResponseInfo> CREATOR = new Creator<ResponseInfo>() {
        @Override
        public ResponseInfo createFromParcel(Parcel in) {
            return new ResponseInfo(in);
        }

        @Override
        public ResponseInfo[] newArray(int size) {
            return new ResponseInfo[size];
        }
    };

    public int getTotalResponses() {
        return totalResponses;
    }

    public void setTotalResponses(int totalResponses) {
        this.totalResponses = totalResponses;
    }

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("items")
    public ArrayList<Item> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        // writeList writes every Item with writeValue, so Item must be a type that Parcel can
        // write, or writing fails at runtime.
        dest.writeList(items);
        dest.writeInt(totalResponses);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
