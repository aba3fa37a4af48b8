/*
 * Builds the settings screen: onCreate sets the layout and bar colour, then initViews wires the
 * back button and three rows that all go through openPage, and fills the version label from the
 * package manager. The rows differ only in their title and the string resource holding the link.
 * No state is kept between calls.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;

/**
 * 设置/更多: links to the about-us page, the user agreement and the privacy policy, and the
 * version of the app. The pages open in WapActivity, whose close button (path 9) comes back here.
 */
public class MoreActivity extends Activity {

    /**
     * Opens one of the pages; this screen closes, since WapActivity reopens it.
     */
    private void openPage(String title, String url) {
        Intent intent = new Intent();
        intent.setClass(MoreActivity.this, WapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("pagetile", title);
        bundle.putString("urllink", url);
        bundle.putInt("path", 9);
        intent.putExtras(bundle);
        // Calling finish() before startActivity does not stop the launch; it only marks this
        // screen to close once control returns to the framework.
        finish();
        startActivity(intent);
    }

    protected void initViews() {
        ImageButton backButton = (ImageButton) findViewById(R.id.more_Backmain);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back just closes this screen, returning to whatever screen lies below it in the
                // stack.
                finish();
            }
        });
        //关于我们
        findViewById(R.id.more_aboutus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("关于我们", getResources().getString(R.string.system_aboutUs));
            }
        });
        //用户协议
        findViewById(R.id.more_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("用户协议", getResources().getString(R.string.agreement_user_link));
            }
        });
        //隐私政策
        findViewById(R.id.more_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("隐私政策", getResources().getString(R.string.privacy_user_link));
            }
        });
        //版本号
        TextView versionView = (TextView) findViewById(R.id.more_version);
        try {
            // versionName comes from the installed package's own manifest data; flag 0 asks for
            // nothing extra.
            versionView.setText("当前版本:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package, but the checked exception still has to be
            // caught; the label is then left empty.
            versionView.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Runs after setContentView, so on API 19-20 the coloured bar view StatusBarUtils adds
        // sits on top of the layout already in the decor view.
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }
}
