package com.daldevel.haozi.cdvolunteer;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's camera for the face and scan screens: Robolectric's camera, whose shot is the
 * JPEG in {@link #picture}, and which keeps the camera last started so a test can hand it frames.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    static byte[] picture;
    static Camera previewing;
    @RealObject
    private Camera real;

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        previewing = real;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        jpeg.onPictureTaken(picture, real);
    }

    /** Creates the preview surface, as the window does when the screen shows. */
    static void showSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }
}
