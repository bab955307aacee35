/*
 * Holds an href, a unit type string and a list of Item_ entries. Jackson binds it through
 * annotated accessors, and it travels as a Parcelable nested inside MyServices. writeToParcel and
 * the Parcel constructor must keep the same sequence of values.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * On output, null properties are omitted and the rest follow the listed order. On input, unknown
 * keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"href",
		"unitType",
		"items"
})
public class RatesInfo implements Parcelable {

	@JsonProperty("href")
	private String href;
	// items starts as null, so getItems returns null until JSON or setItems supplies a list.
	@JsonProperty("items")
	private List<Item_> items = null;
	@JsonProperty("unitType")
	private String unitType;
	public RatesInfo() {
	}
	/**
	 * @return The href
	 */
	@JsonProperty("href")
	public String getHref() {
		return href;
	}

	/**
	 * @param href The href
	 */
	@JsonProperty("href")
	public void setHref(String href) {
		this.href = href;
	}

	/**
	 * @return The items
	 */
	@JsonProperty("items")
	public List<Item_> getItems() {
		return items;
	}

	/**
	 * @param items The items
	 */
	@JsonProperty("items")
	public void setItems(List<Item_> items) {
		this.items = items;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	// The write order href, unitType, items differs from the declaration order; only the match
	// with the Parcel constructor matters.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.href);
		dest.writeString(this.unitType);
		dest.writeList(this.items);
	}

	protected RatesInfo(Parcel in) {
		this.href = in.readString();
		this.unitType = in.readString();
		// A fresh list is created for readList to fill. A null items list written by writeList
		// comes back as an empty list, not null.
		this.items = new ArrayList<Item_>();
		in.readList(this.items, Item_.class.getClassLoader());
	}

	public static final Creator<RatesInfo> CREATOR = new Creator<RatesInfo>() {
		@Override
		public RatesInfo createFromParcel(Parcel source) {
			return new RatesInfo(source);
		}

		@Override
		public RatesInfo[] newArray(int size) {
			return new RatesInfo[size];
		}
	};
}
