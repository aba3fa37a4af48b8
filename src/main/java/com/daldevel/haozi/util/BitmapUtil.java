package com.daldevel.haozi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks a bitmap to fit within width x height (keeping its ratio, never enlarging it) and
 * re-encodes it as JPEG at the given quality; a null bitmap gives null.
 */
public class BitmapUtil {

    public static Bitmap compress(Bitmap bitmap, float width, float height, int quality) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        Bitmap scaled = bitmap;
        if (scale < 1) {
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
