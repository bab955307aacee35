// Stand-in for Google Play services Maps (play-services-maps; served only as AndroidX builds):
// makes marker images.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // Works without map initialisation, unlike the library, which throws when maps are not
        // initialised.
        return new BitmapDescriptor(image);
    }
}
