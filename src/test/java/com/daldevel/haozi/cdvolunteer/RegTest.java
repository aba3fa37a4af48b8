/*
 * Robolectric tests of the volunteer registration screen, run against the test portal. fill starts
 * RegActivity and completes every input: it types the text fields, uses pick for each spinner and
 * uses choose for each multi-choice field. The first test submits the form, checks the success
 * dialog and the move to LoginActivity, then reads the stored user back through the portal's web
 * API. The second test fills the form with bad values and clears them one at a time, checking each
 * note the screen gives until the server refuses an ID card that is already registered.
 */
package com.daldevel.haozi.cdvolunteer;

import static com.daldevel.haozi.cdvolunteer.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

public class RegTest extends PortalTestCase {

    /** Answer of a portal web API call made by the test itself, e.g. to read back what was stored. */
    static String call(String methodAndQuery) throws Exception {
        // Sends a plain GET to the portal's web API and returns the whole body as UTF-8. The query
        // must already be URL-encoded. The try block closes the stream even when reading fails.
        try (InputStream in = new URL(portal.baseUrl() + "webapi/" + methodAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Chooses the row with this label once the list shows it, and waits until the form has taken it. */
    private static void pick(Spinner spinner, String label, Supplier<String> field) {
        // The spinner's adapter may be null or may not yet hold the label, and row returns -1
        // until it does. Selecting before that would pick the wrong row.
        waitFor(() -> row(spinner, label) >= 0);
        // row is looked up again because the adapter may have changed since the wait. Passing
        // false sets the selection without animation.
        spinner.setSelection(row(spinner, label), false);
        // field reads the activity's own copy of the choice, so this wait passes only after the
        // selection listener has stored it.
        waitFor(() -> label.equals(field.get()));
    }

    private static int row(Spinner spinner, String label) {
        // The adapter is checked for null on every pass, so a spinner without an adapter gives -1
        // instead of throwing. Each item is matched by its toString, and the first match wins.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
            if (label.equals(spinner.getAdapter().getItem(i).toString())) return i;
        return -1;
    }

    /** Taps the multi-choice field, ticks the given rows of its dialog and confirms. */
    private static void choose(EditText field, int... rows) {
        // The dialog shown before the click is kept so the wait below can tell the new dialog from
        // an old one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        field.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // Each listed position is clicked once, in the order given. The view argument is null and
        // the position doubles as the id.
        for (int row : rows) list.performItemClick(null, row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ensures this dialog is closed before the next choose records it as its
        // "before".
        waitFor(() -> !dialog.isShowing());
    }

    private RegActivity fill(String idcard) {
        // setup takes the activity through create, start and resume, so its views and spinners
        // exist before typing.
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        type(reg, R.id.username, "钱八");
        type(reg, R.id.nickname, "小钱");
        type(reg, R.id.password, "abc123");
        type(reg, R.id.cpassword, "abc123");
        type(reg, R.id.phonenumber, "13800000008");
        type(reg, R.id.editIDcard, idcard);
        // Area, street and community are picked in this order. Each pick waits for its label, so a
        // list that fills in later is not selected too early.
        pick(reg.areaSpinner, "武侯区", () -> reg.area);
        pick(reg.streetSpinner, "玉林街道", () -> reg.street);
        pick(reg.communitySpinner, "黉门街社区", () -> reg.community);
        pick(reg.educationSpinner, "本科", () -> reg.education);
        pick(reg.nationSpinner, "回族", () -> reg.nation);
        pick(reg.sexSpinner, "女", () -> reg.sex);
        // Rows 0 and 2 of the language dialog. The assertion below shows the chosen labels joined
        // by "|" in row order, here "普通话|日语".
        choose(reg.languageEdit, 0, 2);
        choose(reg.serviceIntentEdit, 1);
        choose(reg.skillsEdit, 4);
        return reg;
    }

    @Test
    public void registrationStoresTheFormAndLeadsToLogin() throws Exception {
        // An 18-character ID card that passes the format check.
        RegActivity reg = fill("510104200001011111");
        assertEquals("普通话|日语", reg.languageEdit.getText().toString());
        // checkBox1 is ticked before submitting. The second test shows that submitting without it
        // gives the isreadblank toast.
        reg.findViewById(R.id.checkBox1).performClick();
        reg.findViewById(R.id.btn_reg).performClick();
        // Both conditions are needed: the progress dialog must exist and be hidden, so the latest
        // alert is the server's answer and not an alert shown while the request ran.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && reg.progressDialog != null && !reg.progressDialog.isShowing());
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注册成功,请使用身份证号登录", shadowOf(answer).getMessage().toString());
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(LoginActivity.class);
        // Reads the user back using the ID card as the username, as the success message tells the
        // user to do.
        JSONObject user = JSON.parseObject(call("user.asmx/UserInfo?username=510104200001011111&password=abc123"));
        // The expected fields are, in order: name, sex, district, community, education, nation,
        // language, service intent and knowledges. The street is not checked.
        assertEquals("钱八 女 武侯区 黉门街社区 本科 回族 普通话|日语 环境保护 摄影", String.join(" ", user.getString("Name"), user.getString("Sex"),
                user.getString("Districtandcounty"), user.getString("Community"), user.getString("Education"), user.getString("Nation"),
                user.getString("Language"), user.getString("Serviceintent"), user.getString("Knowledges")));
    }

    @Test
    public void badFieldsGetTheirNotes() {
        // This ID card has 17 digits, one short of a valid length.
        RegActivity reg = fill("51010419900101123");
        // Focusing the ID field and then another field makes the format check run on leaving the
        // ID field.
        reg.idCardEdit.requestFocus();
        reg.findViewById(R.id.phonenumber).requestFocus();
        waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // LoginTest.VOLUNTEER is an ID card the portal already holds, which leads to the "already
        // registered" answer at the end.
        type(reg, R.id.editIDcard, LoginTest.VOLUNTEER);
        // The agreement box is still unticked, so this first submit is stopped with isreadblank.
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals(reg.getString(R.string.isreadblank), ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.checkBox1).performClick();
        // The checks come in this order: agreement, matching passwords, blank fields, then the
        // server.
        type(reg, R.id.cpassword, "abc124");
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals(reg.getString(R.string.tnsamepassword), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.cpassword, "abc123");
        type(reg, R.id.username, "");
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals(reg.getString(R.string.tncanbeblank), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.username, "钱八");
        reg.findViewById(R.id.btn_reg).performClick();
        waitFor(() -> reg.progressDialog != null && !reg.progressDialog.isShowing());
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该身份证号已注册", shadowOf(answer).getMessage().toString());
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the duplicate answer is confirmed, the registration screen stays open. A success
        // instead leads on to login.
        assertTrue(!reg.isFinishing());
    }
}
