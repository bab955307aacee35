/*
 * Plain holder for a single Android View reference; it has no logic and no Parcel support.
 */
package com.brametor.android.model.ObjectModel;

import android.view.View;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyViewModel {

    View myImage;

    public View getMyImage() {
        return myImage;
    }

    public void setMyImage(View myImage) {
        this.myImage = myImage;
    }
}
