/*
 * Lets the user pick an avatar from the camera or the gallery and hands the result back to the
 * caller. Both buttons start another activity for a result. onActivityResult forwards any
 * successful reply unchanged as result code 1 and closes; a cancelled pick keeps the screen open.
 */
package com.daldevel.haozi.cdvolunteer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 选择头像: takes a photo or picks one from the gallery and returns it to UsercenterActivity with
 * result code 1, as a Uri (gallery) or as the "data" Bitmap (camera).
 */
public class UserlogoPicActivity extends Activity {
    /**
     * The two request codes are never compared in onActivityResult; both sources are treated
     * alike.
     */
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_ALBUM = 3;

    private void initViews() {
        Button cameraButton = (Button) findViewById(R.id.userlogo_pic_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is only opened once the CAMERA permission is granted; a denial shows
                // a toast pointing to the gallery instead.
                AndPermission.with(UserlogoPicActivity.this).permission(Manifest.permission.CAMERA).onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //拍照
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // No output URI is given, so the camera app returns its picture in the
                        // result intent's extras.
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Toast.makeText(UserlogoPicActivity.this, "抱歉,您已拒绝成都志愿者使用摄像头,请从相册选择头像!", Toast.LENGTH_LONG).show();
                    }
                }).start();
            }
        });
        Button albumButton = (Button) findViewById(R.id.userlogo_pic_album);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //从相册选择
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery replies with the chosen image's content Uri as the intent data.
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
        Button cancelButton = (Button) findViewById(R.id.userlogo_pic_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves this page open for another choice.
        if (resultCode == RESULT_OK && data != null) {
            // The returned intent is passed on unchanged, so the caller must handle both the
            // camera's and the gallery's form.
            setResult(1, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlogo_pic);
        initViews();
    }
}
