/*
 * Response list wrapper nested inside RequestInfo, read from JSON and parcelled with it.
 * writeToParcel writes href and then items, and the private constructor reached through CREATOR
 * restores them in that order.
 */
package com.brametor.android.model.retrieveServiceRequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Holds the list of responses. The list is parcelled as a list of parcelable values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

public class ResponseInfo implements Parcelable {

	String href;
	ArrayList<ResponseItems> items;

	public ArrayList<ResponseItems> getItems() {
		return items;
	}

	public ResponseInfo() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(href);
		// writeList records each ResponseItems with its class name, so the constructor must pass a
		// class loader that can find ResponseItems.
		dest.writeList(items);
	}

	public static final Parcelable.Creator<ResponseInfo> CREATOR = new Creator<ResponseInfo>() {

		@Override
		public ResponseInfo[] newArray(int size) {
			return new ResponseInfo[size];
		}

		@Override
		public ResponseInfo createFromParcel(Parcel source) {
			return new ResponseInfo(source);
		}
	};

	private ResponseInfo(Parcel in) {
		href = in.readString();
		// readArrayList returns a new ArrayList built from each element's CREATOR; the cast to
		// ArrayList<ResponseItems> is unchecked.
		items = (ArrayList<ResponseItems>) in.readArrayList(ResponseItems.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
