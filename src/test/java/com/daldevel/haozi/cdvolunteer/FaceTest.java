/*
 * Drives the face screens end to end against the portal servers of PortalTestCase, using a
 * Robolectric camera whose shot is a single-colour JPEG. shoot is the shared path: it opens the
 * face screen, creates its preview surface, presses the shutter, confirms the dialog and opens the
 * answer screen with the same facetype. The tests cover enrolment, face login through the spare
 * server, viewing and changing the stored face, a manager's clock-in, a refused login with the
 * back key and a camera-permission retry, and an upload that fails after the screen has paused.
 */
package com.daldevel.haozi.cdvolunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.loopj.android.http.AsyncHttpClient;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/**
 * Registers DeviceCamera, so every Camera in these tests returns the JPEG set by face() and
 * records which camera started its preview.
 */
@Config(shadows = DeviceCamera.class)
public class FaceTest extends PortalTestCase {
    private static final String IDCARD = "510104199001011234";
    private SharedPreferences user;

    @Before
    public void device() {
        // Adds one front-facing camera at index 0, so there is a front camera for the face screen.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Default skin-coloured face; the refusal test replaces it with plain blue.
        face(Color.rgb(230, 190, 160));
        servers(portal.socketPort());
        // Holds the login details the app reads and writes; tests put credentials here and check
        // what face login stores.
        user = app.getSharedPreferences("Userconfig", 0);
    }

    /** The face in front of the camera: a picture of one colour. */
    private static void face(int colour) {
        Bitmap face = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        face.eraseColor(colour);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // This static field is read by DeviceCamera.takePicture, so it affects every later shot
        // until it is replaced.
        DeviceCamera.picture = jpeg.toByteArray();
    }

    private void servers(int mainPort) {
        // Points the app's main socket server at the given port and the spare server at the
        // portal's spare port, both on localhost.
        app.getSharedPreferences("Server_Info", 0).edit().putString("server", "127.0.0.1").putInt("port", mainPort)
                .putString("spare_server", "127.0.0.1").putInt("spare_port", portal.spareSocketPort()).commit();
    }

    /** Shoots on the face screen the intent opens, confirms the picture, and opens the answer screen. */
    private MyFaceMessageActivity shoot(Intent faceScreen) throws Exception {
        // Remembered so the wait below notices the confirmation dialog this shot creates, rather
        // than an older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        MyFaceActivity face = open(faceScreen);
        // Fires the surface callbacks that a shown window would fire, so the screen can start its
        // camera preview.
        DeviceCamera.showSurface((SurfaceView) face.findViewById(R.id.my_face_camera_preview));
        face.findViewById(R.id.my_face_camera_button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent message = nextStarted(MyFaceMessageActivity.class);
        // The answer screen must receive the facetype the face screen was opened with; a missing
        // extra fails here as 0 against -1.
        assertEquals(faceScreen.getIntExtra("facetype", 0), message.getIntExtra("facetype", -1));
        return open(message);
    }

    /**
     * Matches a prefix, because the messages continue past the expected opening words.
     */
    private static void waitForText(Activity screen, int id, String text) {
        TextView view = (TextView) screen.findViewById(id);
        waitFor(() -> view.getText().toString().startsWith(text));
    }

    @Test
    public void enrolLogInShowChangeAndClockInByFace() throws Exception {
        // Logs in as the volunteer for enrolment.
        user.edit().putString("username", IDCARD).putString("password", "123456").commit();
        MyfacePromptActivity prompt = Robolectric.setupActivity(MyfacePromptActivity.class);
        prompt.findViewById(R.id.myface_prompt_button_start).performClick();
        MyFaceMessageActivity enrol = shoot(nextStarted(MyFaceActivity.class));
        waitForText(enrol, R.id.myface_message_msg, "人脸信息采集成功");
        enrol.findViewById(R.id.myface_message_button_know).performClick();
        // Acknowledging a successful enrolment is expected to land on the user centre.
        nextStarted(UsercenterActivity.class);

        // Logged out, the main socket server down: the spare one recognises the face.
        user.edit().clear().commit();
        // Binding port 0 picks a free port; closing it at once leaves a port that refuses
        // connections, so the main server appears down.
        try (ServerSocket closed = new ServerSocket(0)) {
            servers(closed.getLocalPort());
        }
        // facetype 3 is the face login; the spare server must answer it, and the app must store
        // the recognised ID number as the username.
        shoot(new Intent(app, MyFaceActivity.class).putExtra("facetype", 3));
        UsercenterActivity centre = open(nextStarted(UsercenterActivity.class));
        assertEquals(IDCARD, user.getString("username", null));

        // The main server is restored before the user centre loads its totals.
        servers(portal.socketPort());
        waitForText(centre, R.id.Usercenter_integraltotal, "当前累计");
        centre.findViewById(R.id.Usercenter_myface_linerlayout).performClick();
        MyfaceInfoActivity info = open(nextStarted(MyfaceInfoActivity.class));
        ImageView photo = (ImageView) info.findViewById(R.id.myface_info_myfaceimage);
        // The stored face, upright: the 48x64 shot turned a quarter.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);
        info.findViewById(R.id.myface_info_button_change).performClick();
        // Changing the face reuses the same shoot path and the same success message as enrolment.
        MyFaceMessageActivity change = shoot(nextStarted(MyFaceActivity.class));
        waitForText(change, R.id.myface_message_msg, "人脸信息采集成功");

        // The manager of project 1 clocks the volunteer in by face, as his project list opens it.
        user.edit().putString("username", "510104198001015678").putString("password", "654321").commit();
        // Fixes the location client's position, which reappears below as the mylatlng extra
        // "30.65,104.08" (latitude, then longitude).
        LocationClient.setTestPosition(30.65, 104.08);
        // Opened the way a manager's project list opens it: project id 1 and facetype 4 travel on
        // to the answer screen.
        Intent clock = new Intent(app, ProjectFaceclockActivity.class).putExtra("Clock_ProjectId", 1).putExtra("facetype", 4);
        MyFaceMessageActivity clocked = shoot(clock);
        waitForText(clocked, R.id.myface_message_msg, "张三签");
        assertEquals("30.65,104.08", clocked.getIntent().getStringExtra("mylatlng"));
        assertEquals(1, clocked.getIntent().getIntExtra("Clock_ProjectId", 0));
    }

    @Test
    public void theLoginFaceTypeSurvivesBackKeyRefusalAndPermissionRetry() throws Exception {
        // A plain blue picture that the portal does not recognise as any enrolled face.
        face(Color.BLUE);
        Intent login = new Intent(app, MyFaceActivity.class).putExtra("facetype", 3);
        MyFaceMessageActivity refused = shoot(login);
        waitForText(refused, R.id.myface_message_msg, "未能识别您的身份");
        assertEquals(View.VISIBLE, refused.findViewById(R.id.myface_message_button_know).getVisibility());
        // Going back from the refusal reopens the face screen for another try.
        refused.findViewById(R.id.myface_message_button_back).performClick();
        MyFaceActivity again = open(nextStarted(MyFaceActivity.class));
        // Pressing back on a login face screen leads to the login screen.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        nextStarted(LoginActivity.class);

        // Camera refused for good: the retry reopens the login face screen.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Opening the face screen without camera permission routes through the permission
        // library's activity.
        open(login);
        Activity ask = open(nextStarted(PermissionActivity.class));
        // Simulates the user refusing the camera in the system prompt.
        ask.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the main looper 300 ms forward so the refusal dialog exists before it is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent retry;
        // Skips started intents that have no component, such as action-only ones, until the retry
        // intent; if none has a component, the loop ends in a NullPointerException.
        do {
            retry = shadowOf(app).getNextStartedActivity();
        } while (retry.getComponent() == null);
        assertEquals(MyFaceActivity.class.getName(), retry.getComponent().getClassName());
        // The retry keeps facetype 3, so it is still a login attempt.
        assertEquals(3, retry.getIntExtra("facetype", 0));
    }

    @Test
    public void anUploadThatFailsAfterAPauseLeavesTheReleasedCameraAlone() throws Exception {
        user.edit().putString("username", IDCARD).putString("password", "123456").commit();
        // Built and taken through create, start and resume, so the screen opens the camera itself.
        ActivityController<MyFaceActivity> screen = Robolectric.buildActivity(MyFaceActivity.class).setup();
        DeviceCamera.showSurface((SurfaceView) screen.get().findViewById(R.id.my_face_camera_preview));
        // Kept so the test can check after the pause that the released camera is not previewing
        // again.
        Camera camera = DeviceCamera.previewing;
        screen.get().findViewById(R.id.my_face_camera_button).performClick();
        // Pauses the screen between the shutter press and the upload reply; the failure handler
        // must then leave this camera alone.
        screen.pause();
        AsyncHttpClient http = httpClient();
        // A proxy on a port that was just closed makes every request fail with a refused
        // connection.
        try (ServerSocket closed = new ServerSocket(0)) {
            http.setProxy("127.0.0.1", closed.getLocalPort());
        }
        // No retries and no sleep between them, so the failure toast arrives without waiting out
        // the default retry cycle.
        http.setMaxRetriesAndTimeout(0, 0);
        try {
            waitFor(() -> "抱歉,网络繁忙,请重试!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally, so a failing wait does not leave the shared client broken for
            // later tests.
            WebPagesTest.noProxy();
            http.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
        }
        // The upload failure must not restart the preview on a camera that the paused screen has
        // given up.
        assertFalse(shadowOf(camera).isPreviewing());
    }
}
