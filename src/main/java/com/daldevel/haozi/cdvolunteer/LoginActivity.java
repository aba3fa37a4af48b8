/*
 * Presents the sign-in screen: onCreate blocks screenshots, sets the layout and status-bar colour,
 * builds the loading dialog and then wires each control through initViews. Pressing the login
 * button runs login, which checks the trimmed username and password, posts them to the UserLogin
 * web API and, on success, writes the returned credentials into the "Userconfig" preferences that
 * later screens read. The user type in the reply picks the next screen: type "1" also reports the
 * push client id and opens the user centre, while any other type opens MhomeActivity. The other
 * controls open web pages, face login or the main screen, and buildAgreementText turns two fixed
 * slices of the agreement string into tappable links.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.LoginInfo;
import com.daldevel.haozi.cdvolunteer.push.PushNotifier;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;
import com.daldevel.haozi.cdvolunteer.tool.LoadingDialog;

import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

public class LoginActivity extends Activity {

    /**
     * Created in onCreate before initViews runs. login shows it at the start of each attempt, and
     * each outcome handled in login dismisses it: a validation failure, a "false" result, a stored
     * login or a failed request.
     */
    private LoadingDialog loadingDialog;

	/**
	 * Looks up each control in activity_login and attaches its handler, so it must run after
	 * setContentView.
	 */
	protected void initViews() {
		ImageButton mainback = (ImageButton) findViewById(R.id.Login_Backmain);
		mainback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, NewMainActivity.class);

				// The login screen is finished before the main screen starts, so pressing back
				// there does not return to login.
				LoginActivity.this.finish();
				LoginActivity.this.onDestroy();
				startActivity(intent);
			}
		});

        TextView reg = (TextView) findViewById(R.id.Login_reg);
        reg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WapActivity.class);
                // WapActivity reads the page title, URL, description and path number from these
                // extras. The register and password pages differ only in title, link resource and
                // path value.
                Bundle bundles = new Bundle();
                bundles.putString("pagetile", "志愿者注册");
                bundles.putString("urllink", getResources().getString(R.string.reg_link));
                bundles.putString("Describe", "");
                bundles.putInt("path", 1);
                intent.putExtras(bundles);
                LoginActivity.this.finish();
                onDestroy();
                startActivity(intent);
            }
        });

        TextView forget = (TextView) findViewById(R.id.Login_forget);
        forget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WapActivity.class);
                Bundle bundles = new Bundle();
                bundles.putString("pagetile", "密码找回");
                bundles.putString("urllink", getResources().getString(R.string.forgetpass_link));
                bundles.putString("Describe", "");
                bundles.putInt("path", 4);
                intent.putExtras(bundles);
                // Unlike register, this does not finish the login screen, so it stays on the back
                // stack and leaving the password page returns here.
                startActivity(intent);
            }
        });

        TextView facelogin = (TextView) findViewById(R.id.Login_facelogin);
        facelogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                //传递参数
                Bundle bundles = new Bundle();
                // MyFaceActivity receives facetype 3 in its extras. The login screen is finished
                // first, as with the back button.
                bundles.putInt("facetype", 3);
                intent.putExtras(bundles);
                intent.setClass(LoginActivity.this, MyFaceActivity.class);
                LoginActivity.this.finish();
                LoginActivity.this.onDestroy();
                startActivity(intent);
            }
        });

        //设置登录事件
        Button login = (Button) findViewById(R.id.Login_button);
        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();  //登录
            }
        });


        //设置协议与隐私政策链接
        TextView xieyi = (TextView) findViewById(R.id.Login_xieyi);
        // LinkMovementMethod is what makes the ClickableSpans in the built text respond to taps.
        // Without it the ranges would only be coloured.
        xieyi.setText(buildAgreementText());
        xieyi.setMovementMethod(LinkMovementMethod.getInstance());



	}

	/**
	 * 登录操作
	 */
	public void login() {
        // 弹出对话框
        loadingDialog.show();
        //获得用户名和密码
        EditText edtUsername = (EditText) findViewById(R.id.Login_username);
        EditText edtPassword = (EditText) findViewById(R.id.Login_password);
        // Both fields are trimmed, so input made only of spaces counts as empty and is rejected
        // below without sending any request.
        String username = edtUsername.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();

        // Each validation failure dismisses the dialog shown above, shows the matching message and
        // moves focus to the field that still needs input.
        if (TextUtils.isEmpty(username)) {
            loadingDialog.dismiss();
            Toast.makeText(this, getResources().getString(R.string.Login_nouser), Toast.LENGTH_SHORT).show();
            edtUsername.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            loadingDialog.dismiss();
            Toast.makeText(this, getResources().getString(R.string.Login_nopass), Toast.LENGTH_SHORT).show();
            edtPassword.requestFocus();
        } else {
            //记录输入信息
            RequestParams param = new RequestParams();
            param.put("username", username);
            param.put("password", password);
            // The post is asynchronous. login returns at once, and the dialog stays up until one
            // of the callbacks below dismisses it.
            BaseAsyncHttpClient.post(true, "/webapi/user.asmx/UserLogin?", param, new TextHttpResponseHandler() {
                //重载成功与失败执行的回调方法
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    LoginInfo resultLogin = JsonUtil.parseObject(responseBody, LoginInfo.class);
                    // The result is compared as the text "false". Any other value counts as a
                    // successful login, and the server's message is shown in both cases.
                    if (resultLogin.getResult().toString().equals("false")) {
                        Toast.makeText(LoginActivity.this, resultLogin.getMessage().toString(), Toast.LENGTH_LONG).show();
                        loadingDialog.dismiss();
                    } else {
                        Toast.makeText(LoginActivity.this, resultLogin.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        //保存  帐号  密码  分类
                        SharedPreferences sp = getSharedPreferences("Userconfig", MODE_PRIVATE);
                        //实例化SharedPreferences.Editor对象
                        SharedPreferences.Editor editor = sp.edit();
                        //用putString的方法保存数据
                        editor.putString("username", resultLogin.getIdcard().toString());
                        // The id card number and dynamic password from the reply are stored under
                        // the username and password keys, not the typed values.
                        // MReviewlistActivity reads these keys back and sends them as its user and
                        // pass.
                        editor.putString("password", resultLogin.getDynamicpass().toString());
                        editor.putString("usertype", resultLogin.getUserType().toString());
                        editor.putString("ident", resultLogin.getIdent().toString());
                        // apikey, cookies and uid are written only for user type "1". For other
                        // types, any values left under these keys by an earlier login stay as they
                        // were.
                        if(resultLogin.getUserType().equals("1")){
                            editor.putString("apikey", resultLogin.getApikey().toString());
                            editor.putString("cookies", resultLogin.getCookies().toString());
                            editor.putString("uid", resultLogin.getUid().toString());
                        }
                        editor.putString("customertype", resultLogin.getCustomertype().toString());
                        //提交当前数据
                        editor.commit();
                        loadingDialog.dismiss();
                        // The editor is committed synchronously above, before either screen is
                        // started, so the next screen reads the new values. Type "1" users go to
                        // the user centre, and every other type goes to MhomeActivity.
                        if(resultLogin.getUserType().equals("1")) {
                            String clientid = PushManager.getInstance().getClientid(getApplication());
                            // When no push client id is available, the push login report is
                            // skipped but navigation to the user centre still goes ahead.
                            if (clientid!=null){
                                PushNotifier pushNotifier=new PushNotifier();
                                pushNotifier.sendPushLogin("1", resultLogin.getIdcard(), resultLogin.getDynamicpass(), clientid );
                            }
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, UsercenterActivity.class);
                            LoginActivity.this.finish();
                            LoginActivity.this.onDestroy();
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, MhomeActivity.class);
                            LoginActivity.this.finish();
                            LoginActivity.this.onDestroy();
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    // A network or HTTP failure only closes the dialog. No message is shown, and
                    // the user stays on this screen to try again.
                    loadingDialog.dismiss();
                }
            });
		}
	}

    private Window window;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 禁止截屏
        window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_login);
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));

        // The dialog must exist before initViews wires the login button, because login calls show
        // on it. Touches outside it do not cancel it, so it stays up until a code path dismisses
        // it.
        loadingDialog = new LoadingDialog(this, "登陆中....");
        loadingDialog.setCanceledOnTouchOutside(false);

        initViews();
	}

    /**
     * Builds the agreement line from R.string.login_xieyi with two blue, tappable ranges. Each
     * range opens WapActivity with its own title and link resource, and both use path 8.
     */
    private SpannableString buildAgreementText() {
        String agreement = getResources().getString(R.string.login_xieyi);
        SpannableString spanString = new SpannableString(agreement);
        ClickableSpan span=new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                //跳转用户协议网站
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WapActivity.class);
                Bundle bundles = new Bundle();
                bundles.putString("pagetile", "用户协议");
                bundles.putString("urllink", getResources().getString(R.string.agreement_user_link));
                bundles.putString("Describe", "用户协议");
                bundles.putInt("path", 8);
                intent.putExtras(bundles);
                startActivity(intent);
            }
        };

        // The offsets are end-exclusive, so the first link covers the four characters at indexes 7
        // to 10. These numbers are fixed in code and must be changed together with the wording of
        // login_xieyi. A string shorter than 16 characters makes setSpan throw.
        spanString.setSpan(span, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A separate ForegroundColorSpan over the same range paints the first link's text blue.
        ForegroundColorSpan span2=new ForegroundColorSpan(Color.BLUE);
        spanString.setSpan(span2, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        ClickableSpan span3=new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                //跳转隐私政策网站
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WapActivity.class);
                Bundle bundles = new Bundle();
                bundles.putString("pagetile", "隐私政策");
                bundles.putString("urllink", getResources().getString(R.string.privacy_user_link));
                bundles.putString("Describe", "隐私政策");
                bundles.putInt("path", 8);
                intent.putExtras(bundles);
                startActivity(intent);
            }
        };

        // The second link covers indexes 12 to 15, which leaves index 11 between the two ranges
        // outside either link.
        spanString.setSpan(span3, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span4=new ForegroundColorSpan(Color.BLUE);
        spanString.setSpan(span4, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }
}
