/*
 * Maps one vaccination reminder of nine string fields and serves both as a Jackson bean and as a
 * Parcelable. JSON keys are matched by the annotations; unknown ones are skipped and null fields
 * are left out on output. The Parcel constructor and writeToParcel move the same nine fields in
 * the same order, so a reminder survives being passed between components.
 */
package com.brametor.android.model.addMyService;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A vaccination reminder of a pet, as sent to and read from the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "title",
        "reminderDescription",
        "startDateTime",
        "endDateTime",
        "schedule",
        "isMonthly",
        "isYearly",
        "type"
})
public class ServiceAddVaccinePet implements Parcelable {

    // Every field is a String, so a missing key leaves null, never a default such as 0 or false.
    @JsonProperty("id")
    private String id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("reminderDescription")
    private String reminderDescription;
    @JsonProperty("startDateTime")
    private String startDateTime;
    @JsonProperty("endDateTime")
    private String endDateTime;
    // schedule, isMonthly and isYearly are stored as received; nothing here checks that the flags
    // agree or parses them as booleans.
    @JsonProperty("schedule")
    private String schedule;
    @JsonProperty("isMonthly")
    private String isMonthly;
    @JsonProperty("isYearly")
    private String isYearly;
    @JsonProperty("type")
    private String type;

    // Jackson creates the bean through this constructor and then calls the setters.
    public ServiceAddVaccinePet() {
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("reminderDescription")
    public String getReminderDescription() {
        return reminderDescription;
    }

    @JsonProperty("reminderDescription")
    public void setReminderDescription(String reminderDescription) {
        this.reminderDescription = reminderDescription;
    }

    @JsonProperty("startDateTime")
    public String getStartDateTime() {
        return startDateTime;
    }

    @JsonProperty("startDateTime")
    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    @JsonProperty("endDateTime")
    public String getEndDateTime() {
        return endDateTime;
    }

    @JsonProperty("endDateTime")
    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    @JsonProperty("schedule")
    public String getSchedule() {
        return schedule;
    }

    @JsonProperty("schedule")
    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    @JsonProperty("isMonthly")
    public String getIsMonthly() {
        return isMonthly;
    }

    @JsonProperty("isMonthly")
    public void setIsMonthly(String isMonthly) {
        this.isMonthly = isMonthly;
    }

    @JsonProperty("isYearly")
    public String getIsYearly() {
        return isYearly;
    }

    @JsonProperty("isYearly")
    public void setIsYearly(String isYearly) {
        this.isYearly = isYearly;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected ServiceAddVaccinePet(Parcel in) {
        // All nine calls are readString, so a wrong order fails silently: swapping the isMonthly
        // and isYearly lines here but not in writeToParcel would exchange the two flags on every
        // round trip with no error.
        id = in.readString();
        title = in.readString();
        reminderDescription = in.readString();
        startDateTime = in.readString();
        endDateTime = in.readString();
        schedule = in.readString();
        isMonthly = in.readString();
        isYearly = in.readString();
        type = in.readString();
    }

    // Android requires this public static final field named CREATOR to rebuild the object;
    // createFromParcel runs the Parcel constructor, and newArray sizes typed arrays.
    public static final Creator<ServiceAddVaccinePet> CREATOR = new Creator<ServiceAddVaccinePet>() {
        @Override
        public ServiceAddVaccinePet createFromParcel(Parcel in) {
            return new ServiceAddVaccinePet(in);
        }

        @Override
        public ServiceAddVaccinePet[] newArray(int size) {
            return new ServiceAddVaccinePet[size];
        }
    };

    // Returns 0 since no file descriptors are among the written fields.
    @Override
    public int describeContents() {
        return 0;
    }

    // writeString accepts null and readString gives null back, so unset fields round-trip as null.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written first, so it must stay the first read in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(reminderDescription);
        dest.writeString(startDateTime);
        dest.writeString(endDateTime);
        dest.writeString(schedule);
        dest.writeString(isMonthly);
        dest.writeString(isYearly);
        dest.writeString(type);
    }
}
