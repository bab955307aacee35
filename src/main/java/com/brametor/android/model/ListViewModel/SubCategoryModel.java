/*
 * Holds one selectable sub category row as a plain Jackson bean. The four-argument constructor
 * builds rows in code. The no-argument constructor and the setters let Jackson fill a row from
 * JSON, and the getters feed serialization in the listed key order. Unknown JSON keys are dropped
 * and null strings are left out of the output. selected is a primitive, so it is always written
 * and reads as false when its key is absent.
 */
package com.brametor.android.model.ListViewModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A sub category row of a check list: code is the sub category id, name its name and subCategory
 * its description; selected follows the row's check box.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "code",
        "name",
        "subCategory",
        "selected"
})
public class SubCategoryModel {

    @JsonProperty("code")
    private String code;
    @JsonProperty("name")
    private String name;
    @JsonProperty("subCategory")
    private String subCategory;
    // Primitive, so a row that Jackson builds without this key starts unchecked.
    @JsonProperty("selected")
    private boolean selected;

    public SubCategoryModel() {
    }

    // Used when rows are built in code. Any of the three strings may be null and is then omitted
    // again when the row is serialized.
    public SubCategoryModel(String code, String name, String subCategory, boolean selected) {
        this.code = code;
        this.name = name;
        this.subCategory = subCategory;
        this.selected = selected;
    }

    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("subCategory")
    public String getSubCategory() {
        return subCategory;
    }

    @JsonProperty("subCategory")
    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    @JsonProperty("selected")
    public boolean isSelected() {
        return selected;
    }

    @JsonProperty("selected")
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
