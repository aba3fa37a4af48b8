/*
 * Builds the volunteer sign-up screen and sends its form to the server. onCreate inflates the
 * layout and calls initViews, which binds the widgets, wires the back and submit buttons, and then
 * calls initControls to fill the option spinners through FormOptionLoader and attach selection,
 * focus and click listeners. The submit button leads to submitRegistration, which checks the
 * fields in a fixed order, stops at the first failure with a toast, and otherwise posts every
 * value to the registration endpoint. The listeners receive this activity, and the spinner-backed
 * String fields are read at submit time.
 */
package com.daldevel.haozi.cdvolunteer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;

public class RegActivity extends Activity {
    /**
     * Each spinner is paired with a String field that submitRegistration sends. Nothing in this
     * class assigns those Strings, so each stays null until other code sets it, and a null is
     * passed to the request as is.
     */
    Spinner areaSpinner;
    String area;
    Spinner streetSpinner;
    String street;
    Spinner communitySpinner;
    String community;
    Spinner educationSpinner;
    String education;
    Spinner nationSpinner;
    String nation;
    Spinner sexSpinner;
    String sex;
    EditText serviceIntentEdit;
    EditText skillsEdit;
    EditText idCardEdit;
    private String idCard;
    EditText nicknameEdit;
    EditText languageEdit;
    ProgressDialog progressDialog;

    /** Validates the form and submits the registration request. */
    final void submitRegistration() {
        // Checks run from top to bottom, and only the first failing field is reported. Most checks
        // move focus to the offending field before returning.
        EditText usernameEdit = (EditText) findViewById(R.id.username);
        String username = usernameEdit.getText().toString().trim();
        // The emptiness test reads the raw text, while the trimmed copy above is the one that gets
        // sent.
        if (TextUtils.isEmpty(usernameEdit.getText())) {
            Toast.makeText(this, getResources().getString(R.string.tncanbeblank), Toast.LENGTH_SHORT).show();
            usernameEdit.requestFocus();
            return;
        }
        String nickname = this.nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(this.nicknameEdit.getText())) {
            Toast.makeText(this, getResources().getString(R.string.nicknamecanbeblank), Toast.LENGTH_SHORT).show();
            this.nicknameEdit.requestFocus();
            return;
        }
        EditText passwordEdit = (EditText) findViewById(R.id.password);
        String password = passwordEdit.getText().toString().trim();
        EditText cpasswordEdit = (EditText) findViewById(R.id.cpassword);
        String cpassword = cpasswordEdit.getText().toString().trim();
        // The raw password must be 6 to 12 characters long. For example, 5 characters are
        // rejected, 12 are accepted and 13 are rejected. The confirmation field gets the same
        // range check below.
        if (TextUtils.isEmpty(passwordEdit.getText()) || passwordEdit.getText().length() > 12 || passwordEdit.getText().length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.passwordcanbeblank), Toast.LENGTH_SHORT).show();
            passwordEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(cpasswordEdit.getText()) || cpasswordEdit.getText().length() > 12 || cpasswordEdit.getText().length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.cpasswordcanbeblank), Toast.LENGTH_SHORT).show();
            cpasswordEdit.requestFocus();
            return;
        }
        // The comparison uses the trimmed values, so "secret1 " and "secret1" count as equal.
        if (!password.equals(cpassword)) {
            Toast.makeText(this, getResources().getString(R.string.tnsamepassword), Toast.LENGTH_SHORT).show();
            return;
        }
        // The ID card is stored without any check and is sent even when it is empty.
        this.idCard = this.idCardEdit.getText().toString().trim();
        EditText phoneEdit = (EditText) findViewById(R.id.phonenumber);
        String phonenumber = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            Toast.makeText(this, getResources().getString(R.string.phonenumbercanbeblank), Toast.LENGTH_SHORT).show();
            phoneEdit.requestFocus();
            return;
        }
        // These three checks do not request focus. Their fields take no keyboard input and are
        // filled through their click and focus listeners.
        if (TextUtils.isEmpty(this.serviceIntentEdit.getText())) {
            Toast.makeText(this, getResources().getString(R.string.servicecanbeblank), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(this.languageEdit.getText())) {
            Toast.makeText(this, getResources().getString(R.string.languagecanbeblank), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(this.skillsEdit.getText())) {
            Toast.makeText(this, getResources().getString(R.string.skillcanbeblank), Toast.LENGTH_SHORT).show();
            return;
        }
        // Registration goes ahead only when the agreement box is ticked.
        CheckBox isreadCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        if (!isreadCheckBox.isChecked()) {
            Toast.makeText(this, getResources().getString(R.string.isreadblank), Toast.LENGTH_SHORT).show();
            return;
        }
        // The parameter keys are the server's field names, so they must match exactly. The three
        // free-text fields are sent untrimmed.
        RequestParams requestParams = new RequestParams();
        requestParams.add("Uname", username);
        requestParams.add("nick", nickname);
        requestParams.add("Upassword", password);
        requestParams.add("Uarea", this.area);
        requestParams.add("Ustreet", this.street);
        requestParams.add("Ucommunity", this.community);
        requestParams.add("Uidcard", this.idCard);
        requestParams.add("Usex", this.sex);
        requestParams.add("Umobile", phonenumber);
        requestParams.add("UNation", this.nation);
        requestParams.add("Ulangue", this.languageEdit.getText().toString());
        requestParams.add("Userviceintent", this.serviceIntentEdit.getText().toString());
        requestParams.add("Ukills", this.skillsEdit.getText().toString());
        requestParams.add("Ueducation", this.education);
        // The outcome is handled asynchronously by RegResponseHandler, which is given this
        // activity.
        BaseAsyncHttpClient.post(true, "/webapi/userreg.asmx/NewRegUser?", requestParams, new RegResponseHandler(this));
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     * initControls comes last because it uses the fields bound here.
     */
    protected void initViews() {
        this.areaSpinner = (Spinner) findViewById(R.id.reg_province_spinner);
        this.streetSpinner = (Spinner) findViewById(R.id.reg_city_spinner);
        this.communitySpinner = (Spinner) findViewById(R.id.reg_area_spinner);
        this.educationSpinner = (Spinner) findViewById(R.id.reg_street_spinner);
        this.nationSpinner = (Spinner) findViewById(R.id.reg_community_spinner);
        this.sexSpinner = (Spinner) findViewById(R.id.reg_gender_spinner);
        this.serviceIntentEdit = (EditText) findViewById(R.id.editServiceIntent);
        this.skillsEdit = (EditText) findViewById(R.id.editSkills);
        this.idCardEdit = (EditText) findViewById(R.id.editIDcard);
        this.languageEdit = (EditText) findViewById(R.id.editLanguage);
        this.nicknameEdit = (EditText) findViewById(R.id.nickname);
        ((ImageButton) findViewById(R.id.btn_reg_back)).setOnClickListener(new RegBackClickListener(this));
        ((Button) findViewById(R.id.btn_reg)).setOnClickListener(new RegSubmitClickListener(this));
        initControls();
    }

    protected void initControls() {
        ((TextView) findViewById(R.id.userpoly)).setAutoLinkMask(Linkify.ALL);
        // Each spinner is filled before its listener is attached.
        FormOptionLoader.loadAreas(getBaseContext(), false, this.areaSpinner);
        this.areaSpinner.setOnItemSelectedListener(new RegAreaSelectedListener(this));
        FormOptionLoader.loadEducations(getBaseContext(), this.educationSpinner, null);
        this.educationSpinner.setOnItemSelectedListener(new RegEducationSelectedListener(this));
        FormOptionLoader.loadNations(getBaseContext(), this.nationSpinner, null);
        this.nationSpinner.setOnItemSelectedListener(new RegNationSelectedListener(this));
        FormOptionLoader.loadGenderOptions(getBaseContext(), this.sexSpinner);
        this.sexSpinner.setOnItemSelectedListener(new RegSexSelectedListener(this));
        // These fields take no keyboard input; their listeners fill them in.
        this.languageEdit.setInputType(InputType.TYPE_NULL);
        this.languageEdit.setOnFocusChangeListener(new RegLanguageFocusListener(this));
        this.languageEdit.setOnClickListener(new RegLanguageClickListener(this));
        this.serviceIntentEdit.setInputType(InputType.TYPE_NULL);
        this.serviceIntentEdit.setOnFocusChangeListener(new RegServiceIntentFocusListener(this));
        this.serviceIntentEdit.setOnClickListener(new RegServiceIntentClickListener(this));
        this.skillsEdit.setInputType(InputType.TYPE_NULL);
        this.skillsEdit.setOnFocusChangeListener(new RegSkillsFocusListener(this));
        this.skillsEdit.setOnClickListener(new RegSkillsClickListener(this));
        // The ID card and nickname fields keep normal keyboard input but also get focus listeners.
        this.idCardEdit.setOnFocusChangeListener(new RegIdCardFocusListener(this));
        this.nicknameEdit.setOnFocusChangeListener(new RegNicknameFocusListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg);
        initViews();
    }
}
