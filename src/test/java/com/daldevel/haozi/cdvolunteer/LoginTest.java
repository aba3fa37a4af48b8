/*
 * Drives the login, forgotten-password and password-recovery screens under Robolectric against the
 * test portal. It asserts on the stored Userconfig preferences, on toasts and on the intents each
 * click starts. The static type and logIn helpers fill in EditTexts and run a full login, then
 * return the intent of the screen that opens next. logIn takes the PortalTestCase as a parameter
 * so that other test classes can call it. Most screens are built directly with
 * buildActivity(...).setup(). Replies that come back from the portal asynchronously are awaited
 * with waitFor rather than asserted at once.
 */
package com.daldevel.haozi.cdvolunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class LoginTest extends PortalTestCase {
    /**
     * Two usernames in ID-card form. VOLUNTEER is what the portal stores as the username after the
     * volunteer logs in by nickname. MANAGER is typed directly as the manager's login.
     */
    static final String VOLUNTEER = "510104199001011234", MANAGER = "510104198001015678";

    /**
     * The cast is unchecked, so id must name an EditText in a's layout, or a ClassCastException is
     * thrown.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in through LoginActivity, checks the screen it leads to and returns its intent. */
    static Intent logIn(PortalTestCase t, String id, String pw, Class<? extends Activity> next) {
        // A fresh activity is built for each call, so a second login in the same test starts from
        // empty fields.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.Login_username, id);
        type(login, R.id.Login_password, pw);
        login.findViewById(R.id.Login_button).performClick();
        return t.nextStarted(next);
    }

    @Test
    public void volunteerLandsInUsercenterAndManagerInMhome() {
        // Logs in with a nickname. The next assertion shows that the saved username is the
        // VOLUNTEER value, not the name that was typed.
        logIn(this, "zhangsan", "123456", UsercenterActivity.class);
        SharedPreferences prefs = app.getSharedPreferences("Userconfig", 0);
        assertEquals(VOLUNTEER, prefs.getString("username", null));
        // The default is the plaintext password itself, so this check fails both when the
        // plaintext is saved and when nothing is saved.
        assertNotEquals("123456", prefs.getString("password", "123456"));
        // The two logins here pair usertype "1" with UsercenterActivity and "2" with
        // MhomeActivity.
        assertEquals("1", prefs.getString("usertype", null));
        assertEquals("10001", prefs.getString("uid", null));
        logIn(this, MANAGER, "654321", MhomeActivity.class);
        // The same prefs object is read again: the second login overwrites usertype in the same
        // Userconfig file.
        assertEquals("2", prefs.getString("usertype", null));
    }

    @Test
    public void missingFieldsAndAWrongPasswordGetTheirMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the username check fires first, so the no-user message is shown
        // before any password message.
        login.findViewById(R.id.Login_button).performClick();
        assertEquals(login.getString(R.string.Login_nouser), ShadowToast.getTextOfLatestToast());
        type(login, R.id.Login_username, VOLUNTEER);
        login.findViewById(R.id.Login_button).performClick();
        assertEquals(login.getString(R.string.Login_nopass), ShadowToast.getTextOfLatestToast());
        type(login, R.id.Login_password, "000000");
        login.findViewById(R.id.Login_button).performClick();
        // The wrong-password message comes from the portal's reply on another thread, so the test
        // polls for it.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected login must start no screen at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void linksOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.Login_reg).performClick();
        // Both plain links open WapActivity and pass the page address in the "urllink" extra.
        assertEquals(login.getString(R.string.reg_link), nextStarted(WapActivity.class).getStringExtra("urllink"));
        login.findViewById(R.id.Login_forget).performClick();
        assertEquals(login.getString(R.string.forgetpass_link), nextStarted(WapActivity.class).getStringExtra("urllink"));
        Spanned xieyi = (Spanned) ((TextView) login.findViewById(R.id.Login_xieyi)).getText();
        // The loop pairs spans[i] with links[i], so the agreement span must come before the
        // privacy span.
        ClickableSpan[] spans = xieyi.getSpans(0, xieyi.length(), ClickableSpan.class);
        int[] links = {R.string.agreement_user_link, R.string.privacy_user_link};
        for (int i = 0; i < 2; i++) {
            // Passing null only works while the span's onClick does not touch its view argument.
            spans[i].onClick(null);
            Intent page = nextStarted(WapActivity.class);
            assertEquals(login.getString(links[i]), page.getStringExtra("urllink"));
            // Both agreement pages open with path 8.
            assertEquals(8, page.getIntExtra("path", 0));
        }
        login.findViewById(R.id.Login_facelogin).performClick();
        // Face login opens MyFaceActivity with facetype 3.
        assertEquals(3, nextStarted(MyFaceActivity.class).getIntExtra("facetype", 0));
    }

    @Test
    public void forgottenPasswordSendsAScaledPictureAndGetbackSendsTheMobile() throws Exception {
        ForgetpassActivity forget = Robolectric.buildActivity(ForgetpassActivity.class).setup().get();
        type(forget, R.id.forgetpassword_input_idcard, VOLUNTEER);
        type(forget, R.id.forgetpassword_input_mobile, "13800000001");
        forget.findViewById(R.id.forgetpassword_input_picturename).performClick();
        // Tapping the picture field starts a gallery pick; its result is fed back below with
        // receiveResult.
        Intent pick = shadowOf(forget).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The 1600x2400 image is meant to be wider than the display, so the screen has to
            // scale it down before encoding it.
            Bitmap.createBitmap(1600, 2400, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(forget).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // imageData holds the Base64 text the screen will upload; decoding it gives back the
        // picture that would actually be sent.
        byte[] sent = Base64.decode(forget.imageData, Base64.DEFAULT);
        Bitmap scaled = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        int screen = forget.getResources().getDisplayMetrics().widthPixels;
        // The failure message shows both widths, for example "1600 > 320".
        assertTrue(scaled.getWidth() + " > " + screen, scaled.getWidth() <= screen);
        forget.findViewById(R.id.forgetpassword_submit).performClick();
        // A successful submission finishes the activity. Waiting on isFinishing covers the delay
        // of the portal's reply.
        waitFor(forget::isFinishing);
        assertEquals(forget.getString(R.string.error_forgetpass_sendsuccess), ShadowToast.getTextOfLatestToast());

        GetbackpasswordActivity getback = Robolectric.buildActivity(GetbackpasswordActivity.class).setup().get();
        type(getback, R.id.getpassword_input_idcard, VOLUNTEER);
        type(getback, R.id.getpassword_input_mobile, "13800000001");
        // The recovery screen sends the ID and mobile number and finishes when the portal accepts
        // them.
        getback.findViewById(R.id.getpassword_submit).performClick();
        waitFor(getback::isFinishing);
    }
}
