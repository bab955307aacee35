/*
 * Holds one media entry of a moment, bound from JSON by Jackson through its setters and parcelled
 * as eight strings. writeToParcel and the Parcel constructor must keep the same field sequence.
 * MomentInfo relies on CREATOR to rebuild whole lists of these entries.
 */
package com.brametor.android.model.Moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Nulls are dropped when writing JSON and unknown keys are ignored when reading, so extra fields
 * in a payload do not break parsing.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder(value = {"id", "wall_id", "content_type", "media_filename", "created_time", "modified_time", "is_archived", "rank"})
public class MomentMedias implements Parcelable{

    // Jackson calls this before the setters run; all fields start null.
    public MomentMedias() {

    }

    // Every value, including rank and the times, is a string. Sorting entries by rank therefore
    // needs parsing: comparing the text is lexical and puts "10" before "9".
    String id;
    String wall_id;
    String content_type;
    String media_filename;
    String created_time;
    String modified_time;
    String is_archived;
    String rank;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWall_id() {
        return wall_id;
    }

    public void setWall_id(String wall_id) {
        this.wall_id = wall_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getMedia_filename() {
        return media_filename;
    }

    public void setMedia_filename(String media_filename) {
        this.media_filename = media_filename;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getModified_time() {
        return modified_time;
    }

    public void setModified_time(String modified_time) {
        this.modified_time = modified_time;
    }

    public String getIs_archived() {
        return is_archived;
    }

    public void setIs_archived(String is_archived) {
        this.is_archived = is_archived;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    // Used by createTypedArrayList in MomentInfo to rebuild each list element.
    public static final Creator<MomentMedias> CREATOR = new Creator<MomentMedias>() {
        @Override
        public MomentMedias createFromParcel(Parcel source) {
            return new MomentMedias(source);
        }

        @Override
        public MomentMedias[] newArray(int size) {
            return new MomentMedias[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence must match the constructor's reads one for one. writeString accepts null,
        // so unset fields round-trip as null.
        dest.writeString(this.id);
        dest.writeString(this.wall_id);
        dest.writeString(this.content_type);
        dest.writeString(this.media_filename);
        dest.writeString(this.created_time);
        dest.writeString(this.modified_time);
        dest.writeString(this.is_archived);
        dest.writeString(this.rank);
    }

    // Reads the eight strings back in write order. It reads no length or tag of its own, so it
    // depends on the parcel being positioned exactly at this entry's data, as writeTypedList and
    // createTypedArrayList arrange.
    protected MomentMedias(Parcel in) {
        this.id = in.readString();
        this.wall_id = in.readString();
        this.content_type = in.readString();
        this.media_filename = in.readString();
        this.created_time = in.readString();
        this.modified_time = in.readString();
        this.is_archived = in.readString();
        this.rank = in.readString();
    }
}
