/*
 * Holds a single WallInfo so it can be mapped from JSON with Jackson and passed between Android
 * components as a Parcelable. Jackson ignores unknown fields and leaves a null wallInfo out of its
 * output. The parcel constructor reads back exactly the one parcelable that writeToParcel writes,
 * so the two must keep the same order and type.
 */
package com.brametor.android.model.wallofpet;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
    "wallInfo"
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WallOfPet implements Parcelable {

    @JsonProperty("wallInfo")
    private WallInfo wallInfo;

    @JsonProperty("wallInfo")
    public WallInfo getWallInfo() {
        return wallInfo;
    }

    @JsonProperty("wallInfo")
    public void setWallInfo(WallInfo wallInfo) {
        this.wallInfo = wallInfo;
    }

    public static final Creator<WallOfPet> CREATOR = new Creator<WallOfPet>() {
        @Override
        public WallOfPet createFromParcel(Parcel in) {
            return new WallOfPet(in);
        }

        @Override
        public WallOfPet[] newArray(int size) {
            return new WallOfPet[size];
        }
    };

    public WallOfPet() {
    }

    protected WallOfPet(Parcel in) {
        // Passes WallInfo's class loader so the nested object can be re-created. A null written by
        // writeToParcel reads back as null.
        wallInfo = (WallInfo) in.readParcelable(WallInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(wallInfo, flags);
    }

}
