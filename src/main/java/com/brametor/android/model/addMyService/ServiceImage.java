/*
 * Pairs an image's path and name with an optional in-memory Bitmap. JSON mapping sees only the
 * path and name, while parcelling also carries the bitmap.
 */
package com.brametor.android.model.addMyService;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceImage  implements Parcelable {

    String imagePath, imageName;
    /**
     * Kept out of JSON, so a deserialized instance has a null bitmap until one is set.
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

    public ServiceImage() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(imageName);
        // writeParcelable tolerates a null bitmap and writes a null marker. readParcelable in the
        // Parcel constructor then returns null.
        dest.writeParcelable(bitmap,0);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    protected ServiceImage(Parcel in) {
        imagePath = in.readString();
        imageName = in.readString();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * The first argument is the name and the second the path, so callers must not swap the two
     * Strings.
     */
    public ServiceImage(String imageName, String imagePath,  Bitmap bitmap) {
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
    }

    public static final Creator<ServiceImage> CREATOR = new Creator<ServiceImage>() {
        @Override
        public ServiceImage createFromParcel(Parcel in) {
            return new ServiceImage(in);
        }

        @Override
        public ServiceImage[] newArray(int size) {
            return new ServiceImage[size];
        }
    };
}
