/*
 * Sends a face image URL to a socket server and shows the server's answer. setupViews reads the
 * image URL, facetype, project id and coordinate from the launching Intent, and the saved user
 * name and password. It builds one request line whose command word and JSON fields depend on
 * facetype, then starts a SocketClient thread with messageHandler. messageHandler retries once on
 * the spare server after a failure; on success it parses a LoginUser, shows its message and
 * reveals the buttons, and for facetype 3 a validated answer is saved to Userconfig and
 * UsercenterActivity opens. The buttons, the title back button and the back key each finish this
 * screen and open another, passing facetype, project id and coordinate along when facetype is 4.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.LoginUser;
import com.daldevel.haozi.cdvolunteer.tool.Constants;
import com.daldevel.haozi.cdvolunteer.tool.SocketClient;

public class MyFaceMessageActivity extends Activity {
    private ProgressBar progressBar;
    private TextView messageView;
    private Button knowButton, backButton;
    private Intent intent;
    /**
     * requestBody is built once in setupViews and reused unchanged when messageHandler retries on
     * the spare server.
     */
    private String imageUrl, username, password, latLng,requestBody;
    private int faceType, projectId;
    /**
     * Allows one retry on the spare server: set true in setupViews, and set false once the spare
     * request thread has started.
     */
    private Boolean spareAvailable;
    /**
     * Server_Info preferences, read here for the main server and in messageHandler for the spare
     * server.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_my_face_message);
        // 透明状态栏
        StatusBarUtils.setStatusBarColor(getWindow(), this,getResources().getColor(R.color.ActivityTopColumnname));
        setupViews();
    }

    /**
     * 绑定控件
     */
    private void setupViews() {
        // Set before any request is sent, so the first failure can still fall back to the spare
        // server.
        spareAvailable = true;
        prefs = getSharedPreferences("Server_Info", MODE_PRIVATE);
        intent = getIntent();
        imageUrl = intent.getStringExtra("img_url");
        // facetype defaults to 0 when the extra is missing, which lands in the default branches
        // below: an UserFaceData request, and UsercenterActivity from the know button.
        faceType = intent.getIntExtra("facetype", 0);
        projectId = intent.getIntExtra("Clock_ProjectId", 0);
        latLng=intent.getStringExtra("mylatlng");
        ImageButton imageButton = (ImageButton) findViewById(R.id.myface_msg_Backmain);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                intent = new Intent();
                Bundle bundle=new Bundle();
                // Only facetype 4 returns to ProjectFaceclockActivity with project id and
                // coordinate; every other type returns to MyFaceActivity carrying just facetype.
                if(faceType!=4){
                    bundle.putInt("facetype", faceType);
                    intent.putExtras(bundle);
                    intent.setClass(MyFaceMessageActivity.this, MyFaceActivity.class);
                }else {
                    bundle.putInt("facetype", faceType);
                    bundle.putInt("Clock_ProjectId",projectId);
                    bundle.putString("mylatlng",latLng);
                    intent.putExtras(bundle);
                    intent.setClass(MyFaceMessageActivity.this, ProjectFaceclockActivity.class);
                }
                finish();
                onDestroy();
                startActivity(intent);
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.myface_message_progressBar_progress);
        messageView = (TextView) findViewById(R.id.myface_message_msg);
        knowButton = (Button) findViewById(R.id.myface_message_button_know);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent();
                // facetype 3 goes to LoginActivity, 4 goes to ProjectFaceclockActivity with its
                // extras, and any other value goes to UsercenterActivity.
                switch (faceType) {
                    case 3:
                        intent.setClass(MyFaceMessageActivity.this, LoginActivity.class);
                        break;
                    case 4:
                        Bundle bundle=new Bundle();
                        bundle.putInt("facetype", faceType);
                        bundle.putInt("Clock_ProjectId",projectId);
                        bundle.putString("mylatlng",latLng);
                        intent.putExtras(bundle);
                        intent.setClass(MyFaceMessageActivity.this, ProjectFaceclockActivity.class);
                        break;
                    default:
                        intent.setClass(MyFaceMessageActivity.this, UsercenterActivity.class);
                        break;
                }
                finish();
                onDestroy();
                startActivity(intent);
            }
        });
        // Both buttons stay hidden until messageHandler gets a successful answer, so until then
        // only the progress bar and the message text show.
        knowButton.setVisibility(View.GONE);
        backButton = (Button) findViewById(R.id.myface_message_button_back);
        if (faceType == 4) {
            // For facetype 4 the back button is relabelled to ask for another photo, matching its
            // handler, which opens ProjectFaceclockActivity again.
            backButton.setText("再次拍照");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent();
                Bundle bundle=new Bundle();
                if(faceType!=4){
                    bundle.putInt("facetype", faceType);
                    intent.putExtras(bundle);
                    intent.setClass(MyFaceMessageActivity.this, MyFaceActivity.class);
                }else {
                    bundle.putInt("facetype", faceType);
                    bundle.putInt("Clock_ProjectId",projectId);
                    bundle.putString("mylatlng",latLng);
                    intent.putExtras(bundle);
                    intent.setClass(MyFaceMessageActivity.this, ProjectFaceclockActivity.class);
                }
                finish();
                onDestroy();
                startActivity(intent);
            }
        });
        backButton.setVisibility(View.GONE);
        //建立连接
        SharedPreferences sp = getApplicationContext().getSharedPreferences("Userconfig", MODE_PRIVATE);
        // Both are empty strings when no user is saved, and are then sent as "" in the request.
        username = sp.getString("username", "");
        password = sp.getString("password", "");
        // Each request is a command word, a space, then a JSON object; for example facetype 3 with
        // image URL a.jpg gives FaceLogin {"imgurl":"a.jpg"}.
        switch (faceType) {
            case 2:
                requestBody = "UpdateUserFace {\"imgurl\":" + jsonString(imageUrl) + ",\"user\":" + jsonString(username) + ",\"pass\":" + jsonString(password) + "}";
                break;
            case 3:
                requestBody = "FaceLogin {\"imgurl\":" + jsonString(imageUrl) + "}";
                break;
            case 4:
                // projectid goes out as a JSON string, so 12 becomes "12", and type is always the
                // string "1".
                requestBody = "FaceClock {\"imgurl\":" + jsonString(imageUrl) + ",\"username\":" + jsonString(username) + ",\"pass\":" + jsonString(password) + ",\"projectid\":" + jsonString(projectId) + ",\"coordinate\":" + jsonString(latLng) + ",\"type\":\"1\"}";
                break;
            default:
                requestBody = "UserFaceData {\"imgurl\":" + jsonString(imageUrl) + ",\"user\":" + jsonString(username) + ",\"pass\":" + jsonString(password) + "}";
                break;
        }

        // A server name and a non-zero port are both required; otherwise no request starts, only
        // the error text shows and the buttons stay hidden.
        final String server = prefs.getString("server", null);
        final int port = prefs.getInt("port", 0);
        if (server != null && port != 0) {
            SocketClient socketClient = new SocketClient(
                    server, port, requestBody, messageHandler);
            // The socket work runs on its own thread; its outcome reaches this screen only through
            // messageHandler.
            new Thread(socketClient).start();
        } else {
            messageView.setText("抱歉,服务参数有误,请尝试关闭应用后,重新进入系统.");
        }

    }

    /**
     * Quotes and escapes any value as a JSON string through fastjson. String.valueOf turns null
     * into the text null, so a missing extra is sent as "null" rather than JSON null, and an int
     * such as 5 becomes "5".
     */
    private static String jsonString(Object value) {
        return com.alibaba.fastjson.JSON.toJSONString(String.valueOf(value));
    }

    /**
     * 收取给予服务器返回的信息
     */
    private Handler messageHandler = new Handler() {

        // Built with the no-argument Handler constructor on the thread that creates the activity,
        // so it runs on that thread's looper and may touch views. A first failure tries the spare
        // server; a failure after that shows the maintenance text.
        public void handleMessage(Message msg) {
            if (msg.what == Constants.MSG_FAILURE) {
                if (spareAvailable) {
                    messageView.setText("主服务连接失败,正在尝试使用备用服务!");
                    String spareServer = prefs.getString("spare_server", null);
                    int sparePort = prefs.getInt("spare_port", 0);
                    // If the spare settings are missing the flag stays true, but no new request is
                    // started.
                    if (spareServer != null && sparePort != 0) {
                        SocketClient socketClient = new SocketClient(spareServer, sparePort, requestBody, messageHandler);
                        new Thread(socketClient).start();
                        // Cleared only after the spare thread starts, so a later failure shows the
                        // maintenance message instead of retrying again.
                        spareAvailable = false;
                    } else {
                        messageView.setText("抱歉,备用服务参数有误,请尝试关闭应用后,重新进入系统.");
                    }
                } else {
                    messageView.setText("亲爱的,服务维护中,过会再来吧!");
                }
            }

            if (msg.what == Constants.MSG_SUCCESS) {
                try {
                    // For every type except 3, the answer only drives the buttons: back appears
                    // when facevalidate is "0", and know always appears.
                    if (faceType != 3) {
                        LoginUser faceValidateResponse = com.alibaba.fastjson.JSON.parseObject(msg.obj.toString(), LoginUser.class);
                        messageView.setText(faceValidateResponse.getMessage());
                        progressBar.setVisibility(View.GONE);
                        if(faceValidateResponse.getFacevalidate().equals("0")){
                            backButton.setVisibility(View.VISIBLE);
                        }
                        knowButton.setVisibility(View.VISIBLE);
                    } else {
                        LoginUser loginUser = com.alibaba.fastjson.JSON.parseObject(msg.obj.toString(), LoginUser.class);
                        messageView.setText(loginUser.getMessage());
                        progressBar.setVisibility(View.GONE);
                        // A facevalidate of "1" overwrites the Userconfig username and password
                        // keys that setupViews reads with the returned id card and dynamic
                        // password, so later requests use those values.
                        if (loginUser.getFacevalidate().equals("1")) {
                            SharedPreferences sp = getSharedPreferences("Userconfig", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("username", loginUser.getIdcard().toString());
                            editor.putString("password", loginUser.getDynamicpass().toString());
                            editor.putString("usertype", loginUser.getUserType().toString());
                            editor.putString("ident", loginUser.getIdent().toString());
                            editor.putString("apikey", loginUser.getApikey().toString());
                            editor.putString("cookies", loginUser.getCookies().toString());
                            editor.putString("uid", loginUser.getUid().toString());
                            editor.commit();
                            intent = new Intent();
                            intent.setClass(MyFaceMessageActivity.this, UsercenterActivity.class);
                            finish();
                            onDestroy();
                            startActivity(intent);
                            // return skips showing the buttons, because this screen is already
                            // closing.
                            return;
                        }
                        knowButton.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or reading the answer ends here and hides the
                    // progress bar, for example a missing field that makes equals or toString
                    // throw.
                    progressBar.setVisibility(View.GONE);
                    messageView.setText("抱歉,翻译官迷路了,麻烦您稍后再来吧！");
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(
            int keyCode, KeyEvent event) {
        // Unlike the title back button, the back key sends every type except 4 to
        // UsercenterActivity rather than MyFaceActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            if(faceType!=4){
                i.setClass(MyFaceMessageActivity.this, UsercenterActivity.class);
            }else {
                Bundle bundle=new Bundle();
                bundle.putInt("facetype", faceType);
                bundle.putInt("Clock_ProjectId",projectId);
                bundle.putString("mylatlng",latLng);
                i.putExtras(bundle);
                i.setClass(MyFaceMessageActivity.this, ProjectFaceclockActivity.class);
            }
            finish();
            onDestroy();
            startActivity(i);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
