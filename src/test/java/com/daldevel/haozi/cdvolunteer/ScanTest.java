/*
 * Tests of QR scanning and of the screen that acts on each scanned code, with DeviceCamera as the
 * camera shadow. Before each test, a logged-in volunteer is stored in Userconfig and Server_Info
 * is pointed at the portal's main and spare socket ports on 127.0.0.1. The first test drives
 * Capture end to end: it builds a synthetic NV21 preview frame holding a QR code, feeds it to the
 * preview callback and follows the intent to CaptureMessageActivity. The other tests open
 * CaptureMessageActivity directly with the extras Capture would pass, and check the reply text or
 * the WapActivity link each code prefix produces.
 */
package com.daldevel.haozi.cdvolunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.Arrays;

@Config(shadows = DeviceCamera.class)
public class ScanTest extends PortalTestCase {
    /**
     * The ID card of the logged-in volunteer. It is also embedded in the cert: codes that the
     * manager scans in the last test.
     */
    private static final String VOLUNTEER = "510104199001011234";

    @Before
    public void loggedIn() {
        app.getSharedPreferences("Userconfig", 0).edit().putString("username", VOLUNTEER).putString("password", "123456").commit();
        servers(portal.socketPort());
    }

    /**
     * The main port can vary by test, but the spare server is always the portal's spare socket
     * port.
     */
    private void servers(int mainPort) {
        app.getSharedPreferences("Server_Info", 0).edit().putString("server", "127.0.0.1").putInt("port", mainPort)
                .putString("spare_server", "127.0.0.1").putInt("spare_port", portal.spareSocketPort()).commit();
    }

    /** A preview frame (NV21) of the camera's preview size with the QR code of the text in its middle. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        // The frame is sized from the camera's own preview size so the byte count matches what the
        // preview callback expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds a full-size luma plane followed by interleaved chroma at half that size. For
        // a 640x480 preview that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Luma 255 makes a white background. Chroma 128 carries no colour, so the frame reads as
        // greyscale.
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 255);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        // These offsets centre the 240x240 code. The preview must be at least 240 pixels in each
        // direction, or the offsets go negative.
        int left = (size.width - 240) / 2, top = (size.height - 240) / 2;
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                if (code.get(x, y)) {
                    // Dark modules are written as luma 0, black on the white background.
                    nv21[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return nv21;
    }

    /** Capture's answer screen for a code, opened with the extras Capture hands it. */
    private CaptureMessageActivity scan(String code, int clockType, int projectId) throws Exception {
        // mylatLng is fixed at "30.65,104.08", which the cdposition reply echoes back.
        Intent intent = new Intent(app, CaptureMessageActivity.class).putExtra("code", code)
                .putExtra("Clocktype", clockType).putExtra("Clock_ProjectId", projectId).putExtra("mylatLng", "30.65,104.08");
        return open(intent);
    }

    private static void answer(CaptureMessageActivity screen, String part) {
        TextView text = (TextView) screen.findViewById(R.id.capturemsg);
        waitFor(() -> text.getText().toString().contains(part));
    }

    @Test
    public void aScannedProjectCodeClocksInThroughTheSpareServer() throws Exception {
        // The socket is bound to a free port and closed again. That leaves a port with no
        // listener, so the main server fails and the clock-in has to go through the spare server.
        try (ServerSocket closed = new ServerSocket(0)) {
            servers(closed.getLocalPort());
        }
        // This position must come back in the intent as "30.66,104.07", latitude first.
        LocationClient.setTestPosition(30.66, 104.07);
        Intent home = new Intent(app, Capture.class).putExtra("Clocktype", 1).putExtra("Clock_ProjectId", 0);
        Capture capture = open(home);
        DeviceCamera.showSurface((SurfaceView) capture.findViewById(R.id.capture_preview));
        waitFor(() -> true);
        // The frame is passed through the preview callback of the camera Capture opened, as though
        // the camera had delivered it.
        shadowOf(DeviceCamera.previewing).invokePreviewCallback(frame(DeviceCamera.previewing, "cdzyz:project:1"));
        Intent found = nextStarted(CaptureMessageActivity.class);
        assertEquals("cdzyz:project:1", found.getStringExtra("code"));
        assertEquals("30.66,104.07", found.getStringExtra("mylatLng"));
        CaptureMessageActivity result = open(found);
        answer(result, "张三签");
        // After a successful clock-in the "know" button is visible.
        assertEquals(View.VISIBLE, result.findViewById(R.id.capturemsg_button_know).getVisibility());
        result.findViewById(R.id.capturemsg_button_back).performClick();
        // The back button reopens Capture with the same clock type.
        assertEquals(1, nextStarted(Capture.class).getIntExtra("Clocktype", 0));
    }

    @Test
    public void eachCodeSendsTheCommandItNames() throws Exception {
        // Each prefix gets its own reply: a team code shows the team name, longproject and project
        // codes sign in, and cdposition reports the position.
        answer(scan("vjt:team:3", 1, 0), "武侯交通文明队");
        answer(scan("longproject:4", 1, 0), "张三签");
        answer(scan("cdposition:1", 1, 0), "位置上报成功:30.65,104.08");
        // userfile and cdshop codes show no reply text. Instead they open WapActivity with a link
        // built from the code.
        scan("userfile:10001", 1, 0);
        assertEquals("http://wap.portal.example/wXin/" + "userfile/10001info.html", nextStarted(WapActivity.class).getStringExtra("urllink"));
        scan("cdshop:7", 1, 0);
        assertEquals("http://wap.portal.example/wXin/" + "shop/pay.html?shop=7&uid=10001", nextStarted(WapActivity.class).getStringExtra("urllink"));
        // An unknown user number gives the "not found" note rather than a page.
        answer(scan("userfile:99999", 1, 0), "未找到该志愿者的档案");
    }

    @Test
    public void aManagerClocksInByCertificateAndAnUnknownCodeIsOnlyShown() throws Exception {
        // The logged-in account is switched to a manager for clock type 2. The last extra is the
        // project ID.
        app.getSharedPreferences("Userconfig", 0).edit().putString("username", "510104198001015678").putString("password", "654321").commit();
        answer(scan("cert:" + VOLUNTEER, 2, 1), "张三签");
        // The same certificate is refused for project 3.
        answer(scan("cert:" + VOLUNTEER, 2, 3), "您无权为该项目打卡");
        CaptureMessageActivity other = scan("hello", 1, 0);
        answer(other, "二维码扫描结果：hello");
        // Text that matches no prefix is only displayed, and no other screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
