/*
 * Top-level container holding a list of pet Items plus a questionnaire string, filled by Jackson
 * and parcelled whole. Parcelling nests: writeTypedList calls each Item's writeToParcel, which in
 * turn parcels that Item's media and reminders, and the Parcel constructor rebuilds them all
 * through Item.CREATOR.
 */
package com.brametor.android.model.PersonalItemsInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * The user's pets (items) and the pet questionnaire as JSON text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "items",
        "questionnaire"
})
public class PersonalItemsInfo_ implements Parcelable {

    @JsonProperty("items")
    private ArrayList<Item> items;
    // Kept as raw text; nothing here parses it, so it is parcelled and serialized unchanged.
    @JsonProperty("questionnaire")
    private String questionnaire;

    public PersonalItemsInfo_() {
    }

    @JsonProperty("items")
    public ArrayList<Item> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    @JsonProperty("questionnaire")
    public String getQuestionnaire() {
        return questionnaire;
    }

    @JsonProperty("questionnaire")
    public void setQuestionnaire(String questionnaire) {
        this.questionnaire = questionnaire;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected PersonalItemsInfo_(Parcel in) {
        items = in.createTypedArrayList(Item.CREATOR);
        questionnaire = in.readString();
    }

    public static final Creator<PersonalItemsInfo_> CREATOR = new Creator<PersonalItemsInfo_>() {
        @Override
        public PersonalItemsInfo_ createFromParcel(Parcel in) {
            return new PersonalItemsInfo_(in);
        }

        @Override
        public PersonalItemsInfo_[] newArray(int size) {
            return new PersonalItemsInfo_[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list must be written before the questionnaire because the Parcel constructor reads
        // them in that order; a null list is written as a marker and read back as null.
        dest.writeTypedList(items);
        dest.writeString(questionnaire);
    }
}
