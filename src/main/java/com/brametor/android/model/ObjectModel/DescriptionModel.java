/*
 * Plain holder for one Android View reference, set and read through its getter and setter; it is
 * not Parcelable and has no logic.
 */
package com.brametor.android.model.ObjectModel;

import android.view.View;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DescriptionModel {

    View myEditText;

    public View getMyEditText() {
        return myEditText;
    }

    public void setMyEditText(View myEditText) {
        this.myEditText = myEditText;
    }
}
