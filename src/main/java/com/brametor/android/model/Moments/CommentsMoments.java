/*
 * Holds one comment record from JSON: its id, related ids, text, per-reaction counts, timestamps,
 * archive flag and a nested author. The fields carry no annotations and are not public, so Jackson
 * binds keys through the public getters and setters; each key is the accessor name after "get" or
 * "set" with its first letter lowercased, so getWall_id reads "wall_id". writeToParcel and the
 * parcel constructor must move all sixteen fields in exactly the same order, because a Parcel has
 * no field names.
 */
package com.brametor.android.model.Moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The listed order only fixes the key order of written JSON, and it matches the names derived from
 * the getters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "wall_id",
        "user_id",
        "comment",
        "wall_comment_parent_id",
        "comment_count",
        "thumbs_up_count",
        "love_count",
        "laugh_count",
        "shock_count",
        "sad_count",
        "angry_count",
        "created_time",
        "modified_time",
        "is_archived",
        "user"
})
public class CommentsMoments implements Parcelable {

    Integer id;
    String wall_id;
    String user_id;
    String comment;
    String wall_comment_parent_id;
    // This and the other counts are kept as strings exactly as received; nothing here parses them,
    // so callers convert before doing arithmetic.
    String comment_count;
    String thumbs_up_count;
    String love_count;
    String laugh_count;
    String shock_count;
    String sad_count;
    String angry_count;
    // Timestamps are raw strings as well; no format is checked or parsed here.
    String created_time;
    String modified_time;
    // A string, not a boolean, so it holds whatever value the JSON supplies.
    String is_archived;
    // Nested author, bound from the "user" JSON object through getUser and setUser, and parcelled
    // as a whole Parcelable.
    MomentCreator user;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getWall_id() {
        return wall_id;
    }

    public void setWall_id(String wall_id) {
        this.wall_id = wall_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getWall_comment_parent_id() {
        return wall_comment_parent_id;
    }

    public void setWall_comment_parent_id(String wall_comment_parent_id) {
        this.wall_comment_parent_id = wall_comment_parent_id;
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

    public String getShock_count() {
        return shock_count;
    }

    public void setShock_count(String shock_count) {
        this.shock_count = shock_count;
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

    public MomentCreator getUser() {
        return user;
    }

    public void setUser(MomentCreator user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt takes a primitive, so id is unboxed here and a null id throws
        // NullPointerException.
        dest.writeInt(id);
        dest.writeString(wall_id);
        dest.writeString(user_id);
        dest.writeString(comment);
        dest.writeString(wall_comment_parent_id);
        dest.writeString(comment_count);
        dest.writeString(thumbs_up_count);
        dest.writeString(love_count);
        dest.writeString(laugh_count);
        dest.writeString(shock_count);
        dest.writeString(sad_count);
        dest.writeString(angry_count);
        dest.writeString(created_time);
        dest.writeString(modified_time);
        dest.writeString(is_archived);
        // writeParcelable records the class name before the fields and writes a null marker when
        // user is null, so the reader gets null back.
        dest.writeParcelable(user,flags);
    }

    // Reads in the order writeToParcel writes. Adding, removing or moving a field on one side only
    // would shift every later read onto the wrong data.
    protected CommentsMoments(Parcel in) {
        id = in.readInt();
        wall_id = in.readString();
        user_id = in.readString();
        comment = in.readString();
        wall_comment_parent_id = in.readString();
        comment_count = in.readString();
        thumbs_up_count = in.readString();
        love_count = in.readString();
        laugh_count = in.readString();
        shock_count = in.readString();
        sad_count = in.readString();
        angry_count = in.readString();
        created_time = in.readString();
        modified_time = in.readString();
        is_archived = in.readString();
        // MomentCreator's class loader lets readParcelable find the class named in the parcel.
        user = in.readParcelable(MomentCreator.class.getClassLoader());
    }

    public CommentsMoments() {
    }

    // Android looks up this static field by name to rebuild instances from a Parcel, for example
    // when ListCommentsMoments reads a list with createTypedArrayList.
    public static final Creator<CommentsMoments> CREATOR = new Creator<CommentsMoments>() {
        @Override
        public CommentsMoments createFromParcel(Parcel in) {
            return new CommentsMoments(in);
        }

        @Override
        public CommentsMoments[] newArray(int size) {
            return new CommentsMoments[size];
        }
    };
}
