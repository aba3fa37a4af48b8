/*
 * Chooses camera sizes from the list a Camera reports, by exact match, by nearest aspect ratio or
 * by the smallest size that covers a minimum, and checks whether the camera can be opened. ratio()
 * is the width/height measure that the selectors compare.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.hardware.Camera;

import java.util.List;

public class CameraUtil {
    /**
     * Uses float division, so 1920x1080 gives about 1.778 instead of the integer 1.
     */
    public static float ratio(int x, int y) {
        return ((float)x) / ((float)y);
    }

    /**
     * Matches on width and height and returns the list's own instance; a null or empty list gives
     * null.
     */
    public static Camera.Size findSameSize(List<Camera.Size> list, Camera.Size size) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        for (Camera.Size i : list) {
            if (size.width == i.width && size.height == i.height) {
                return i;
            }
        }

        return null;
    }

    /**
     * Swaps width and height when landscape and returns an exact match if one exists. Otherwise it
     * returns the size whose ratio is closest; ties keep the earlier size, and an empty list gives
     * null. For example, 1080x1920 in landscape looks for 1920x1080, and failing that, 1280x720
     * wins with a delta of 0.
     */
    public static Camera.Size findBestSize(boolean landscape, int width, int height, List<Camera.Size> sizes) {
        int destWidth = width;
        int destHeight = height;

        if (landscape) {
            int temp = destHeight;
            destHeight = destWidth;
            destWidth = temp;
        }

        for (Camera.Size i : sizes) {
            if (i.width == destWidth && i.height == destHeight) {
                return i;
            }
        }

        float destRatio = ratio(destWidth, destHeight);
        float currentDelta = Float.MAX_VALUE;
        Camera.Size currentSize = null;

        for (Camera.Size i : sizes) {
            float delta = Math.abs(destRatio - ratio(i.width, i.height));
            if (delta < currentDelta) {
                currentDelta = delta;
                currentSize = i;
            }
        }

        return currentSize;
    }

    /**
     * Returns the smallest-area size that is at least as wide and as tall as size, skipping square
     * sizes. Ties keep the first such size, and no match gives null.
     */
    public static Camera.Size findLargerSize(List<Camera.Size> sizes, Camera.Size size) {
        Camera.Size lastSize = null;

        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).width >= size.width && sizes.get(i).height >= size.height) {
                if (sizes.get(i).height == sizes.get(i).width) {
                    continue;
                }
                if (lastSize == null) {
                    lastSize = sizes.get(i);
                } else if (lastSize.height * lastSize.width > sizes.get(i).width * sizes.get(i).height) {
                    lastSize = sizes.get(i);
                }
            }
        }

        return lastSize;
    }

    /**
     * Among sizes whose area is at least width*height, picks the ratio closest to ratio, with ties
     * going to the larger width. The starting delta of 100 lets the first qualifying size win. If
     * none qualifies, index stays 0 and the first size is returned; an empty list throws
     * IndexOutOfBoundsException.
     */
    public static Camera.Size findClosestRatio(List<Camera.Size> sizes, float ratio, int width, int height) {
        float delta = 100.0f;
        int index = 0;
        int size = 0;

        for (int i = 0; i < sizes.size(); i++) {
            int ws = sizes.get(i).width;
            int hs = sizes.get(i).height;
            if(ws * hs >= width * height) {
                float deltaTemp = Math.abs(((float)ws) / ((float)hs) - ratio);
                if (deltaTemp < delta || (deltaTemp == delta && ws > size)) {
                    size = ws;
                    index = i;
                    delta = deltaTemp;
                }
            }
        }

        return sizes.get(index);
    }

    /**
     * Opens the default camera and writes its own parameters back; any exception gives false. The
     * camera is released whenever open succeeded, even if setParameters then failed.
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean available = true;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            available = false;
        }
        if (camera != null) {
            camera.release();
        }

        return available;
    }
}
