/*
 * Collects a team volunteer registration form, checks some fields against the server as the user
 * leaves them, and posts the whole form to the RegTeam endpoint. onCreate inflates the layout and
 * calls bindViews, which wires the back and register buttons and then calls setupListeners.
 * setupListeners adds focus-loss checks for the username, team name and admin unit, loads admin
 * unit suggestions as the text changes, and chains the area, street and community spinners. Those
 * listeners write the valid flags and the selected* fields, which attemptRegister reads when the
 * register button is pressed. The server's reply is shown in a dialog whose button returns to
 * NewMainActivity.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.MessageResponse2;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

import cz.msebera.android.httpclient.Header;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.util.PhoneUtils;
import com.daldevel.haozi.cdvolunteer.tool.DialogHelper;

/*
*
************************ 成都市志愿平台 团队志愿者注册 **************************
*
*   所需要的接口：
*
*   /webapi/team.asmx/IsTeamNameAndusernameUse?
*   /webapi/team.asmx/AdminuntiIStrue?
*   /webapi/team.asmx/RegTeam?
*
************************************************************************
* */

public class TeamregActivity extends Activity {
    /**
     * Trimmed username, captured at the start of each attemptRegister call and posted as the
     * "username" parameter.
     */
    private String username;
    private EditText usernameEdit;
    /**
     * Starts false, so registration is refused until a username check has answered with something
     * other than "false".
     */
    private Boolean usernameValid = false;
    /**
     * Trimmed team name, captured in attemptRegister and posted as "unitname".
     */
    private String teamName;
    private EditText teamNameEdit;
    private Boolean teamNameValid = false;
    /**
     * Set only by the admin unit focus check. It starts false, so the admin unit field must lose
     * focus and pass the check at least once before registering.
     */
    private Boolean adminUnitValid = false;
    /**
     * Created by the RegTeam handler's onStart and cancelled by its onSuccess or onFailure. It is
     * null until the first registration request starts.
     */
    private ProgressDialog progressDialog;

    /**
     * The area choice drives the street list, and the street choice drives the community list.
     * FormOptionLoader fills each list.
     */
    private Spinner areaSpinner;
    private Spinner streetSpinner;
    private Spinner communitySpinner;
    private AutoCompleteTextView adminUnitView;


    /**
     * Last selected spinner texts, set only by the item-selected listeners and posted as area,
     * street and community. They stay null if no selection event has fired.
     */
    private String selectedArea;
    private String selectedStreet;
    private String selectedCommunity;

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast, usually
     * focusing the field at fault. The order is: username present, username check passed, both
     * passwords 6 to 12 characters, passwords equal, team name present and checked, admin unit
     * checked, mobile number, contact name, agreement ticked. Only when every check passes does it
     * post the form.
     */
    private void attemptRegister() {

        // Store values at the time of the registration attempt.
        username = usernameEdit.getText().toString().trim();

        // The text is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, getResources().getString(R.string.Teamreg_username_note), Toast.LENGTH_SHORT).show();
            usernameEdit.requestFocus();
            return;
        }
        // usernameValid follows the server's latest username check: true for any answer other than
        // "false", false for "false".
        if (usernameValid==false) {
            // Reached when the latest username check answered "false", or when no check has
            // answered yet.
            Toast.makeText(this, getResources().getString(R.string.Teamreg_usernameValid_note), Toast.LENGTH_SHORT).show();
            usernameEdit.requestFocus();
            return;
        }

        // The length test below uses the raw field text, while this trimmed copy is the one
        // compared and posted.
        EditText et_password = (EditText) findViewById(R.id.Teamreg_password);
        String password = et_password.getText().toString().trim();

        EditText et_repassword = (EditText) findViewById(R.id.Teamreg_repassword);
        String repassword = et_repassword.getText().toString().trim();

        // 判断密码是否正确
        if (TextUtils.isEmpty(et_password.getText())
                || et_password.getText().length() > 12
                || et_password.getText().length() < 6) {
            // Reached when the password is empty or its untrimmed length is outside 6 to 12. For
            // example, "abc12" (5 characters) and a 13-character entry both land here.
            Toast.makeText(this, getResources().getString(R.string.Reg_password_note), Toast.LENGTH_SHORT).show();

            et_password.requestFocus();
            return;
        }

        // 判断重复密码是否正确
        if (TextUtils.isEmpty(et_repassword.getText())
                || et_repassword.getText().length() > 12
                || et_repassword.getText().length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.Reg_repassword_note), Toast.LENGTH_SHORT).show();

            et_repassword.requestFocus();
            return;
        }

        // 判断两次密码是否相同
        if(!password.equals(repassword)) {
            // Unlike the other checks, this one moves focus to neither password field.
            Toast.makeText(this, getResources().getString(R.string.Reg_pass_note), Toast.LENGTH_SHORT).show();
            return;
        }

        // The team name focus check sends the raw text, while the name posted at registration is
        // trimmed.
        teamName = teamNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(teamName)) {
            Toast.makeText(this, getResources().getString(R.string.Teamreg_teamname_note), Toast.LENGTH_SHORT).show();
            teamNameEdit.requestFocus();
            return;
        }
        // teamNameValid follows the same rule as usernameValid, from the team name check.
        if (teamNameValid==false) {
            Toast.makeText(this, getResources().getString(R.string.Teamreg_teamnameValid_note), Toast.LENGTH_SHORT).show();
            teamNameEdit.requestFocus();
            return;
        }
        // Refused until an admin unit check has answered with something other than "false".
        if (adminUnitValid==false) {
            Toast.makeText(this, getResources().getString(R.string.Teamreg_adminunitValid_note), Toast.LENGTH_SHORT).show();
            teamNameEdit.requestFocus();
            return;
        }

        // The mobile number test gets the untrimmed field text, and the trimmed copy is what gets
        // posted.
        EditText et_telphone = (EditText) findViewById(R.id.Teamreg_telphone);
        String telphone = et_telphone.getText().toString().trim();

        // 判断手机号码是否正确
        if (TextUtils.isEmpty(et_telphone.getText())
                || !PhoneUtils.isMobileNumber(et_telphone.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.Teamreg_telphone_note), Toast.LENGTH_SHORT).show();

            et_telphone.requestFocus();
            return;
        }

        EditText et_admin = (EditText) findViewById(R.id.Teamreg_admin);
        String admin = et_admin.getText().toString().trim();

        // 判断联系人是否输入
        if (TextUtils.isEmpty(admin)) {
            Toast.makeText(this, getResources().getString(R.string.Teamreg_admin_note), Toast.LENGTH_SHORT).show();

            et_admin.requestFocus();
            return;
        }

        // The agreement checkbox is the last gate before the request is built.
        CheckBox agreeBox = (CheckBox) findViewById(R.id.Teamreg_agreexieyi);

        if (!agreeBox.isChecked()) {
            Toast.makeText(this, getResources().getString(R.string.Reg_regagree_note), Toast.LENGTH_SHORT).show();
            return;
        }


        // 注册
        RequestParams pv = new RequestParams();
        // Team name goes out as "unitname". The admin unit is read straight from the view at
        // submit time, because adminUnitValid only records the result of the last check.
        pv.add("username", username);
        pv.add("password", password);
        pv.add("unitname", teamName);
        pv.add("area",selectedArea);
        pv.add("street", selectedStreet);
        pv.add("community", selectedCommunity);
        pv.add("adminunit", adminUnitView.getText().toString().trim());
        pv.add("admin", admin);
        pv.add("telphone", telphone);

        // The progress dialog is opened in onStart and closed in onSuccess or onFailure.
        BaseAsyncHttpClient.post(true, "/webapi/team.asmx/RegTeam?", pv, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Closes the dialog opened in onStart before reporting the network failure.
                // Nothing is retried.
                progressDialog.cancel();
                Toast.makeText(TeamregActivity.this, "网络繁忙,注册失败,请稍后重试!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                progressDialog = ProgressDialog.show(TeamregActivity.this, getResources().getString(R.string.Dialogmessage), getResources().getString(R.string.Dialogloading), false, true);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                progressDialog.cancel();
                // The reply is parsed into MessageResponse2, and its message becomes the dialog
                // text whatever the outcome. The dialog button navigates to the main screen in
                // every case.
                MessageResponse2 response = JSON.parseObject(s,MessageResponse2.class);

                Activity activity = TeamregActivity.this;
                DialogHelper.createDialog(activity,R.drawable.ic_launcher, activity.getResources().getString(R.string.Dialogmessage),response.getMessage(), "确 定 ",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 点击“确定”按钮返回主界面
                        Intent it = new Intent();
                        // The confirm button finishes this activity and starts NewMainActivity, so
                        // the form is not left on the back stack.
                        it.setClass(TeamregActivity.this, NewMainActivity.class);
                        TeamregActivity.this.finish();
                        TeamregActivity.this.onDestroy();
                        TeamregActivity.this.startActivity(it);
                        }
                }).show();
            }


        });

    }

    /**
     * Must run after bindViews has set the view fields, since every listener here reads them. The
     * three server checks fire only on focus loss. Each one sends the field text and sets its flag
     * from the reply message.
     */
    private void setupListeners(){

        // 校验所属单位是否有效
        adminUnitView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs only when focus leaves the field. An edit made after the last
                // focus loss is not rechecked before submitting, so the flag keeps the older
                // result.
                if (!hasFocus) {
                    RequestParams pv = new RequestParams();
                    // Only the trimmed admin unit text is sent, under the "name" parameter.
                    pv.add("name",adminUnitView.getText().toString().trim());
                    BaseAsyncHttpClient.get(true, "/webapi/team.asmx/AdminuntiIStrue?", pv, new TextHttpResponseHandler() {
                        // A network failure leaves adminUnitValid unchanged, so the previous
                        // result (or the initial false) still applies.
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            MessageResponse2 response = JSON.parseObject(s, MessageResponse2.class);
                            String response_str = response.getMessage().toString();
                            // Only the exact message "false" marks the unit invalid. Any other
                            // text, including an empty message, sets the flag true.
                            if(response_str.equals("false")) {
                                Activity activity=TeamregActivity.this;
                                Toast.makeText(activity, activity.getResources().getString(R.string.Teamreg_adminunitValid_note), Toast.LENGTH_SHORT).show();
                                adminUnitValid = false;
                            }
                            else
                                adminUnitValid = true;

                        }


                    });


                }
            }
        });
        //监测团队名称是否重复
        teamNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                if(!hasFocus){
                    RequestParams pv = new RequestParams();
                    // Type "1" asks the shared endpoint about team names. The username check below
                    // uses type "0" on the same URL.
                    pv.add("type", "1");
                    pv.add("name", teamNameEdit.getText().toString());
                    BaseAsyncHttpClient.get(true, "/webapi/team.asmx/IsTeamNameAndusernameUse?", pv, new TextHttpResponseHandler() {
                        // A failed request leaves teamNameValid as it was.
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            MessageResponse2 response = JSON.parseObject(s,MessageResponse2.class);
                            String response_str = response.getMessage().toString();
                            // As with the admin unit, only the exact reply "false" marks the name
                            // as taken. Anything else marks it usable.
                            if(response_str.equals("false")) {
                                Activity activity=TeamregActivity.this;
                                Toast.makeText(activity, activity.getResources().getString(R.string.Teamreg_teamnameValid_note), Toast.LENGTH_SHORT).show();
                                teamNameValid = false;
                            }
                            else
                                teamNameValid = true;

                        }
                    });
                }
            }
        });

        //监测用户名是否重复
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                if(!hasFocus){
                    RequestParams pv = new RequestParams();
                    // Type "0" selects the username check on the endpoint shared with team names.
                    // The raw, untrimmed text is sent.
                    pv.add("type", "0");
                    pv.add("name", usernameEdit.getText().toString());
                    BaseAsyncHttpClient.get(true, "/webapi/team.asmx/IsTeamNameAndusernameUse?", pv, new TextHttpResponseHandler() {
                        // A failed request leaves usernameValid as it was.
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            MessageResponse2 response = JSON.parseObject(s,MessageResponse2.class);
                            String response_str = response.getMessage().toString();
                            if(response_str.equals("false")) {
                                Activity activity=TeamregActivity.this;
                                Toast.makeText(activity, activity.getResources().getString(R.string.Teamreg_usernameValid_note), Toast.LENGTH_SHORT).show();
                                usernameValid = false;
                            }
                            else
                                usernameValid = true;

                        }
                    });
                }
            }
        });


        // 在所属单位输入时 查询 并填充候选项
        adminUnitView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change starts a lookup with the full current text, and the suggestions
                // are delivered into adminUnitView itself. Picking a suggestion replaces the text,
                // which fires this listener again.
                FormOptionLoader.loadAdminUnits(TeamregActivity.this, adminUnitView.getText().toString(), adminUnitView);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });


        adminUnitView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Closes the suggestion list once an item is picked. AutoCompleteTextView has
                // already put the chosen text in the field.
                adminUnitView.dismissDropDown();

            }
        });

        // 初始化 所在地区Spinner
        areaSpinner = (Spinner) findViewById(R.id.Teamreg_areaselect);
        // Filling this spinner lets Android fire an initial selection event, which starts the
        // street load below without any user action.
        FormOptionLoader.loadAreas(getBaseContext(), false,areaSpinner);

        // 侦听所在地区Spinner
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Stored for the registration post. The same selected text is sent as the "area"
                // filter for the street list.
                selectedArea = areaSpinner.getSelectedItem().toString();
                // 绑定街道下拉菜单
                RequestParams pv = new RequestParams();
                pv.add("area", areaSpinner.getSelectedItem().toString());
                // Streets are requested for the chosen area. The street listener is attached again
                // on each area selection, replacing the previous one.
                FormOptionLoader.loadStreets(getBaseContext(), streetSpinner, pv);




                // 侦听街道下拉菜单
                streetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Recorded for the post. The community list is then requested using both
                        // the area and street still shown in their spinners.
                        selectedStreet = streetSpinner.getSelectedItem().toString();
                        // 绑定社区下拉菜单
                        RequestParams pv = new RequestParams();
                        pv.add("area", areaSpinner.getSelectedItem().toString());
                        pv.add("street", streetSpinner.getSelectedItem().toString());
                        // The community listener is reattached each time a street is selected,
                        // just as the street listener is for each area.
                        FormOptionLoader.loadCommunities(getBaseContext(), communitySpinner, pv);

                        // 侦听社区下拉菜单
                        communitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // The last choice in the chain. It only records the text and loads
                                // nothing further.
                                selectedCommunity = communitySpinner.getSelectedItem().toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * On KitKat and later, the status and navigation bars are made translucent before the layout
     * is set. StatusBarUtils then receives the ActivityTopColumnname colour for the status bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_teamreg);
        StatusBarUtils.setStatusBarColor(getWindow(), this, this.getResources().getColor(R.color.ActivityTopColumnname));
        // Must follow setContentView, because findViewById only finds views once the layout has
        // been inflated.
        bindViews();


    }
    /**
     * Looks up the form views into fields, wires the two buttons, then calls setupListeners last
     * so that every field it reads is already set.
     */
    protected void bindViews(){

        teamNameEdit = ((EditText)findViewById(R.id.Teamreg_teamname));
        usernameEdit = ((EditText)findViewById(R.id.Teamreg_username));
        streetSpinner = ((Spinner)findViewById(R.id.Teamreg_streetselect));
        areaSpinner = ((Spinner)findViewById(R.id.Teamreg_areaselect));
        communitySpinner = ((Spinner)findViewById(R.id.Teamreg_communityselect));
        adminUnitView = (AutoCompleteTextView)findViewById(R.id.Teamreg_adminunit);

        // The back button leaves the form without saving, going to NewMainActivity the same way
        // the success dialog does.
        ImageButton returnbutton = (ImageButton)findViewById(R.id.Teamreg_Backmain);
        returnbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(TeamregActivity.this, NewMainActivity.class);
                TeamregActivity.this.finish();
                TeamregActivity.this.onDestroy();
                TeamregActivity.this.startActivity(it);

            }
        });

        // A tap runs attemptRegister, which sends nothing unless every local and server-side check
        // has passed.
        Button regButton = (Button)findViewById(R.id.Teamreg_regbutton);
        regButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                attemptRegister();
            }
        });

        // Called last so the spinners and the admin unit view are already bound when their
        // listeners are attached.
        setupListeners();
    }
}
