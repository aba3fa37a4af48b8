/*
 * Lets a logged-in user set a new password. After the login check, the form's two password fields
 * are validated locally. The stored username and password are then posted with the new password to
 * UserChangePassword. On a successful reply the stored credentials are removed from Userconfig and
 * the app goes to returnTo(), so the user must log in again. returnTo and checkLogin are protected
 * hooks that a subclass can override.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.ResponseResult;
import com.daldevel.haozi.cdvolunteer.tool.UserFunction;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;

public class ChangepasswordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

    /**
     * Screen that back and a changed password lead to; Mchangepass, the manager centre's copy,
     * returns to MhomeActivity.
     */
    protected Class<?> returnTo() {
        return UsercenterActivity.class;
    }

    /**
     * Checks the volunteer's login; Mchangepass skips it, since the manager centre has checked
     * the manager's login already.
     */
    protected void checkLogin() {
        UserFunction.CheckIsUserLogin(this,getBaseContext());
    }

    protected void initViews() {
        // Checks the login before the back button and submit button are bound.
        checkLogin();
        ImageButton Backmain = (ImageButton) this.findViewById(R.id.Changepass_Backmain);
        Backmain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes this screen and starts the returnTo() screen in its place.
                Intent intent = new Intent();
                intent.setClass(ChangepasswordActivity.this,returnTo());
                //释放主页Activity资源
                ChangepasswordActivity.this.finish();
                ChangepasswordActivity.this.onDestroy();

                ChangepasswordActivity.this.startActivity(intent);
            }
        });

        Button Changepass_Button = (Button) this.findViewById(R.id.changepass_button);
        Changepass_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    //更改密码
    public void changePassword(){
        //获取用户信息
        SharedPreferences user = getSharedPreferences("Userconfig", MODE_PRIVATE);
        // Current credentials come from Userconfig; missing entries default to empty strings.
        String userID=user.getString("username","");
        String password=user.getString("password","");
        EditText Reg_password = (EditText) ChangepasswordActivity.this.findViewById(R.id.Changepass_password);
        EditText Reg_repassword = (EditText) ChangepasswordActivity.this.findViewById(R.id.Changepass_repassword);
        //密码
        String newpassword=Reg_password.getText().toString().trim();
        String repassword= Reg_repassword.getText().toString().trim();

        // Checks run in order: new password empty, confirmation empty, then mismatch. The first
        // failure shows a toast, focuses the field and returns without sending anything.
        if (TextUtils.isEmpty(newpassword)) {
            Toast.makeText(ChangepasswordActivity.this,
                    getResources().getString(R.string.Reg_password_note),
                    Toast.LENGTH_SHORT).show();
            Reg_password.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(repassword)) {
            Toast.makeText(ChangepasswordActivity.this,
                    getResources().getString(R.string.Reg_repassword_note),
                    Toast.LENGTH_SHORT).show();
            Reg_repassword.requestFocus();
            return;
        }
        if (!repassword.equals(newpassword)) {
            Toast.makeText(ChangepasswordActivity.this,
                    getResources().getString(R.string.Reg_pass_note),
                    Toast.LENGTH_SHORT).show();
            Reg_repassword.requestFocus();
            return;
        }
        //请求数据
        RequestParams params = new RequestParams();
        params.put("idcard", userID);
        // The stored login password is sent as Dynamicpass alongside the new one.
        params.put("Dynamicpass", password);
        params.put("newpassword", newpassword);
        BaseAsyncHttpClient.post(Boolean.TRUE,
                "/webapi/user.asmx/UserChangePassword?", params,
                new TextHttpResponseHandler() {
                    // A network failure leaves the form as it is and shows no message.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {

                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseBody) {
                        ResponseResult result = JsonUtil.parseObject(responseBody, ResponseResult.class);

                        // Only the string "false" counts as refusal; any other result value is
                        // treated as success, and both branches toast the server's message.
                        if (result.getResult().toString().equals("false")) {
                            Toast.makeText(ChangepasswordActivity.this, result.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChangepasswordActivity.this, result.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            //修改密码成功值后，清楚用户信息；重新登陆
                            SharedPreferences user = getSharedPreferences("Userconfig", MODE_PRIVATE);
                            SharedPreferences.Editor userE = user.edit();
                            // Both keys are removed and committed synchronously before leaving, so
                            // the stored login is gone by the time the next screen starts.
                            userE.remove("username");
                            userE.remove("password");
                            //将变更数据提交
                            userE.commit();
                            Intent intent = new Intent();
                            intent.setClass(ChangepasswordActivity.this, returnTo());
                            ChangepasswordActivity.this.finish();
                            ChangepasswordActivity.this.onDestroy();
                            ChangepasswordActivity.this.startActivity(intent);
                        }
                    }
                }
        );
    }
}
