/*
 * Holds references to seven Android View objects and a type string, each stored and returned as
 * given; nothing here reads the type or checks which views are set.
 */
package com.brametor.android.model.ObjectModel;

import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ViewModel {

    /**
     * The fields use the base View type, so the getters return View and callers cast to the
     * concrete widget.
     */
    View myEditText;
    View myTextView;
    View myTime;
    View myLocationText;
    View myCameraImage;
    View myGender;
    View myReason;

    String type;

    public View getMyEditText() {
        return myEditText;
    }

    public void setMyEditText(View myEditText) {
        this.myEditText = myEditText;
    }

    public View getMyTextView() {
        return myTextView;
    }

    public void setMyTextView(View myTextView) {
        this.myTextView = myTextView;
    }

    /**
     * This overload takes a TextView and stores it into the same View field as the View overload,
     * so both have the same effect; a TextView argument selects this one at compile time because
     * it is more specific.
     */
    public void setMyTextView(TextView myTextView) {
        this.myTextView = myTextView;
    }

    public View getMyCameraImage() {
        return myCameraImage;
    }

    public void setMyCameraImage(View myCameraImage) {
        this.myCameraImage = myCameraImage;
    }

    public View getMyLocationText() {
        return myLocationText;
    }

    public void setMyLocationText(View myLocationText) {
        this.myLocationText = myLocationText;
    }

    public View getMyTime() {
        return myTime;
    }

    public void setMyTime(View myTime) {
        this.myTime = myTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public View getMyGender() {
        return myGender;
    }

    public void setMyGender(View myGender) {
        this.myGender = myGender;
    }

    public View getMyReason() {
        return myReason;
    }

    public void setMyReason(View myReason) {
        this.myReason = myReason;
    }
}
