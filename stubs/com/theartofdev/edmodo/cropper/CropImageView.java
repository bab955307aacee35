// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper, not served):
// holds the guideline setting of the crop screen.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /**
     * No instance can be made here, unlike the library's CropImageView, which is a view; only
     * Guidelines is usable.
     */
    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
