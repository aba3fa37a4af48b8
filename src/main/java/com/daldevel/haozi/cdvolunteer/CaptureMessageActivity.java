/*
 * Shows the outcome of a scanned code. On creation it reads the code, clock type and project id
 * from the launching intent and shows a loading dialog. It then either posts a certificate
 * clock-in over HTTP (type 2), or builds a command string from the code's keyword and sends it on
 * a SocketClient thread (type 1). Socket results come back to resultHandler, which retries once
 * against the spare server on failure. On success it either shows the reply text or opens
 * WapActivity for userfile and cdshop codes. The back buttons return to Capture with the clock
 * type and project id so the scan mode is kept.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.MessageResponse2;
import com.daldevel.haozi.cdvolunteer.model.CommonResult;
import com.daldevel.haozi.cdvolunteer.tool.Constants;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;
import com.daldevel.haozi.cdvolunteer.tool.LoadingDialog;
import com.daldevel.haozi.cdvolunteer.tool.SocketClient;
import com.daldevel.haozi.cdvolunteer.tool.SocketSendTask;

import cz.msebera.android.httpclient.Header;

import java.net.URLDecoder;

public class CaptureMessageActivity extends Activity {
    private Intent intent;
    private TextView messageText;
    private Button knowButton;
    private Button backButton;
    /**
     * Command built by sendScanData; kept in a field because resultHandler resends the same string
     * to the spare server after a failure.
     */
    private String requestData;
    /**
     * Scanned code; resultHandler checks its keywords again to choose how to read the reply, so it
     * must stay set while a request is running.
     */
    private String code;
    /**
     * 1 selects the socket scan path and 2 the certificate clock-in; any other value only shows a
     * wrong-mode message.
     */
    private int clockType;
    private int projectId;

    private SharedPreferences serverPrefs;
    /**
     * True until the spare server has been tried once; resultHandler clears it so a second failure
     * ends in an error message instead of another retry.
     */
    private Boolean canUseSpare;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the bars are made translucent before the layout is set, and
        // StatusBarUtils then tints the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_capture_message);
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        initViews();
    }

    private void initViews() {
        canUseSpare = true;
        serverPrefs = getApplication().getSharedPreferences("Server_Info", MODE_PRIVATE);
        loadingDialog = new LoadingDialog(this, "请稍后....");
        loadingDialog.setCanceledOnTouchOutside(false);
        // Shown before any request starts; the request paths below dismiss it when they show a
        // result or an error.
        loadingDialog.show();
        intent = this.getIntent();
        code = intent.getStringExtra("code");//扫一扫得到的条码;
        String mylatLng = intent.getStringExtra("mylatLng");
        // Missing extras default to scan mode 1 and project id 0.
        clockType = intent.getIntExtra("Clocktype", 1);
        projectId = intent.getIntExtra("Clock_ProjectId", 0);
        //离开扫一扫
        ImageButton Backmain = (ImageButton) this.findViewById(R.id.capturemsg_Backmain);
        Backmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the extras with the current clock type and project id so Capture
                // reopens in the same mode.
                intent = new Intent();
                Bundle pagebundle = new Bundle();
                pagebundle.putInt("Clocktype", clockType);
                pagebundle.putInt("Clock_ProjectId", projectId);
                intent.putExtras(pagebundle);
                intent.setClass(CaptureMessageActivity.this, Capture.class);
                //释放主页资源
                CaptureMessageActivity.this.finish();
                CaptureMessageActivity.this.onDestroy();
                CaptureMessageActivity.this.startActivity(intent);
            }
        });
        messageText = (TextView) findViewById(R.id.capturemsg);
        knowButton = (Button) findViewById(R.id.capturemsg_button_know);
        knowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(CaptureMessageActivity.this, NewMainActivity.class);
                //释放主页资源
                CaptureMessageActivity.this.finish();
                CaptureMessageActivity.this.onDestroy();
                CaptureMessageActivity.this.startActivity(intent);
            }
        });
        backButton = (Button) findViewById(R.id.capturemsg_button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                Bundle pagebundle = new Bundle();
                pagebundle.putInt("Clocktype", clockType);
                pagebundle.putInt("Clock_ProjectId", projectId);
                intent.putExtras(pagebundle);
                intent.setClass(CaptureMessageActivity.this, Capture.class);
                // 释放主页Activity资源
                CaptureMessageActivity.this.finish();
                CaptureMessageActivity.this.onDestroy();
                CaptureMessageActivity.this.startActivity(intent);

            }
        });
        //获取用户信息
        SharedPreferences user = getApplicationContext().getSharedPreferences(
                "Userconfig", MODE_PRIVATE);
        String userID = user.getString("username", "");
        String userpassword = user.getString("password", "");
        // Position is "1" without a location and "3" when mylatLng was passed; Coordinate stays
        // null without a location.
        String Position = "1";
        String Coordinate = mylatLng;
        if (mylatLng != null) {
            Position = "3";
        }
        //区别扫码类型
        switch (clockType) {
            case 1://扫一扫
                sendScanData(code, userID, userpassword, Coordinate, Position);
                break;
            case 2://证件打卡
                // The project id is sent as a string, the scanned code as Qrcode, and the
                // coordinate as position.
                submitCertClock(String.valueOf(projectId), code, userID, userpassword, Coordinate);
                break;
            default:
                messageText.setText("抱歉,扫一扫模式有误,请重新选择\"扫一扫\"或\"志愿者证打卡\"模式!");
                break;
        }

    }

    //提交证件打卡数据
    public void submitCertClock(String project_id, String qrcode, String username, String password, String position) {
        RequestParams params = new RequestParams();
        params.add("projectid", project_id);
        params.add("Qrcode", qrcode);
        params.add("username", username);
        params.add("pass", password);
        params.add("position", position);
        String url = "/webapi/manage.asmx/CertClock?";
        BaseAsyncHttpClient.post(Boolean.TRUE, url, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        loadingDialog.dismiss();
                        messageText.setText("网络忙,请稍后重试!");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        MessageResponse2 res;
                        try {
                            // Any exception from parsing the body or reading its message falls to
                            // the catch branch, which shows a fixed error text.
                            res = JSON.parseObject(responseBody, MessageResponse2.class);
                            messageText.setText(res.getMessage());
                        } catch (Exception ex) {
                            messageText.setText("抱歉,打卡结果有误,请稍后重试！");
                        }
                        loadingDialog.dismiss();
                    }
                }
        );
    }

    //提交扫一扫数据
    public void sendScanData(String code, String userID, String pass, String Coordinate, String Position) {
        // Picks the command by the first keyword found in the lowercased code, tested in the order
        // vjt, cdzyz, longproject, userfile, cdshop, cdposition. Example: "AB-VJT-7" contains
        // "vjt", giving VjoinTeam {"Qrcode":"AB-VJT-7","Idcard":...,"Pass":...}. A code holding
        // both "vjt" and "cdzyz" becomes VjoinTeam because of this order.
        boolean isValid = true;
        if (code.toLowerCase().contains("vjt")) {
            requestData = "VjoinTeam {\"Qrcode\":" + jsonString(code) + ",\"Idcard\":" + jsonString(userID) + ",\"Pass\":" + jsonString(pass) + "}";
        } else if (code.toLowerCase().contains("cdzyz")) {
            // Timing and long-project commands also carry the coordinate and position type; a null
            // coordinate is sent as the string "null".
            requestData = "MobileProjectTiming {\"Qrcode\":" + jsonString(code) + ",\"Idcard\":" + jsonString(userID) + ",\"Pass\":"
                    + jsonString(pass) + ",\"Coordinate\":" + jsonString(Coordinate) + ",\"Type\":" + jsonString(Position) + "}";
        } else if (code.toLowerCase().contains("longproject")) {
            requestData = "LongProject {\"Qrcode\":" + jsonString(code) + ",\"Idcard\":" + jsonString(userID) + ",\"Pass\":"
                    + jsonString(pass) + ",\"Coordinate\":" + jsonString(Coordinate) + ",\"Type\":" + jsonString(Position) + "}";
        } else if (code.toLowerCase().contains("userfile")) {
            // UserFile sends the raw code after the command name, not wrapped in a JSON object.
            requestData = "UserFile " + code;
        } else if (code.toLowerCase().contains("cdshop")) {
            requestData = "Consume {\"Qrcode\":" + jsonString(code) + ",\"Idcard\":" + jsonString(userID) + ",\"Pass\":" + jsonString(pass) + "}";
        }else if(code.toLowerCase().contains("cdposition")){
            requestData = "Position {\"Qrcode\":" + jsonString(code) + ",\"Idcard\":" + jsonString(userID) + ",\"Pass\":" + jsonString(pass) + ",\"Coordinate\":" + jsonString(Coordinate) + "}";
        } else {
            isValid = false;
        }
        // A code with no known keyword is only displayed, and no connection is made.
        if (!isValid) {
            messageText.setText("二维码扫描结果：" + this.code);
            loadingDialog.dismiss();
            return;
        }
        // Server and port come from the Server_Info preferences; a missing entry reads as null or
        // 0 and stops before connecting.
        String server = serverPrefs.getString("server", null);
        int port = serverPrefs.getInt("port", 0);
        if (server == null || port == 0) {
            messageText.setText("抱歉,服务参数有误,请尝试关闭应用后,重新进入系统.");
            loadingDialog.dismiss();
            return;
        }
        //启动连接
        SocketClient client = new SocketClient(server, port, requestData, resultHandler);
        // SocketClient runs on its own thread and reports back through resultHandler. That Handler
        // belongs to the UI thread, so its view updates are allowed.
        new Thread(client).start();
    }

    /**
     * String.valueOf turns null into "null", and fastjson then writes a quoted, escaped JSON
     * string: a"b becomes "a\"b", and null becomes "null" in quotes.
     */
    private static String jsonString(String value) {
        return JSON.toJSONString(String.valueOf(value));
    }

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failure triggers one retry on spare_server and spare_port with the same
            // requestData. canUseSpare is cleared after that thread starts, so the next failure
            // shows the final network error.
            if (msg.what == Constants.MSG_FAILURE) {
                if (canUseSpare) {
                    messageText.setText("主服务连接失败,正在尝试使用备用服务!");
                    String server = serverPrefs.getString("spare_server", null);
                    int port = serverPrefs.getInt("spare_port", 0);
                    if (server == null || port == 0) {
                        messageText.setText("抱歉,备用服务参数有误,请尝试关闭应用后,重新进入系统.");
                        loadingDialog.dismiss();
                        return;
                    }
                    SocketClient client = new SocketClient(server, port, requestData, resultHandler);
                    new Thread(client).start();
                    canUseSpare = false;
                } else {
                    loadingDialog.dismiss();
                    messageText.setText("亲爱的,网络连接失败,过会再试试吧!");
                }
            }
            if (msg.what == Constants.MSG_SUCCESS) {
                loadingDialog.dismiss();
                //处理接收的数据;
                backButton.setVisibility(View.VISIBLE);
                knowButton.setVisibility(View.VISIBLE);
                //处理UserFile返回数据;
                if (code.toLowerCase().contains("userfile")) {
                    CommonResult result = JsonUtil.parseObject(msg.obj.toString(), CommonResult.class);
                    if (result.getRequest().equals("false")) {
                        messageText.setText(result.getMessage());
                    } else {
                        intent = new Intent();
                        intent.setClass(CaptureMessageActivity.this, WapActivity.class);
                        Bundle pagebundle = new Bundle();
                        pagebundle.putString("pagetile", "志愿服务履历验证");
                        pagebundle.putString("urllink", URLDecoder.decode(result.getData()));
                        pagebundle.putString("Describe", "");
                        pagebundle.putInt("path", 4);
                        intent.putExtras(pagebundle);
                        CaptureMessageActivity.this.startActivity(intent);
                    }
                    //处理成都志愿者扫一扫数据;
                }
                else if (code.toLowerCase().contains("cdshop")) {
                    CommonResult result = JsonUtil.parseObject(msg.obj.toString(), CommonResult.class);
                    if (result.getRequest().equals("false")) {
                        messageText.setText(result.getMessage());
                    } else {
                        //跳转扫完码之后的界面
                        intent = new Intent();
                        intent.setClass(CaptureMessageActivity.this, WapActivity.class);
                        Bundle pagebundle = new Bundle();
                        pagebundle.putString("pagetile", "成都志愿者积分支付");
                        pagebundle.putString("urllink", URLDecoder.decode(result.getData()));
                        pagebundle.putString("Describe", "");
                        pagebundle.putInt("path", 4);
                        intent.putExtras(pagebundle);
                        CaptureMessageActivity.this.startActivity(intent);
                    }
                } else {
                    messageText.setText(msg.obj.toString());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels asyncTask only when it is set and not yet finished, then runs the normal
        // teardown.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    SocketSendTask asyncTask;
}
