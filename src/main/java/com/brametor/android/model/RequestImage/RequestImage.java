/*
 * Holds an image's path, name and optional in-memory Bitmap so it can be passed between Android
 * components as a Parcelable and mapped by Jackson. Jackson ignores unknown JSON keys and never
 * reads or writes the bitmap. The parcel round trip works only because writeToParcel and the
 * Parcel constructor use the same order: path, then name, then bitmap.
 */
package com.brametor.android.model.RequestImage;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestImage implements Parcelable {

    String imagePath;
    String imageName;
    /**
     * Left out of JSON, so a deserialized instance has a null bitmap until setBitmap is called.
     */
    @JsonIgnore
    Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order written here must match the read order in the Parcel constructor, or the
        // fields would be read into the wrong slots.
        parcel.writeString(imagePath);
        parcel.writeString(imageName);
        parcel.writeParcelable(bitmap, 0);
    }

    public RequestImage(){

    }

    public RequestImage(String imageName, String imagePath, Bitmap bitmap){
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
    }

    public static final Creator<RequestImage> CREATOR = new Creator<RequestImage>() {
        @Override
        public RequestImage createFromParcel(Parcel in) {
            return new RequestImage(in);
        }

        @Override
        public RequestImage[] newArray(int size) {
            return new RequestImage[size];
        }
    };

    protected RequestImage(Parcel in) {
        imagePath = in.readString();
        imageName = in.readString();
        // Reads the bitmap with Bitmap's class loader so the parcelled Bitmap object can be
        // rebuilt.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

}
