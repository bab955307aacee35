/*
 * A single static crop used for square thumbnails.
 */
package com.brametor.android.utilities;

import android.graphics.Bitmap;

/**
 * Picture shapes for chat thumbnails.
 */
public class ResolutionUtil {

    /**
     * The largest centred square of the bitmap; null stays null.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.min(width, height);
        // The offsets centre the square: a 400x300 bitmap gives side 300, starting at x 50, y 0.
        return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
    }
}
