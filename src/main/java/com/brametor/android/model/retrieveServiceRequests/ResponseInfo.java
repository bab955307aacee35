/*
 * Wraps the list of responses to a request; Jackson binds it from JSON and RequestItems carries it
 * as a Parcelable. href and items are written and read in the same order. items is sent as one
 * Java-serialized object rather than element by element.
 */
package com.brametor.android.model.retrieveServiceRequests;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseInfo implements Parcelable {

    String href;
    ArrayList<ResponseItems> items;

    public ArrayList<ResponseItems> getItems() {
        return items;
    }

    public ResponseInfo() {}

    private ResponseInfo(Parcel in) {
        href = in.readString();
        // The unchecked cast restores the ArrayList that writeSerializable wrote; a null list
        // comes back as null.
        items = (ArrayList) in.readSerializable();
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(href);
        parcel.writeSerializable(items);
    }
}
