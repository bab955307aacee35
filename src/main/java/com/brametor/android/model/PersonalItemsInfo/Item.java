/*
 * Holds one pet record that travels two ways: Jackson maps it from JSON, including nested lists of
 * MediaInfo and ServiceAddVaccinePet, and Android parcels it so it can be passed between screens.
 * writeToParcel and the Parcel constructor must stay in lockstep field by field. The nested lists
 * are parcelled by handing each element to its own type's writeToParcel and CREATOR. Unknown JSON
 * keys are dropped, and null fields are left out when written back.
 */
package com.brametor.android.model.PersonalItemsInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.brametor.android.model.addMyService.ServiceAddVaccinePet;

import java.util.ArrayList;

/**
 * One pet: its name (title), its answers (itemDescription), photos, vaccination reminders and wall.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "title",
        "itemDescription",
        "wallId",
        "mediaInfo",
        "reminders"
})
public class Item implements Parcelable {

    // A primitive int, so an absent id reads as 0, and it is always written to JSON because
    // NON_NULL never omits primitives; the same holds for wallId.
    @JsonProperty("id")
    private int id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("itemDescription")
    private String itemDescription;
    @JsonProperty("wallId")
    private int wallId;
    // Null, not empty, when the JSON has no mediaInfo key, so code that iterates it must check for
    // null first; reminders behaves the same way.
    @JsonProperty("mediaInfo")
    private ArrayList<MediaInfo> mediaInfo;
    @JsonProperty("reminders")
    private ArrayList<ServiceAddVaccinePet> reminders;

    public Item() {
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("itemDescription")
    public String getItemDescription() {
        return itemDescription;
    }

    @JsonProperty("itemDescription")
    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    @JsonProperty("wallId")
    public int getWallId() {
        return wallId;
    }

    @JsonProperty("wallId")
    public void setWallId(int wallId) {
        this.wallId = wallId;
    }

    @JsonProperty("mediaInfo")
    public ArrayList<MediaInfo> getMediaInfo() {
        return mediaInfo;
    }

    @JsonProperty("mediaInfo")
    public void setMediaInfo(ArrayList<MediaInfo> mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @JsonProperty("reminders")
    public ArrayList<ServiceAddVaccinePet> getReminders() {
        return reminders;
    }

    @JsonProperty("reminders")
    public void setReminders(ArrayList<ServiceAddVaccinePet> reminders) {
        this.reminders = reminders;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected Item(Parcel in) {
        id = in.readInt();
        title = in.readString();
        itemDescription = in.readString();
        wallId = in.readInt();
        // createTypedArrayList returns null when the writer passed a null list, so a null list
        // stays null after the round trip instead of becoming an empty one.
        mediaInfo = in.createTypedArrayList(MediaInfo.CREATOR);
        reminders = in.createTypedArrayList(ServiceAddVaccinePet.CREATOR);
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
        // Each write here pairs with the read at the same position in the Parcel constructor; a
        // new field must be added to both at the same place, or every later read is shifted.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(itemDescription);
        dest.writeInt(wallId);
        dest.writeTypedList(mediaInfo);
        dest.writeTypedList(reminders);
    }
}
