/*
 * Holds one moment record parsed from JSON and lets it move between Android components as a
 * Parcelable. Jackson builds the object with the no-argument constructor and fills it through the
 * public setters. The getters drive serialization back to JSON. For parcelling, writeToParcel
 * writes the fields in one fixed sequence. The protected Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence. The nested creator and the two lists are handed
 * to MomentCreator and MomentMedias, which parcel their own data.
 */
package com.brametor.android.model.Moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * Null fields are left out of written JSON, and unknown keys are skipped instead of failing
 * deserialization. Written JSON follows the listed key order, which is also the order the parcel
 * methods below use.
 */
@JsonInclude(value=JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonPropertyOrder(value={"id", "user_id", "title", "subtitle", "description", "detail", "content_type", "item_href", "wall_url", "is_published", "access_level", "comment_count", "thumbs_up_count", "love_count", "laugh_count", "shock_count", "sad_count", "angry_count", "created_time", "modified_time", "is_archived", "touch_time", "creator", "likes", "medias", "liked"})
public class MomentInfo implements Parcelable {


    // Jackson needs this constructor to create the instance before calling the setters; every
    // field stays null until it is set.
    public MomentInfo(){

    }

    // The fields are package-private, so under default Jackson visibility the JSON keys are bound
    // through the getters and setters. The accessor names reproduce these snake_case keys.
    String id;
    String user_id;
    String title;
    String subtitle;
    String description;
    String detail;
    String content_type;
    String item_href;
    String wall_url;
    String is_published;
    String access_level;
    // Counts, flags and times are all kept as text. Code that compares or adds them must parse
    // them and handle null, because an absent key leaves the field null.
    String comment_count;
    String thumbs_up_count;
    String love_count;
    String laugh_count;
    String shock_count;
    String sad_count;
    String angry_count;
    String created_time;
    String modified_time;
    String is_archived;
    String touch_time;
    // Parcelled with writeParcelable, so MomentCreator must itself implement Parcelable.
    MomentCreator creator;
    ArrayList<MomentMedias> likes;
    ArrayList<MomentMedias> medias;
    // Boxed so that an absent value stays null instead of defaulting to 0; writeValue and
    // readValue keep that null through a parcel.
    Integer liked;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getItem_href() {
        return item_href;
    }

    public void setItem_href(String item_href) {
        this.item_href = item_href;
    }

    public String getWall_url() {
        return wall_url;
    }

    public void setWall_url(String wall_url) {
        this.wall_url = wall_url;
    }

    public String getIs_published() {
        return is_published;
    }

    public void setIs_published(String is_published) {
        this.is_published = is_published;
    }

    public String getAccess_level() {
        return access_level;
    }

    public void setAccess_level(String access_level) {
        this.access_level = access_level;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getThumbs_up_count() {
        return thumbs_up_count;
    }

    public void setThumbs_up_count(String thumbs_up_count) {
        this.thumbs_up_count = thumbs_up_count;
    }

    public String getLove_count() {
        return love_count;
    }

    public void setLove_count(String love_count) {
        this.love_count = love_count;
    }

    public String getLaugh_count() {
        return laugh_count;
    }

    public void setLaugh_count(String laugh_count) {
        this.laugh_count = laugh_count;
    }

    public String getTouch_time() {
        return touch_time;
    }

    public void setTouch_time(String touch_time) {
        this.touch_time = touch_time;
    }

    public String getSad_count() {
        return sad_count;
    }

    public void setSad_count(String sad_count) {
        this.sad_count = sad_count;
    }

    public String getAngry_count() {
        return angry_count;
    }

    public void setAngry_count(String angry_count) {
        this.angry_count = angry_count;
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

    public String getShock_count() {
        return shock_count;
    }

    public void setShock_count(String shock_count) {
        this.shock_count = shock_count;
    }

    public MomentCreator getCreator() {
        return creator;
    }

    public void setCreator(MomentCreator creator) {
        this.creator = creator;
    }

    public ArrayList<MomentMedias> getLikes() {
        return likes;
    }

    public void setLikes(ArrayList<MomentMedias> likes) {
        this.likes = likes;
    }

    public ArrayList<MomentMedias> getMedias() {
        return medias;
    }

    public void setMedias(ArrayList<MomentMedias> medias) {
        this.medias = medias;
    }

    public Integer getLiked() {
        return liked;
    }

    public void setLiked(Integer liked) {
        this.liked = liked;
    }

    // Android looks up this public static field by name to rebuild MomentInfo objects and arrays
    // from a Parcel. createFromParcel passes the parcel to the protected constructor.
    public static final Creator<MomentInfo> CREATOR = new Creator<MomentInfo>() {
        @Override
        public MomentInfo createFromParcel(Parcel source) {
            return new MomentInfo(source);
        }

        @Override
        public MomentInfo[] newArray(int size) {
            return new MomentInfo[size];
        }
    };

    // Returns 0 because no field holds a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is a contract with the Parcel constructor. Changing a line here without
        // the same change there shifts every later field. For example, swapping title and subtitle
        // on one side only makes each value read back into the other field.
        dest.writeString(this.id);
        dest.writeString(this.user_id);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.description);
        dest.writeString(this.detail);
        dest.writeString(this.content_type);
        dest.writeString(this.item_href);
        dest.writeString(this.wall_url);
        dest.writeString(this.is_published);
        dest.writeString(this.access_level);
        dest.writeString(this.comment_count);
        dest.writeString(this.thumbs_up_count);
        dest.writeString(this.love_count);
        dest.writeString(this.laugh_count);
        dest.writeString(this.shock_count);
        dest.writeString(this.sad_count);
        dest.writeString(this.angry_count);
        dest.writeString(this.created_time);
        dest.writeString(this.modified_time);
        dest.writeString(this.is_archived);
        dest.writeString(this.touch_time);
        // writeParcelable also records the class name. A null creator is written as a null marker
        // and reads back as null.
        dest.writeParcelable(this.creator, flags);
        // writeTypedList stores the element count followed by each element's own parcel data. A
        // null list is stored as a -1 count and reads back as null, not as an empty list.
        dest.writeTypedList(this.likes);
        dest.writeTypedList(this.medias);
        // writeValue writes a type tag first, which lets the read side tell a null apart from an
        // Integer.
        dest.writeValue(this.liked);
    }

    // Assumes the parcel's read position is at the start of data written by writeToParcel.
    // Starting anywhere else gives shifted values, not an error, for the string fields.
    protected MomentInfo(Parcel in) {
        this.id = in.readString();
        this.user_id = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.description = in.readString();
        this.detail = in.readString();
        this.content_type = in.readString();
        this.item_href = in.readString();
        this.wall_url = in.readString();
        this.is_published = in.readString();
        this.access_level = in.readString();
        this.comment_count = in.readString();
        this.thumbs_up_count = in.readString();
        this.love_count = in.readString();
        this.laugh_count = in.readString();
        this.shock_count = in.readString();
        this.sad_count = in.readString();
        this.angry_count = in.readString();
        this.created_time = in.readString();
        this.modified_time = in.readString();
        this.is_archived = in.readString();
        this.touch_time = in.readString();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored.
        this.creator = in.readParcelable(MomentCreator.class.getClassLoader());
        // Both lists are rebuilt with MomentMedias.CREATOR, so each element is read in
        // MomentMedias' own field order.
        this.likes = in.createTypedArrayList(MomentMedias.CREATOR);
        this.medias = in.createTypedArrayList(MomentMedias.CREATOR);
        // The cast holds because writeToParcel put an Integer or null at this position.
        this.liked = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
