package com.velvivia.utils;

import android.net.Uri;

/**
 * Request codes for results that come back to ActivityHome, and the last image picked or captured.
 */
public class Constants {
    /**
     * Distinct values so that results returning to ActivityHome can be told apart.
     */
    public static final int CAPTURE_IMAGE_PHOTO_REQUEST_CODE = 101;
    public static final int ATTATCH_IMAGE_PHOTO_REQUEST_CODE = 102;
    public static final int PAYMENT_REQUEST_CODE = 103;

    // Set before the camera starts (file to write) and after a gallery pick (file that was chosen).
    public static String imagePath;
    public static Uri imageUri;
}
