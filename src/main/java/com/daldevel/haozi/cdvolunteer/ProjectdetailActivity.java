/*
 * Shows the details of one volunteer project and lets a user sign up for it. loadProject reads the
 * project id, close flag and push flag from the Intent, wires the back and sign-up buttons, then
 * asks the server for the project details. When the detail reply succeeds it fills the text views
 * and only then wires the more-registrants link, the share link and the map link. The push flag
 * decides whether leaving returns a result to the caller or opens NewMainActivity instead.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.model.ProjectDetail;
import com.daldevel.haozi.cdvolunteer.model.MessageResponse2;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import cz.msebera.android.httpclient.Header;

public class ProjectdetailActivity extends Activity {
    /**
     * Taken from the "projectid", "closeid" and "ispush" extras; isPush is only tested for null,
     * so any value switches to the NewMainActivity exit.
     */
    private String  projectId,closeId,isPush;
    /**
     * Gets its click listener only after the detail request succeeds, so taps before that do
     * nothing.
     */
    private TextView shareView;
    protected void loadProject()
    {

        Intent mIntent = getIntent();
        projectId = mIntent.getStringExtra("projectid");
        closeId= mIntent.getStringExtra("closeid");
        isPush = mIntent.getStringExtra("ispush");
        // Without a project id the page sets RESULT_OK and finishes.
        if (TextUtils.isEmpty(projectId))
        {
            Intent intentBack = new Intent();
            setResult(RESULT_OK, intentBack);
            finish();
        }
        //绑定
        shareView = (TextView)findViewById(R.id.Projectdetail_share);
        //返回主界面引用
        ImageButton btn_back = (ImageButton) findViewById(R.id.Projectdetail_Backmain);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentBack = new Intent();
                // Same choice as onKeyDown: return to the caller, or, when "ispush" was given,
                // finish and open NewMainActivity.
                if(isPush==null) {
                    setResult(RESULT_OK, intentBack);
                    finish();
                }
                else
                {
                    //开启页面跳转
                    Intent intent=new Intent(ProjectdetailActivity.this,NewMainActivity.class);
                    finish();
                    startActivity(intent);
                }

            }
        });

        //报名
         Button regButton = (Button)findViewById(R.id.Projectd_regbutton);
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                //获取存储文件内的用户名
                SharedPreferences readUser = getSharedPreferences("Userconfig", Activity.MODE_PRIVATE);
                // Stored credentials, empty strings when none are saved; the server then answers
                // "loginfail".
                String username = readUser.getString("username", "");
                String password = readUser.getString("password", "");

                RequestParams params= new RequestParams();
                // The saved username is sent as "idcard" and the password as "pass".
                params.put("idcard",username);
                params.put("pass",password);
                params.put("projectId",projectId);

                // Sign-up request; a network failure only shows a busy toast.
                BaseAsyncHttpClient.get(true, "/webapi/project.asmx/JoinRecruitPublicity?", params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

                        Toast.makeText(ProjectdetailActivity.this,"网络繁忙,请稍后重试!",Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                       try {

                           // Any parse failure or null message lands in the catch below and shows
                           // a server-busy toast.
                           final MessageResponse2 msg = JsonUtil.parseObject(response,MessageResponse2.class);

                           String message="";

                           // The "loginfail" code is shown as a login prompt; any other server
                           // message is shown as it is.
                           if(msg.getMessage().equals("loginfail"))
                               message="抱歉，请先登陆系统！";
                           else  message=msg.getMessage();

                           AlertDialog.Builder builder = new AlertDialog.Builder(ProjectdetailActivity.this);
                           builder.setMessage(message);
                           builder.setTitle(getResources().getString(R.string.Dialogmessage));
                           builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                 // Only after a login failure does confirming the dialog open
                                 // LoginActivity, with request code 1.
                                 if(msg.getMessage().equals("loginfail")) {
                                     //开启页面跳转
                                     Intent mintent = new Intent(ProjectdetailActivity.this, LoginActivity.class);
                                     startActivityForResult(mintent, 1);
                                 }

                               }
                           });

                           builder.create().show();

                       }
                       catch (Exception e)
                       {

                            Toast.makeText(ProjectdetailActivity.this,"服务器繁忙,请稍后重试!",Toast.LENGTH_LONG).show();

                       }

                    }
                });



            }
        });

        // Closed projects, marked by closeid "1", hide the sign-up button.
        if(closeId.equals("1"))
        {
            regButton.setVisibility(View.GONE);
        }

        //请求项目信息

        RequestParams params= new RequestParams();
        params.put("ProjectId",projectId);

        // Detail request; a failure is ignored and leaves the page unfilled.
        BaseAsyncHttpClient.get(true, "/webapi/project.asmx/GetRecruitDetail?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                try{
                    // An empty or "{}" reply leaves the views as they are and wires none of the
                    // links below.
                    if(response.equals("{}")||TextUtils.isEmpty(response))
                        return;
                    ProjectDetail mproject = JsonUtil.parseObject(response,ProjectDetail.class) ;

                    TextView tProjectname = (TextView)findViewById(R.id.Projectd_projectname);
                    TextView tAdminunitname = (TextView)findViewById(R.id.Projectd_unit);
                    TextView tContactperson = (TextView)findViewById(R.id.Projectd_contacter);
                    TextView tTelphone = (TextView)findViewById(R.id.Projectd_phone);
                    TextView tAddress = (TextView)findViewById(R.id.Projectd_address);
                    TextView tWhenlong = (TextView)findViewById(R.id.Projectd_whenlong);
                    TextView tTcontent = (TextView)findViewById(R.id.Projectd_tcontent);
                    TextView tNum = (TextView)findViewById(R.id.Projectd_num);
                    TextView tNownum = (TextView)findViewById(R.id.Projectd_nownum);
                    TextView tEndtime = (TextView)findViewById(R.id.Projectd_endtime);
                    TextView tRequirement = (TextView)findViewById(R.id.Projectd_requirement);
                    TextView tBegintime = (TextView)findViewById(R.id.Projectd_begintime);


                    //分享内容
                    final String projectName=mproject.getProjectname();

                    tProjectname.setText(mproject.getProjectname());
                    tAdminunitname.setText(mproject.getAdminunitname());
                    tContactperson.setText(mproject.getContactperson());
                    tTelphone.setText(mproject.getTelphone());
                    tAddress.setText(mproject.getAddress());
                    // Duration gets an hours suffix and the two head counts below a person suffix,
                    // e.g. 3 becomes "3小时" and 20 becomes "20人".
                    tWhenlong.setText(mproject.getWhenlong()+"小时");
                    // The server sends line breaks as the two characters backslash and n; they are
                    // turned into real newlines here and in the requirement text.
                    String intro=mproject.getTcontent().replace("\\n", "\n");
                    tTcontent.setText(intro);
                    tNum.setText(mproject.getNum()+"人");
                    tNownum.setText(mproject.getNownum()+"人");
                    tEndtime.setText(mproject.getEndtime());
                    String req=mproject.getRequirement().replace("\\n", "\n");
                    tRequirement.setText(req);
                    tBegintime.setText(mproject.getBegintime());



                    // Opens ProjectregActivity with the project id, request code 1.
                    TextView regmore=(TextView)findViewById(R.id.Projectd_regmore);
                    regmore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            Intent Projectintent=new Intent(ProjectdetailActivity.this,ProjectregActivity.class);
                            Bundle Projectbundle=new Bundle();
                            Projectbundle.putString("projectid",projectId);
                            Projectintent.putExtras(Projectbundle);
                            startActivityForResult(Projectintent,1);

                        }
                    });

                    //分享
                    shareView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The share title and text are both the project name; the page links
                            // are built by appending the project id and "info.html".
                            OnekeyShare oks = new OnekeyShare();
                            // title标题，微信、QQ和QQ空间等平台使用
                            oks.setTitle(projectName);
                            // titleUrl QQ和QQ空间跳转链接
                            oks.setTitleUrl("http://wap.portal.example/wXin/activite/"+projectId+"info.html");
                            // text是分享文本，所有平台都需要这个字段
                            oks.setText(projectName);
                            // url在微信、微博，Facebook等平台中使用
                            oks.setUrl("http://wap.portal.example/wXin/activite/"+projectId+"info.html");
                            //站点
                            oks.setSite("示例服务网");
                            oks.setSiteUrl("http://www.portal.example");
                            //自定义logo
                              oks.setImageUrl("http://open.portal.example/images/ic_launcher.png");
                            // 启动分享GUI
                            oks.show(ProjectdetailActivity.this);

                        }
                    });


                    //地图定位
                    TextView view_map=(TextView)findViewById(R.id.Projectd_mapaddres);
                    // The map link works only when the coordinate string is not blank; otherwise
                    // the link shows a no-map-info text.
                    if(mproject.getLatitudeAndLongitude().length()>0&&!mproject.getLatitudeAndLongitude().trim().equals("")) {

                        final String latitudeAndLongitude = mproject.getLatitudeAndLongitude();

                        view_map.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                    Intent mapintent = new Intent(ProjectdetailActivity.this, ProjectdetailmapActivity.class);
                                    Bundle mapbundle = new Bundle();
                                    // The coordinate string is passed unchanged under key "ll",
                                    // which ProjectdetailmapActivity reads.
                                    mapbundle.putString("ll", latitudeAndLongitude);
                                    mapintent.putExtras(mapbundle);
                                    startActivityForResult(mapintent, 1);


                            }
                        });

                    }
                    else
                    {
                        view_map.setText("暂无地图信息");

                    }
                }
                catch (Exception e)
                {
                    // Any exception while filling views, such as a missing field in the reply,
                    // shows this toast.
                    Toast.makeText(ProjectdetailActivity.this,"抱歉,项目信息读取失败,请稍后再试！",Toast.LENGTH_LONG).show();

                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectdetail);
        StatusBarUtils.setStatusBarColor(getWindow(),this,getResources().getColor(R.color.ActivityTopColumnname));
        loadProject();//请求项目
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key uses the same exit rule as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击了回退

            Intent intentBack = new Intent();

            if(isPush==null) {

                setResult(RESULT_OK, intentBack);
                finish();
            }
            else
                 {
                //开启页面跳转
                Intent intent=new Intent(ProjectdetailActivity.this,NewMainActivity.class);
                finish();
                startActivity(intent);
                }
            // Returns false after handling back itself, so the default back handling is not run
            // from this method.
            return false;
        } else {

            return super.onKeyDown(keyCode, event);

        }
    }
}
