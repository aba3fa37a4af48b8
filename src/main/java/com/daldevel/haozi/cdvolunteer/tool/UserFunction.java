/*
 * Checks whether the stored user still has a valid login, and if not shows a dialog whose button
 * leads to the login screen. Credentials are read from the "Userconfig" preferences. When either
 * one is empty the dialog shows at once; otherwise they are sent to the server, and the dialog
 * shows only if the asynchronous reply's result is "false".
 */
package com.daldevel.haozi.cdvolunteer.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.LoginActivity;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.model.SessionResponse;

/**
 * 判断用户是否登录
 */

public class UserFunction {


        //判断用户是否登录
        public static void CheckIsUserLogin(final Activity ac, Context mContext) {
            // The dialog is built before the check so that both the local branch and the network
            // callback can show the same instance; building it does not display it.
            final Dialog dialog = DialogHelper.createDialog(ac,
                    R.drawable.ic_launcher,
                    ac.getResources().getString(R.string.Dialogmessage),
                    ac.getResources().getString(R.string.UserLoginInfofail),
                    "登陆系统",
                    new DialogInterface.OnClickListener() {
                        // Finishes the current activity before starting the login screen, so
                        // pressing back on the login screen does not return to the page that
                        // needed a login.
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ac, LoginActivity.class);
                            ac.finish();
                            ac.startActivity(intent);
                        }
                    });
            SharedPreferences preferences = mContext.getSharedPreferences(
                    "Userconfig", Context.MODE_PRIVATE);
            String user = preferences.getString("username", "");
            String pass = preferences.getString("password", "");
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass)) {
                //未登录判断
                dialog.show();
            } else {
                //向服务器校验登录状态
                RequestParams params = new RequestParams();
                params.add("idcard", user);
                params.add("Dynamicpass", pass);
                // Returns immediately and the outcome arrives later in one of the handler methods,
                // so this method never reports the login state to its caller.
                BaseAsyncHttpClient.get(true, "/webapi/user.asmx/UserIsLogin?",
                        params, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, String s) {
                                SessionResponse session = JSON.parseObject(s, SessionResponse.class);
                                // Only the exact string "false" triggers the dialog; any other
                                // result leaves the screen unchanged.
                                if (session.getResult().equals("false")) {
                                    dialog.show();
                                }
                            }

                            @Override
                            public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, String s, Throwable throwable) {
                                //请求失败时无法判断，不做处理
                            }
                        });
            }

        }
    }
