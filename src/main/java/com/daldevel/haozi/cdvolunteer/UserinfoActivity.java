/*
 * Lets the signed-in volunteer view and edit their profile. onCreate sets translucent bars and the
 * layout. Then initActivity checks login, wires the back button, and calls bindFormFields followed
 * by fillFormFromIntent. That order matters because fillFormFromIntent writes into the language,
 * service and skills fields that bindFormFields looks up. Profile values arrive as Intent extras.
 * Language, service intention and skills are chosen through FormOptionLoader dialogs, while
 * education and nation come from spinners whose current choices are kept in fields. The save
 * button sends all of these, with the stored credentials, to the update endpoint and shows the
 * message in the reply.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldevel.haozi.cdvolunteer.adapter.StatusBarUtils;
import com.daldevel.haozi.cdvolunteer.model.MessageHolder;
import com.daldevel.haozi.cdvolunteer.tool.UserFunction;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;

import cz.msebera.android.httpclient.Header;

public class UserinfoActivity extends Activity {

    private Spinner nationSpinner;
    private Spinner educationSpinner;
    private EditText emailEdit;
    private EditText qqEdit;
    /**
     * Assigned in fillFormFromIntent rather than bindFormFields, but read only when the save
     * button is pressed, which is after both have run.
     */
    private EditText phoneEdit;
    private EditText languageEdit;
    private EditText serviceEdit;
    private EditText skillsEdit;
    /**
     * Hold the spinner texts last reported by their selection listeners. They stay null until a
     * listener fires, and the save request sends whatever they hold at that moment.
     */
    private String education = null;
    private String nation = null;

    /**
     * Looks up the dialog-driven fields and the spinners, attaches their listeners, and sets up
     * the save action that reads every form field.
     */
    private void bindFormFields() {
        this.nationSpinner = (Spinner)  findViewById(R.id.Userinfo_nation);
        this.educationSpinner = (Spinner)  findViewById(R.id.Userinfo_education);
        this.languageEdit = (EditText) findViewById(R.id.Userinfo_language);
        // TYPE_NULL stops the soft keyboard from opening, so this text changes only through the
        // choice dialog.
        this.languageEdit.setInputType(InputType.TYPE_NULL);
        // Both focus and click open the dialog. The first tap on an unfocused field delivers
        // focus, and later taps on the already focused field arrive as clicks.
        this.languageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus == true) {
                    FormOptionLoader.showLanguageDialog(UserinfoActivity.this, languageEdit);
                }
            }
        });
        this.languageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormOptionLoader.showLanguageDialog(UserinfoActivity.this, languageEdit);
            }
        });
        this.serviceEdit = (EditText) findViewById(R.id.Userinfo_service);//志愿服务意向
        this.serviceEdit.setInputType(InputType.TYPE_NULL);
        this.serviceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus == true) {
                    FormOptionLoader.showServiceIntentDialog(UserinfoActivity.this, serviceEdit);
                }
            }
        });
        this.serviceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormOptionLoader.showServiceIntentDialog(UserinfoActivity.this, serviceEdit);
            }
        });
        this.skillsEdit = (EditText) findViewById(R.id.Userinfo_skills);
        this.skillsEdit.setInputType(InputType.TYPE_NULL);
        this.skillsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus == true) {
                    FormOptionLoader.showSkillsDialog(UserinfoActivity.this, skillsEdit);
                }
            }
        });
        this.skillsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormOptionLoader.showSkillsDialog(UserinfoActivity.this, skillsEdit);
            }
        });

        //装入学历
        Spinner spinner = this.educationSpinner;
        Intent intent = getIntent();
        // Fills the spinner with education options and pre-selects the entry matching the
        // education extra from the launching Intent.
        FormOptionLoader.loadEducationsAndSelect(getBaseContext(), spinner, null, intent.getStringExtra("education"));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Records the visible text of the chosen item, which is the value the save request
                // sends as education.
                UserinfoActivity.this.education = UserinfoActivity.this.educationSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //装入民族
        spinner = this.nationSpinner;
        FormOptionLoader.loadNationsAndSelect(getBaseContext(), spinner, null, intent.getStringExtra("nation"));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same pattern as education: the displayed nation text is what gets saved.
                UserinfoActivity.this.nation = UserinfoActivity.this.nationSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView saveButton = (TextView) findViewById(R.id.Userinfo_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences = UserinfoActivity.this.getSharedPreferences("Userconfig", MODE_PRIVATE); //私有数据

                // Credentials are read at click time, so the request uses whatever is stored at
                // the moment of saving.
                String idcard = sharedPreferences.getString("username", "");
                String password = sharedPreferences.getString("password", "");

                // Parameter names such as pass, servies and skill are sent exactly as written, and
                // the server's UpdateUserInfo must accept these same names.
                RequestParams params = new RequestParams();
                params.put("idcard", idcard);
                params.put("pass", password);
                params.put("language", languageEdit.getText());
                params.put("servies", serviceEdit.getText());
                params.put("skill", skillsEdit.getText());
                params.put("education", UserinfoActivity.this.education);
                params.put("nation", UserinfoActivity.this.nation);
                // The editable phone field, filled from the telphone extra, is saved under the
                // name mobile.
                params.put("mobile", phoneEdit.getText());
                params.put("email", emailEdit.getText());
                params.put("qq", qqEdit.getText());

                BaseAsyncHttpClient.get(true,"/webapi/user.asmx/UpdateUserInfo?",params,new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseText) {
                        // The reply is parsed into a MessageHolder, and its message text is shown
                        // in a long toast.
                        MessageHolder msg = JsonUtil.parseObject(responseText, MessageHolder.class);
                        Toast.makeText(UserinfoActivity.this.getBaseContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseText, Throwable error) {

                    }
                });
            }
        });
    }

    /**
     * Must run after bindFormFields, because it writes into skillsEdit, languageEdit and
     * serviceEdit, which only that method assigns. A missing extra gives null, which a TextView
     * displays as empty text.
     */
    private void fillFormFromIntent() {

        Intent intent = getIntent();
        TextView community = (TextView) findViewById(R.id.Userinfo_community);
        TextView area = (TextView) findViewById(R.id.Userinfo_area);
        this.emailEdit = (EditText)  findViewById(R.id.Userinfo_email);
        TextView idcard = (TextView) findViewById(R.id.Userinfo_idcard);
        TextView mobile = (TextView) findViewById(R.id.Userinfo_mobile);
        TextView name = (TextView) findViewById(R.id.Userinfo_name);
        this.qqEdit = (EditText)  findViewById(R.id.Userinfo_qq);
        TextView sex = (TextView) findViewById(R.id.Userinfo_sex);
        this.phoneEdit = (EditText) findViewById(R.id.Userinfo_phonenumber);

        community.setText(intent.getStringExtra("community"));
        area.setText(intent.getStringExtra("Districtandcounty"));
        this.emailEdit.setText(intent.getStringExtra("email"));
        idcard.setText(intent.getStringExtra("idcard"));
        // The mobile extra fills a read-only label, while the separate telphone extra below fills
        // the editable phone field.
        mobile.setText(intent.getStringExtra("mobile"));
        name.setText(intent.getStringExtra("name"));
        this.qqEdit.setText(intent.getStringExtra("qq"));
        sex.setText(intent.getStringExtra("sex"));
        this.phoneEdit.setText(intent.getStringExtra("telphone"));
        this.skillsEdit.setText(intent.getStringExtra("skills"));
        this.languageEdit.setText(intent.getStringExtra("language"));
        this.serviceEdit.setText(intent.getStringExtra("service"));
    }

    /**
     * Called from onCreate after setContentView, so every view id it and its helpers look up comes
     * from activity_userinfo.
     */
    public void initActivity() {
        UserFunction.CheckIsUserLogin(this, getBaseContext());
        ImageButton button = findViewById(R.id.Userinfo_Backmain);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserinfoActivity.this, UsercenterActivity.class);
                UserinfoActivity.this.finish();
                UserinfoActivity.this.onDestroy();
                startActivity(intent);
            }
        });

        this.bindFormFields();
        this.fillFormFromIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Read before the window flags change, then passed to StatusBarUtils once the layout is
        // set.
        final int statusBarColor = getResources().getColor(R.color.ActivityTopColumnname);

        // Translucent status and navigation bars need API 19 (KITKAT) or later, so older devices
        // skip both flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_userinfo);
        StatusBarUtils.setStatusBarColor(getWindow(), this, statusBarColor);

        this.initActivity();
    }
}
