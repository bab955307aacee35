/*
 * Wraps a page of comment records, the list in "data" plus link and paging objects, and carries
 * all three as one Parcelable. The parcel constructor reads the list, then _links, then _meta,
 * matching the order writeToParcel uses.
 */
package com.brametor.android.model.Moments;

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
        "data",
        "_links",
        "_meta"
})
public class ListCommentsMoments implements Parcelable {

    // Starts empty for instances made with the no-arg constructor; Jackson replaces it through
    // setData.
    ArrayList<CommentsMoments> data = new ArrayList<>();
    _LinksMoments _links;
    MetaMoments _meta;

    protected ListCommentsMoments(Parcel in) {
        data = in.createTypedArrayList(CommentsMoments.CREATOR);
        _links = in.readParcelable(_LinksMoments.class.getClassLoader());
        _meta = in.readParcelable(MetaMoments.class.getClassLoader());
    }

    public ListCommentsMoments() {
    }

    public static final Creator<ListCommentsMoments> CREATOR = new Creator<ListCommentsMoments>() {
        @Override
        public ListCommentsMoments createFromParcel(Parcel in) {
            return new ListCommentsMoments(in);
        }

        @Override
        public ListCommentsMoments[] newArray(int size) {
            return new ListCommentsMoments[size];
        }
    };


    public ArrayList<CommentsMoments> getData() {
        return data;
    }

    public void setData(ArrayList<CommentsMoments> data) {
        this.data = data;
    }

    public _LinksMoments get_links() {
        return _links;
    }

    public void setUuid(_LinksMoments _links) {
        this._links = _links;
    }

    // The annotation binds this getter to the "_meta" key, and the name set_meta also yields
    // "_meta", so both directions of the JSON mapping meet on that key.
    @JsonProperty("_meta")
    public MetaMoments getStandard_username() {
        return _meta;
    }

    public void set_meta(MetaMoments _meta) {
        this._meta = _meta;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each comment is written without its class name, so reading must use
        // CommentsMoments.CREATOR; a null list reads back as null.
        dest.writeTypedList(data);
        dest.writeParcelable(_links, flags);
        dest.writeParcelable(_meta, flags);
    }
}
