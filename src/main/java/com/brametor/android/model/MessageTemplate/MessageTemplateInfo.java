/*
 * Models a JSON object holding an "href" link, a numeric language and a list of Items, and makes
 * it a Parcelable. Jackson binds the keys through the annotated getters and setters. The parcel
 * constructor and writeToParcel move the same three fields in the same order: href, language,
 * items.
 */
package com.brametor.android.model.MessageTemplate;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brametor.android.model.MessageTemplate.Items.Items;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "items"
})
public class MessageTemplateInfo implements Parcelable {

    @JsonProperty("href")
    private String href;
    // As a primitive int, language is never null, so NON_NULL never drops it; a missing key leaves
    // 0.
    @JsonProperty("language")
    private int language;
    @JsonProperty("items")
    private ArrayList<Items> items = new ArrayList<>();

    public MessageTemplateInfo() {
    }

    protected MessageTemplateInfo(Parcel in) {
        href = in.readString();
        language = in.readInt();
        // createTypedArrayList returns null when a null list was written, so after a round trip
        // items can be null even though a new instance starts with an empty list.
        items = in.createTypedArrayList(Items.CREATOR);
    }

    public static final Creator<MessageTemplateInfo> CREATOR = new Creator<MessageTemplateInfo>() {
        @Override
        public MessageTemplateInfo createFromParcel(Parcel in) {
            return new MessageTemplateInfo(in);
        }

        @Override
        public MessageTemplateInfo[] newArray(int size) {
            return new MessageTemplateInfo[size];
        }
    };

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("language")
    public int getLanguage() {
        return language;
    }

    @JsonProperty("language")
    public void setLanguage(int language) {
        this.language = language;
    }

    @JsonProperty("items")
    public ArrayList<Items> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<Items> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeInt(language);
        // Each item is written through its own writeToParcel without a class name, so the reader
        // must use Items.CREATOR, as the parcel constructor does.
        dest.writeTypedList(items);
    }

}
