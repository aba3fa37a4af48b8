/*
 * Shows the user's current face image, taken from the "faceurl" intent extra. It offers two exits:
 * back to UsercenterActivity, by the on-screen button or the hardware back key, or on to
 * MyFaceActivity with a "facetype" extra of 2 to change the image. Each exit finishes this
 * activity before starting the next one, so it does not stay underneath on the back stack.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

public class MyfaceInfoActivity extends Activity {
    /**
     * Shared by both click handlers and onKeyDown, which each assign a new Intent; initViews also
     * uses it to hold the launching intent.
     */
    private Intent intent;

    private void initViews() {
        Button button = (Button) findViewById(R.id.myface_info_button_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(MyfaceInfoActivity.this, UsercenterActivity.class);
                MyfaceInfoActivity.this.finish();
                MyfaceInfoActivity.this.onDestroy();
                startActivity(intent);
            }
        });
        Button btn_change = (Button) findViewById(R.id.myface_info_button_change);
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("facetype", 2);
                intent.putExtras(bundle);
                intent.setClass(MyfaceInfoActivity.this, MyFaceActivity.class);
                MyfaceInfoActivity.this.finish();
                MyfaceInfoActivity.this.onDestroy();
                startActivity(intent);
            }
        });
        intent = getIntent();
        // A missing extra gives null here, and that null is passed to loadThumbnail unchanged.
        String faceurl = intent.getStringExtra("faceurl");
        ImageView imageView = (ImageView) findViewById(R.id.myface_info_myfaceimage);
        FormOptionLoader.loadThumbnail(imageView, faceurl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars exist only from KitKat (API 19), so older
        // versions skip these flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_myface_info);
        // Colours the status bar after the layout is set, using the shared top-column colour.
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is turned into an explicit jump to UsercenterActivity; returning false reports the
        // key as unconsumed, though the activity is already finishing.
        if (keyCode == event.KEYCODE_BACK) {
            intent = new Intent();
            intent.setClass(MyfaceInfoActivity.this, UsercenterActivity.class);
            this.finish();
            this.onDestroy();
            startActivity(intent);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
