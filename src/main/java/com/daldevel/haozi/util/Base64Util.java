package com.daldevel.haozi.util;

import android.graphics.Bitmap;
import android.util.Base64;

import com.daldevel.haozi.cdvolunteer.tool.AppUtil;

/**
 * Bitmap to Base64 text (PNG bytes) for the upload parameters; a null bitmap gives null.
 */
public class Base64Util {

    public static String bitmapToBase64(Bitmap bitmap) {
        byte[] bytes = AppUtil.bitmapToBytes(bitmap);
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String encode(Bitmap bitmap) {
        return bitmapToBase64(bitmap);
    }
}
