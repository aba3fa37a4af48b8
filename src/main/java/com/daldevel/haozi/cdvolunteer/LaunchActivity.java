/*
 * Fetches the app configuration at launch, stores the clock-in servers and an optional popup, then
 * opens the next screen and finishes. The success and failure callbacks both end in openNext, so a
 * failed or unparseable reply still moves on, just without a popup id. openNext opens
 * NewMainActivity when the "guidestate" state is set and GuideActivity otherwise.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.model.AppConfig;
import com.daldevel.haozi.cdvolunteer.tool.AppUtil;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 启动页：读取系统配置（打卡服务器、弹窗），首次运行进入引导页，否则进入首页
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseAsyncHttpClient.get(true, "webapi/systemconfig.asmx/GetAppConfig?", null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                AppConfig config = JsonUtil.parseObject(responseString, AppConfig.class);
                // A reply that cannot be parsed is treated like a failed request.
                if (config == null) {
                    openNext(null);
                    return;
                }
                // commit writes synchronously, so the server settings are on disk before the next
                // screen starts.
                getSharedPreferences("Server_Info", MODE_PRIVATE).edit()
                        .putString("server", config.getServer()).putInt("port", config.getPort())
                        .putString("spare_server", config.getSpare_server()).putInt("spare_port", config.getSpare_port())
                        .commit();
                if (!TextUtils.isEmpty(config.getPopwin_id())) {
                    // Each popup gets a preferences file named after its id; the home screen
                    // receives that id and can find the popup's url, link and title under it.
                    getSharedPreferences(config.getPopwin_id(), MODE_PRIVATE).edit()
                            .putString("popwin_url", config.getPopwin_url())
                            .putString("popwin_link", config.getPopwin_link())
                            .putString("popwin_title", config.getPopwin_title())
                            .commit();
                }
                // The id is passed on unchanged, even when it is empty.
                openNext(config.getPopwin_id());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                openNext(null);
            }
        });
    }

    private void openNext(String popwinId) {
        Intent intent;
        if (AppUtil.hasState(this, "guidestate")) {
            intent = new Intent(this, NewMainActivity.class);
            // Only the home screen receives the popup id; the guide screen does not.
            intent.putExtra("popwin_id", popwinId);
        } else {
            intent = new Intent(this, GuideActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
