/*
 * Binds one checklist step from JSON: a numeric id, a name, a description and a completion flag.
 * Unknown keys are skipped and null strings are left out on output. The setters are the only way
 * values get in, whether they come from Jackson or from code.
 */
package com.brametor.android.model.ThreeSteps;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One step of the provider's getting-started checklist. completedStatus is "1" once done.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "nameActivity",
        "descriptionActivity",
        "completedStatus"
})
public class Item {

    // An int id defaults to 0 when the key is missing, so 0 cannot be told apart from an absent
    // id.
    @JsonProperty("id")
    private int id;
    @JsonProperty("nameActivity")
    private String nameActivity;
    @JsonProperty("descriptionActivity")
    private String descriptionActivity;
    // Kept as a string, so any check against it must be a string comparison; nothing here converts
    // it to a number or boolean.
    @JsonProperty("completedStatus")
    private String completedStatus;

    public Item() {
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("nameActivity")
    public String getNameActivity() {
        return nameActivity;
    }

    @JsonProperty("nameActivity")
    public void setNameActivity(String nameActivity) {
        this.nameActivity = nameActivity;
    }

    @JsonProperty("descriptionActivity")
    public String getDescriptionActivity() {
        return descriptionActivity;
    }

    @JsonProperty("descriptionActivity")
    public void setDescriptionActivity(String descriptionActivity) {
        this.descriptionActivity = descriptionActivity;
    }

    @JsonProperty("completedStatus")
    public String getCompletedStatus() {
        return completedStatus;
    }

    @JsonProperty("completedStatus")
    public void setCompletedStatus(String completedStatus) {
        this.completedStatus = completedStatus;
    }
}
