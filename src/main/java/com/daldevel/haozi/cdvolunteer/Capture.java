/*
 * Scans QR codes from the back camera's preview while the Baidu location client fetches one
 * position fix. When the preview surface is created, the camera is opened, configured and armed
 * with a one-shot preview callback. Each frame with no code re-arms it after DECODE_DELAY through
 * requestFrame, so only one frame is ever being decoded. The first decoded text goes to
 * CaptureMessageActivity together with the clock-in type and project id from the starting intent
 * and the location, and this screen finishes. Destroying the surface stops the frame loop and
 * releases the camera.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.tool.CameraUtil;

/**
 * 扫一扫: decodes QR codes from the camera preview and hands the first code found, with the
 * clock-in type, the project and the current position, to CaptureMessageActivity.
 */
public class Capture extends Activity {
    /**
     * Wait between two preview frames that held no code.
     */
    private static final long DECODE_DELAY = 200;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private int screenWidth;
    private int screenHeight;
    private int clockType;
    private int projectId;
    /**
     * "latitude,longitude" of the first location fix; null until one arrives.
     */
    private String myLatLng;
    private LocationClient locationClient;
    private QRCodeReader reader = new QRCodeReader();
    private Handler handler = new Handler();

    //预览帧解码
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The size is read from the camera on each frame, so it always matches what
            // surfaceCreated configured.
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The preview comes in NV21; its first width*height bytes are the luminance a QR
            // reader needs, and the reader finds codes at any rotation.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            try {
                // HybridBinarizer turns the luminance into black and white; decode throws a
                // ReaderException whenever no code can be read from the frame.
                Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
                // On success no further frame is requested, so the loop ends here and the result
                // is handed on only once.
                showMessage(result.getText());
            } catch (ReaderException e) {
                // The reader is reset before the next attempt so that nothing from this failed
                // frame carries over.
                reader.reset();
                // The next frame is asked for 200 ms later rather than at once, so decoding does
                // not run on every preview frame.
                handler.postDelayed(requestFrame, DECODE_DELAY);
            }
        }
    };

    private Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            // The null check covers a request that runs after surfaceDestroyed has released the
            // camera and cleared the field.
            if (camera != null) {
                camera.setOneShotPreviewCallback(previewCallback);
            }
        }
    };

    //扫描结果交给CaptureMessageActivity
    private void showMessage(String code) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putInt("Clocktype", clockType);
        bundle.putInt("Clock_ProjectId", projectId);
        // This stays null when no fix has arrived before the code is read; the next screen then
        // receives null.
        bundle.putString("mylatLng", myLatLng);
        intent.putExtras(bundle);
        intent.setClass(Capture.this, CaptureMessageActivity.class);
        // Finishing before starting takes the scanner off the back stack, so going back from the
        // result does not reopen the camera.
        finish();
        startActivity(intent);
    }

    //定位
    private void startLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only the first fix is kept.
                if (location != null && myLatLng == null) {
                    // The coordinates are in the bd09ll system chosen below and are joined as
                    // "latitude,longitude".
                    myLatLng = location.getLatitude() + "," + location.getLongitude();
                    // Stopping after the first fix ends the periodic requests set up by
                    // setScanSpan.
                    locationClient.stop();
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll");//设置坐标类型
        // A fix is requested every 1000 ms until the first one is kept.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    // 用于获取预览的图片
    private class CameraSurfaceCallback implements SurfaceHolder.Callback {

        public void surfaceCreated(SurfaceHolder holder) {
            try {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                // This rotates only what is displayed, to suit the portrait screen; the frames
                // handed to the decoder keep the sensor's orientation.
                camera.setDisplayOrientation(90);
                // Portrait screen: height before width gives the ratio the preview sizes are
                // matched against.
                float ratio = CameraUtil.ratio(screenHeight, screenWidth);
                Camera.Size size = CameraUtil.findClosestRatio(parameters.getSupportedPreviewSizes(), ratio, screenHeight, screenWidth);
                parameters.setPreviewSize(size.width, size.height);
                // Continuous focus is used only where the camera lists it; otherwise the camera's
                // default focus mode stays.
                if (parameters.getSupportedFocusModes() != null
                        && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                camera.setParameters(parameters);
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                // Arms the first frame; any later frames are requested by requestFrame.
                camera.setOneShotPreviewCallback(previewCallback);
            } catch (Exception e) {
                // Any failure here, such as no camera, no permission or rejected parameters, ends
                // the same way: a toast, then the screen closes.
                Toast.makeText(Capture.this, "抱歉,无法打开摄像头,请检查是否授权成都志愿者App使用摄像头！", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Pending frame requests are dropped first, so none of them runs against the camera
            // being released.
            handler.removeCallbacks(requestFrame);
            if (camera != null) {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                // Clearing the field is what stops requestFrame if it runs after this point.
                camera = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));

        // Clocktype 1 is the scan of the home page, 2 the certificate clock-in of a project.
        clockType = getIntent().getIntExtra("Clocktype", 1);
        // The project id falls back to 0 when the caller does not pass one.
        projectId = getIntent().getIntExtra("Clock_ProjectId", 0);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        ImageButton backButton = (ImageButton) findViewById(R.id.capture_Backmain);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(new CameraSurfaceCallback());

        startLocation();
    }

    @Override
    protected void onDestroy() {
        // Stopping again covers the case where no fix arrived; the client is created in onCreate,
        // so it is set by the time this runs.
        locationClient.stop();
        super.onDestroy();
    }
}
