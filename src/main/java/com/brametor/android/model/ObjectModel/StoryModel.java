/*
 * Groups references to seven Android View objects together with a type string, each stored and
 * returned as given by its setter and getter. Nothing here checks which field is filled or ties
 * the type string to a particular view, so callers decide both.
 */
package com.brametor.android.model.ObjectModel;

import android.view.View;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoryModel {

    /**
     * All fields are typed as the base View class, so any widget subtype can be stored and callers
     * must cast to use widget-specific methods.
     */
    View inputBox;
    View quickTimeSelector;
    View imageUpload;
    View location;
    View radioButtonSelector;
    View checkBoxSelector;
    View label;
    /**
     * Free-form string; this class neither checks nor interprets its value.
     */
    String type;

    public View getLabel() {
        return label;
    }

    public void setLabel(View label) {
        this.label = label;
    }

    public View getCheckBoxSelector() {
        return checkBoxSelector;
    }

    public void setCheckBoxSelector(View checkBoxSelector) {
        this.checkBoxSelector = checkBoxSelector;
    }

    public View getRadioButtonSelector() {
        return radioButtonSelector;
    }

    public void setRadioButtonSelector(View radioButtonSelector) {
        this.radioButtonSelector = radioButtonSelector;
    }

    public View getQuickTimeSelector() {
        return quickTimeSelector;
    }

    public void setQuickTimeSelector(View quickTimeSelector) {
        this.quickTimeSelector = quickTimeSelector;
    }

    public View getImageUpload() {
        return imageUpload;
    }

    public void setImageUpload(View imageUpload) {
        this.imageUpload = imageUpload;
    }

    public View getLocation() {
        return location;
    }

    public void setLocation(View location) {
        this.location = location;
    }

    public View getInputBox() {
        return inputBox;
    }

    public void setInputBox(View inputBox) {
        this.inputBox = inputBox;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
