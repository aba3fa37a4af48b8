/*
 * Shows a team's details taken entirely from the caller's intent extras, with no network fetch. It
 * also offers a join button that posts the stored credentials and the team id to UserJoinTeam. The
 * server's message appears in a dialog. For "loginfail", the dialog's confirm button opens
 * LoginActivity for a result. A "closeid" extra of "1" hides the join button. onCreate wraps
 * initViews in a try/catch, so an exception while reading extras shows a toast instead of ending
 * the activity.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.MessageResponse2;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import cz.msebera.android.httpclient.Header;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;

public class TeamdetailActivity extends Activity {
    /**
     * Read from the "teamid" extra when the views are built, and sent when the join button is
     * tapped.
     */
    private String teamId;

    protected void initViews() {
        ImageButton backButton = (ImageButton) findViewById(R.id.Teamdetail_Backmain);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);

                TeamdetailActivity.this.finish();
            }
        });
        // Every text field comes from an extra of the launching intent. A missing plain extra
        // gives null, which TextView shows as empty text.
        Intent it = getIntent();
        teamId = it.getStringExtra("teamid");
        String closeid = it.getStringExtra("closeid");
        TextView textview = (TextView) findViewById(R.id.teamd_unitname);
        textview.setText(it.getStringExtra("unitname"));

        textview = (TextView) findViewById(R.id.Teamd_community);
        textview.setText(it.getStringExtra("community"));

        textview = (TextView) findViewById(R.id.Teamd_adminunit);
        textview.setText(it.getStringExtra("adminunit"));

        textview = (TextView) findViewById(R.id.Teamd_admin);
        textview.setText(it.getStringExtra("admin"));

        textview = (TextView) findViewById(R.id.Teamd_mobile);
        textview.setText(it.getStringExtra("mobile"));

        textview = (TextView) findViewById(R.id.Teamd_phone);
        textview.setText(it.getStringExtra("telphone"));

        textview = (TextView) findViewById(R.id.Teamd_email);
        textview.setText(it.getStringExtra("email"));

        textview = (TextView) findViewById(R.id.Teamd_address);
        textview.setText(it.getStringExtra("address"));

        textview = (TextView) findViewById(R.id.Teamd_qq);
        textview.setText(it.getStringExtra("msn"));

        // Two-character backslash-n sequences are turned into real line breaks, so "a\\nb"
        // displays on two lines. If this extra is missing, replace throws on null, and the rest of
        // initViews is skipped. That includes the join listener and the closeid check.
        String text = it.getStringExtra("organization").replace("\\n","\n");
        textview = (TextView) findViewById(R.id.Teamd_constitution);
        textview.setText(text);

        text = it.getStringExtra("explain").replace("\\n", "\n");
        textview = (TextView) findViewById(R.id.Teamd_other);
        textview.setText(text);

        Button regButton = (Button) findViewById(R.id.Teamd_regbutton);
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The credentials are read from the private "Userconfig" preferences and default
                // to empty strings. They are sent as "idcard" and "pass".
                SharedPreferences userSettings = getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
                String username = userSettings.getString("username", "");
                String password = userSettings.getString("password", "");
                RequestParams params = new RequestParams();
                params.put("idcard", username);
                params.put("pass", password);
                params.put("teamid", teamId);
                BaseAsyncHttpClient.post(Boolean.TRUE, "/webapi/team.asmx/UserJoinTeam?", params, new TextHttpResponseHandler() {
                    // A failed request is ignored, and no dialog appears.
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }

                    /**
                     * 当HTTP响应为成功时调用
                     * @param i
                     * @param headers
                     * @param s
                     */
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {

                        Log.v("arg2",s);
                        MessageResponse2 msg = JsonUtil.parseObject(s, MessageResponse2.class);

                        String msgstring;
                        // A "loginfail" message is replaced with a login prompt. Any other server
                        // message is shown as it is.
                        if(msg.getMessage().equals("loginfail")){
                            msgstring="抱歉，请先登陆系统！";
                        }else{
                            msgstring = msg.getMessage().toString();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(TeamdetailActivity.this);
                        builder.setMessage(msgstring);
                        builder.setTitle(getResources().getString(R.string.Dialogmessage));

                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the loginfail case opens LoginActivity, with request code
                                // 1. For any other message the button just closes the dialog.
                                if(msg.getMessage().equals("loginfail")){
                                    Intent intent=new Intent(TeamdetailActivity.this, LoginActivity.class);
                                    startActivityForResult(intent,1);

                                }
                            }
                        });

                        builder.create().show();

                    }
                });
            }
        });
        // The check runs after the join listener is set, so a closeid of "1" only hides a button
        // that is already wired. A null closeid throws here, and the catch in onCreate handles it.
        if (closeid.equals("1")){
            regButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamdetail);
        StatusBarUtils.setStatusBarColor(getWindow(), this, getResources().getColor(R.color.ActivityTopColumnname));
        // Any exception thrown while building the views is shown as the busy toast instead of
        // propagating.
        try {
            initViews();
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "抱歉,系统繁忙,请稍后重试", Toast.LENGTH_LONG).show();
        }
    }
}
