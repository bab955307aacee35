package com.brametor.android.googlenavigationdrawer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The account shown in the drawer header: a title (user name), a subtitle (e-mail or description),
 * a photo and a background. The photo may be given as a Drawable or as a Bitmap; either may be
 * null, and the header then keeps its placeholder.
 */
public class GAccount {

    private String title;
    private String subTitle;
    private Drawable photo;
    private Bitmap photoBitmap;
    private Drawable background;

    public GAccount(String title, String subTitle, Drawable photo, Drawable background) {
        this.title = title;
        this.subTitle = subTitle;
        this.photo = photo;
        this.background = background;
    }

    public GAccount(String title, String subTitle, Bitmap photo, Drawable background) {
        this.title = title;
        this.subTitle = subTitle;
        this.photoBitmap = photo;
        this.background = background;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * The photo as a Drawable, made from the Bitmap when the account was built with one. Null
     * when there is no photo.
     */
    public Drawable getPhoto(Resources resources) {
        if (photo == null && photoBitmap != null) {
            photo = new BitmapDrawable(resources, photoBitmap);
        }
        return photo;
    }

    public Drawable getBackground() {
        return background;
    }
}
