/*
 * Exercises the user-centre screens against the test portal. Each test registers its own volunteer
 * through RegTest.call, logs in through LoginTest.logIn, and then drives views with clicks and
 * typed text. Outcomes are read from the next started activity (nextStarted), the latest toast or
 * alert dialog, and the "Userconfig" shared preferences, which login fills and logout or a
 * password change clears. Two tests tap into what is sent: one adds a request interceptor to the
 * shared HTTP client and removes it again, the other swaps the WebView's provider for a recording
 * proxy.
 */
package com.daldevel.haozi.cdvolunteer;

import static com.daldevel.haozi.cdvolunteer.LoginTest.logIn;
import static com.daldevel.haozi.cdvolunteer.LoginTest.type;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

public class UsercenterTest extends PortalTestCase {

    /** Registers a volunteer of the test's own (password abc123), with or without the profile UserEditBase asks for. */
    private static String volunteer(String idcard, boolean complete) throws Exception {
        // Every volunteer gets password abc123 and the same mobile number, and each test passes a
        // different id card number. The name is URL-encoded because it is not ASCII.
        String q = "userreg.asmx/NewRegUser?Upassword=abc123&Umobile=13800000010&Uidcard=" + idcard + "&Uname=" + enc("周九");
        // With complete set, nation, education and area are appended. Without them the profile
        // stays incomplete, which the dialog test relies on.
        RegTest.call(complete ? q + "&UNation=" + enc("汉族") + "&Ueducation=" + enc("本科") + "&Uarea=" + enc("锦江区") : q);
        // Returns the id card unchanged, so the call can nest inside usercenter or logIn.
        return idcard;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
    }

    private UsercenterActivity usercenter(String idcard) throws Exception {
        // Logs in with the shared password and opens the UsercenterActivity intent that logIn
        // reports as started.
        return open(logIn(this, idcard, "abc123", UsercenterActivity.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void answer(String message) {
        // Waits until the newest dialog shows exactly this message, since an older dialog can
        // still be the latest one while requests run, then presses its positive button.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void profileEntriesAvatarAndLogout() throws Exception {
        UsercenterActivity uc = usercenter(volunteer("510104200002021111", true));
        // The name and project total are filled in after the screen opens, so both are awaited
        // before the other fields are read.
        waitFor(() -> "周九".equals(text(uc, R.id.Usercenter_name)) && !text(uc, R.id.Usercenter_totalproject).isEmpty());
        assertEquals("手机:13800000010", text(uc, R.id.Usercenter_mobile));
        assertEquals("当前累计0积分", text(uc, R.id.Usercenter_integraltotal));
        assertEquals("共计服务0小时", text(uc, R.id.Usercenter_whenlongtotal));
        assertNull(uc.getActionBar());
        // The entries and screens arrays pair up by index. The first ten entries open the activity
        // at the same index, and the remaining six, from Usercenter_Touserinfo on, each open
        // WapActivity.
        int[] entries = {R.id.Usercenter_tomyteam, R.id.Usercenter_Signup, R.id.Usercenter_tomyproject, R.id.Usercenter_toexperience,
                R.id.Usercenter_myface_linerlayout, R.id.Usercenter_tochangepass, R.id.Usercenter_cert, R.id.foot_link_dynamic,
                R.id.foot_link_project, R.id.foot_link_news, R.id.Usercenter_Touserinfo, R.id.usercenter_integral,
                R.id.usercenter_ordering, R.id.Usercenter_resetuserbase, R.id.Usercenter_cancellation, R.id.usercenter_myqrcode};
        Class<?>[] screens = {MyteamActivity.class, MySignUpListActivity.class, MyprojectActivity.class, UserexperienceActivity.class,
                MyfacePromptActivity.class, ChangepasswordActivity.class, Usercenter_cert.class, ActioningActivity.class,
                ProjectlistActivity.class, News_List_Activity.class};
        Intent page = null;
        for (int i = 0; i < entries.length; i++) {
            uc.findViewById(entries[i]).performClick();
            // The cast is the unchecked one the annotation covers. nextStarted runs after every
            // click, so each started intent is taken in click order.
            page = nextStarted(i < screens.length ? (Class<? extends Activity>) screens[i] : WapActivity.class);
        }
        // page is now the intent from usercenter_myqrcode, the last entry. Its link is
        // volunteer_qrcode with {uid} replaced by the stored uid.
        assertEquals("小伙伴们，快来加入成都志愿者吧!", page.getStringExtra("Describe"));
        assertEquals(uc.getString(R.string.volunteer_qrcode).replace("{uid}", app.getSharedPreferences("Userconfig", 0).getString("uid", "")),
                page.getStringExtra("urllink"));

        uc.findViewById(R.id.Usercenter_userlogo).performClick();
        Intent picker = nextStarted(UserlogoPicActivity.class);
        // Hands the activity a picker result with request code 1 and a 400x400 bitmap under
        // "data", then waits for the success toast.
        shadowOf(uc).receiveResult(picker, 1, new Intent().putExtra("data", Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        waitFor(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));

        uc.findViewById(R.id.Usercenter_logoutbutton).performClick();
        nextStarted(NewMainActivity.class);
        // Logging out leaves no stored username.
        assertNull(app.getSharedPreferences("Userconfig", 0).getString("username", null));
    }

    @Test
    public void expiredLoginAndIncompleteProfileGetTheirDialogs() throws Exception {
        // A stale password for the seed volunteer makes opening the user centre fail its login
        // check.
        app.getSharedPreferences("Userconfig", 0).edit().putString("username", LoginTest.VOLUNTEER).putString("password", "stale").commit();
        open(new Intent(app, UsercenterActivity.class));
        answer("抱歉您的登陆信息已失效，请重新登陆");
        nextStarted(LoginActivity.class);

        // The login check, the profile and the completeness check post the password: no request line carries it.
        List<String> lines = new ArrayList<>();
        // Records the request URI of every call the shared client makes while the incomplete
        // volunteer logs in.
        HttpRequestInterceptor record = (request, context) -> lines.add(request.getRequestLine().getUri());
        ((DefaultHttpClient) httpClient().getHttpClient()).addRequestInterceptor(record);
        usercenter(volunteer("510104200002022222", false));
        answer("您的个人资料还不完整,请先完善");
        ((DefaultHttpClient) httpClient().getHttpClient()).removeRequestInterceptorByClass(record.getClass());
        String pass = app.getSharedPreferences("Userconfig", 0).getString("password", "");
        // At least three user.asmx/User requests must have been made, and none of their URIs may
        // contain the stored password. The list itself is the failure message.
        assertTrue(lines.toString(), lines.stream().filter(u -> u.contains("user.asmx/User")).count() >= 3
                && lines.stream().noneMatch(u -> u.contains(pass)));
        // Confirming the dialog opens the profile editor in WapActivity, at UserBaseEdit_link with
        // {apikey} replaced by the stored key.
        Intent edit = nextStarted(WapActivity.class);
        assertEquals(app.getString(R.string.UserBaseEdit_link).replace("{apikey}", app.getSharedPreferences("Userconfig", 0)
                .getString("apikey", "")), edit.getStringExtra("urllink"));
    }

    @Test
    public void changingThePasswordNeedsItTwiceAndEndsTheLogin() throws Exception {
        // A stored login is needed before ChangepasswordActivity is opened.
        logIn(this, volunteer("510104200002023333", true), "abc123", UsercenterActivity.class);
        ChangepasswordActivity change = open(new Intent(app, ChangepasswordActivity.class));
        // With both fields empty, the click only shows the Reg_password_note toast.
        change.findViewById(R.id.changepass_button).performClick();
        assertEquals(change.getString(R.string.Reg_password_note), ShadowToast.getTextOfLatestToast());
        type(change, R.id.Changepass_password, "xyz789");
        type(change, R.id.Changepass_repassword, "xyz780");
        // xyz789 against xyz780 do not match, so Reg_pass_note is shown.
        change.findViewById(R.id.changepass_button).performClick();
        assertEquals(change.getString(R.string.Reg_pass_note), ShadowToast.getTextOfLatestToast());
        type(change, R.id.Changepass_repassword, "xyz789");
        // Matching entries return to the user centre, show the success toast and clear the stored
        // password.
        change.findViewById(R.id.changepass_button).performClick();
        nextStarted(UsercenterActivity.class);
        assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(app.getSharedPreferences("Userconfig", 0).getString("password", null));
        // The new password must now log in.
        logIn(this, "510104200002023333", "xyz789", UsercenterActivity.class);
    }

    @Test
    public void certificatePageAndProfileEditor() throws Exception {
        String id = volunteer("510104200002024444", true);
        logIn(this, id, "abc123", UsercenterActivity.class);
        String pass = app.getSharedPreferences("Userconfig", 0).getString("password", "");
        Usercenter_cert cert = open(new Intent(app, Usercenter_cert.class));
        WebView web = cert.findViewById(R.id.usercert_webview);
        // The certificate page is not loaded by URL, so no last loaded URL is recorded.
        assertNull(shadowOf(web).getLastLoadedUrl());
        // The page is posted, its values encoded in the body: a provider that records postUrl sees it.
        Object provider = ReflectionHelpers.getField(web, "mProvider");
        String[] posted = new String[1];
        // The proxy implements the provider's interfaces. It stores each postUrl call as "url
        // body" and passes every other call to the real provider.
        ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(), provider.getClass().getInterfaces(),
                (p, m, a) -> m.getName().equals("postUrl") ? (posted[0] = a[0] + " " + new String((byte[]) a[1], UTF_8)) : m.invoke(provider, a)));
        // A password with "&" and a space shows the encoding: "a&b c" must arrive as "a%26b%20c",
        // with the space as %20.
        app.getSharedPreferences("Userconfig", 0).edit().putString("password", "a&b c").commit();
        cert.loadCertPage();
        // The body is i=<id card>&m=<encoded password>.
        assertEquals("http://cert.portal.example/wap/cert.aspx i=" + id + "&m=a%26b%20c", posted[0]);
        // Puts the real password back before the profile save, which runs under the same login.
        app.getSharedPreferences("Userconfig", 0).edit().putString("password", pass).commit();
        cert.findViewById(R.id.usercert_Backmain).performClick();
        nextStarted(UsercenterActivity.class);

        // Education is passed as 大专, while registration used 本科. The record read back can only
        // show 大专 if the screen's values reached the portal.
        UserinfoActivity info = open(new Intent(app, UserinfoActivity.class).putExtra("idcard", id).putExtra("name", "周九")
                .putExtra("Districtandcounty", "锦江区").putExtra("nation", "汉族").putExtra("education", "大专"));
        assertEquals("锦江区", text(info, R.id.Userinfo_area));
        type(info, R.id.Userinfo_email, "zhoujiu@mail.example");
        type(info, R.id.Userinfo_phonenumber, "13800000011");
        info.findViewById(R.id.Userinfo_save_button).performClick();
        waitFor(() -> "个人资料保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the record straight from the portal with the original password to check the three
        // saved fields.
        JSONObject user = JSON.parseObject(RegTest.call("user.asmx/UserInfo?username=" + id + "&password=abc123"));
        assertEquals("zhoujiu@mail.example 13800000011 大专", user.getString("Email") + " " + user.getString("Mobile") + " " + user.getString("Education"));
    }
}
