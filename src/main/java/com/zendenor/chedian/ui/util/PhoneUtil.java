package com.zendenor.chedian.ui.util;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Phone number checks for the forms, and the rotation of a photo taken with the phone's camera.
 */
public class PhoneUtil {

    /**
     * A mainland mobile number: 11 digits starting with 1, e.g. "13800138000".
     */
    public static boolean isValid(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
    }

    public static boolean isPhoneNumber(String phone) {
        return isValid(phone);
    }

    public static boolean isPhoneNumberValid(String phone) {
        return isValid(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isValid(phone);
    }

    public static boolean isPhoneValid(String phone) {
        return isValid(phone);
    }

    /**
     * Degrees the picture at path is turned by, read from its EXIF orientation; 0 when it has none
     * or the file cannot be read.
     */
    public static int getPhotoDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
