/*
 * Shows a prompt before a first face capture, with two exits that each finish this screen and
 * start another: start opens MyFaceActivity with facetype 1, while the back button and the back
 * key both return to UsercenterActivity. The shared intent field holds whichever launch was made
 * last.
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

import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;

/**
 * 人脸采集提示: shown to a user without face data before the first capture; its button opens
 * MyFaceActivity to record the face (facetype 1).
 */
public class MyfacePromptActivity extends Activity {
    /**
     * Overwritten by each launch; no value is read back from it later.
     */
    private Intent intent;

    private void initViews() {
        Button button = (Button) findViewById(R.id.myface_prompt_button_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToUsercenter();
            }
        });
        Button btn_start = (Button) findViewById(R.id.myface_prompt_button_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                Bundle bundle = new Bundle();
                // facetype 1 is the value MyFaceActivity is given for this first capture.
                bundle.putInt("facetype", 1);
                intent.putExtras(bundle);
                intent.setClass(MyfacePromptActivity.this, MyFaceActivity.class);
                // Finished first, so leaving MyFaceActivity does not come back to this prompt.
                MyfacePromptActivity.this.finish();
                startActivity(intent);
            }
        });
    }

    private void backToUsercenter() {
        intent = new Intent();
        intent.setClass(MyfacePromptActivity.this, UsercenterActivity.class);
        MyfacePromptActivity.this.finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent bars are requested on API 19 and up; StatusBarUtils then clears the
        // translucent status flag again on API 21 and up and paints the bar itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_myface_prompt);
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Usercenter finished itself before opening this page, so back reopens it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToUsercenter();
            // super is not called, so the default back handling does not also run; the screen is
            // already finishing.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
