/*
 * Holds one job entry with a numeric id, a job reference, names and UUID strings for two owners,
 * service icon and description strings, and an in-memory selection flag. Jackson fills it from
 * JSON through the public setters, skips unknown keys and leaves out null values when writing. It
 * is also Parcelable: writeToParcel and the Parcel constructor move the same eight values in the
 * same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.brametor.android.model.Moments.Items;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The fields carry no JsonProperty, so Jackson finds the properties through the public getters and
 * setters; the order list only puts these eight keys first when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "jobRef",
        "bookingOwnerName",
        "bookingOwnerUuid",
        "listingOwnerName",
        "listingOwnerUuid",
        "serviceIcon",
        "serviceDescription"
})
public class ItemsJobs implements Parcelable {

    Integer id;
    String jobRef;
    String bookingOwnerName;
    String bookingOwnerUuid;
    String listingOwnerName;
    String listingOwnerUuid;
    String serviceIcon;
    String serviceDescription;

    // The parcel code never writes this flag, so a copy rebuilt through CREATOR always starts with
    // it false whatever the original held.
    boolean isSelected;

    /**
     *
     * @return
     * The id
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The jobRef
     */
    public String getJobRef() {
        return jobRef;
    }

    /**
     *
     * @param jobRef
     * The jobRef
     */
    public void setJobRef(String jobRef) {
        this.jobRef = jobRef;
    }

    /**
     *
     * @return
     * The bookingOwnerName
     */
    public String getBookingOwnerName() {
        return bookingOwnerName;
    }

    /**
     *
     * @param bookingOwnerName
     * The bookingOwnerName
     */
    public void setBookingOwnerName(String bookingOwnerName) {
        this.bookingOwnerName = bookingOwnerName;
    }

    /**
     *
     * @return
     * The bookingOwnerUuid
     */
    public String getBookingOwnerUuid() {
        return bookingOwnerUuid;
    }

    /**
     *
     * @param bookingOwnerUuid
     * The bookingOwnerUuid
     */
    public void setBookingOwnerUuid(String bookingOwnerUuid) {
        this.bookingOwnerUuid = bookingOwnerUuid;
    }

    /**
     *
     * @return
     * The listingOwnerName
     */
    public String getListingOwnerName() {
        return listingOwnerName;
    }

    /**
     *
     * @param listingOwnerName
     * The listingOwnerName
     */
    public void setListingOwnerName(String listingOwnerName) {
        this.listingOwnerName = listingOwnerName;
    }

    /**
     *
     * @return
     * The listingOwnerUuid
     */
    public String getListingOwnerUuid() {
        return listingOwnerUuid;
    }

    /**
     *
     * @param listingOwnerUuid
     * The listingOwnerUuid
     */
    public void setListingOwnerUuid(String listingOwnerUuid) {
        this.listingOwnerUuid = listingOwnerUuid;
    }

    /**
     *
     * @return
     * The serviceIcon
     */
    public String getServiceIcon() {
        return serviceIcon;
    }

    /**
     *
     * @param serviceIcon
     * The serviceIcon
     */
    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    /**
     *
     * @return
     * The serviceDescription
     */
    public String getServiceDescription() {
        return serviceDescription;
    }

    /**
     *
     * @param serviceDescription
     * The serviceDescription
     */
    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected){
        this.isSelected = isSelected;
    }

    // Jackson needs this public no-argument constructor to create the object before calling the
    // setters.
    public ItemsJobs() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // id must be non-null here, because writeInt takes a primitive int and unboxing a null
        // Integer throws NullPointerException. The seven strings may be null, since writeString
        // records null and readString returns it.
        parcel.writeInt(this.id);
        parcel.writeString(this.jobRef);
        parcel.writeString(this.bookingOwnerName);
        parcel.writeString(this.bookingOwnerUuid);
        parcel.writeString(this.listingOwnerName);
        parcel.writeString(this.listingOwnerUuid);
        parcel.writeString(this.serviceIcon);
        parcel.writeString(this.serviceDescription);
    }

    // Reads the values back in exactly the order writeToParcel wrote them. A Parcel has no field
    // names, so adding or moving a line on one side alone shifts every later value.
    protected ItemsJobs(Parcel in) {
        this.id = in.readInt();
        this.jobRef = in.readString();
        this.bookingOwnerName = in.readString();
        this.bookingOwnerUuid = in.readString();
        this.listingOwnerName = in.readString();
        this.listingOwnerUuid = in.readString();
        this.serviceIcon = in.readString();
        this.serviceDescription = in.readString();
    }

    // Android looks up this static CREATOR field when unmarshalling; newArray lets it build typed
    // arrays of this class.
    public static final Parcelable.Creator<ItemsJobs> CREATOR = new Parcelable.Creator<ItemsJobs>() {
        @Override
        public ItemsJobs createFromParcel(Parcel source) {
            return new ItemsJobs(source);
        }

        @Override
        public ItemsJobs[] newArray(int size) {
            return new ItemsJobs[size];
        }
    };

}
