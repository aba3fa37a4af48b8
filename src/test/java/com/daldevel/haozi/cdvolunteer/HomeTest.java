/*
 * Tests the home screen by opening NewMainActivity with preset preferences, driving its views,
 * menu, dialogs and popups, and checking the intents it starts, the toasts it shows and the
 * preferences it writes. home() is the common entry point: it can mark the user agreement as
 * accepted and pass a popup id. Each test then reads the started intents in order through
 * nextStarted. The back-key test swaps in a SecurityManager, so System.exit throws instead of
 * ending the JVM.
 */
package com.daldevel.haozi.cdvolunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** The home screen (NewMainActivity): banner, buttons, menu, agreement, popup, auto-login, back. */
public class HomeTest extends PortalTestCase {

    /**
     * agreed stores UserAgreeMent = 1 so the first-run agreement dialog does not appear; popwinId
     * names the preferences file of a start popup, and null means none.
     */
    private NewMainActivity home(boolean agreed, String popwinId) throws Exception {
        if (agreed) {
            app.getSharedPreferences("AgreeMent", 0).edit().putInt("UserAgreeMent", 1).commit();
        }
        return open(new Intent(app, NewMainActivity.class).putExtra("popwin_id", popwinId));
    }

    private SharedPreferences user() {
        return app.getSharedPreferences("Userconfig", 0);
    }

    /** Taps the view, checks which screen opens and returns its intent. */
    private Intent tap(Activity home, int id, Class<? extends Activity> expected) {
        home.findViewById(id).performClick();
        return nextStarted(expected);
    }

    /**
     * Fires the options-menu item as if the user had selected it, then expects the given screen to
     * start.
     */
    private Intent menu(Activity home, int id, Class<? extends Activity> expected) {
        shadowOf(home).clickMenuItem(id);
        return nextStarted(expected);
    }

    @Test
    public void bannerShowsTitlesAndImagesAndOpensItsLinkWithTheApikey() throws Exception {
        // The cycle view's first child is its pager, and its second child is the title of the
        // current slide.
        ViewGroup cycle = (ViewGroup) home(true, null).findViewById(R.id.main_2016_cycleView);
        ViewPager pager = (ViewPager) cycle.getChildAt(0);
        // The adapter is set only after the banner list has loaded, so the test waits for it.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("春季志愿服务活动启动", ((TextView) cycle.getChildAt(1)).getText().toString());
        ImageView first = (ImageView) pager.getChildAt(0);
        // A value of -1 means the drawable was not made from a resource, so a loaded image has
        // replaced any resource drawable.
        waitFor(() -> first.getDrawable() != null && shadowOf(first.getDrawable()).getCreatedFromResId() == -1);
        first.performClick();
        Intent wap = nextStarted(WapActivity.class);
        // Without a saved apikey the link already carries apikey=123; after "K1" is saved, the
        // next tap must carry apikey=K1 instead.
        assertEquals("http://wap.portal.example/wxin/news/301info.html?apikey=123&shareid=301", wap.getStringExtra("urllink"));
        assertEquals("301", wap.getStringExtra("shareid"));
        assertEquals("春季志愿服务活动启动", wap.getStringExtra("pagetile"));
        user().edit().putString("apikey", "K1").commit();
        first.performClick();
        assertTrue(nextStarted(WapActivity.class).getStringExtra("urllink").contains("apikey=K1&"));
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        NewMainActivity home = home(true, null);
        // Granted up front so clock-in goes straight to Capture instead of through the permission
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Some taps must also pass fixed extras: Clocktype 1 for clock-in and ClassId 24 for the
        // dynamics list.
        assertEquals(1, tap(home, R.id.main_2016_daka, Capture.class).getIntExtra("Clocktype", 0));
        assertEquals(24, tap(home, R.id.foot_link_dynamic, DynamicnewsActivity.class).getIntExtra("ClassId", 0));
        tap(home, R.id.foot_link_project, ProjectlistActivity.class);
        tap(home, R.id.foot_link_news, News_List_Activity.class);
        tap(home, R.id.main_2016_jointeam, TeamListActivity.class);
        tap(home, R.id.main_2016_paihang, RankinglistActivity.class);
        tap(home, R.id.main_2016_gongyi, WelfareListActivity.class);
        tap(home, R.id.main_2016_scene, SceneActivity.class);
        tap(home, R.id.main_2016_map, ActivityMapActivity.class);
        assertEquals(home.getString(R.string.shop_link), tap(home, R.id.main_lfsfz_btn, WapActivity.class).getStringExtra("urllink"));
        assertEquals(home.getString(R.string.activity_link), tap(home, R.id.main_zl_btn, WapActivity.class).getStringExtra("urllink"));
        assertEquals("http://wap.portal.example/fwzxyd/firststeps.html", tap(home, R.id.main_yd_btn, WapActivity.class).getStringExtra("urllink"));
        // Parallel arrays: the i-th choice in the registration popup must open the i-th link and
        // close the popup.
        int[] choice = {R.id.btn_choose_regvolunteer, R.id.btn_choose_regvolunteerteam};
        int[] link = {R.string.reg_link, R.string.team_reg_link};
        for (int i = 0; i < 2; i++) {
            home.findViewById(R.id.main_2016_reg).performClick();
            // The popup is opened fresh on each pass, because making a choice dismisses it.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(choice[i]).performClick();
            assertEquals(home.getString(link[i]), nextStarted(WapActivity.class).getStringExtra("urllink"));
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void clockInDeniedAlwaysOffersTheSettings() throws Exception {
        NewMainActivity home = home(true, null);
        home.findViewById(R.id.main_2016_daka).performClick();
        // Without the permissions granted, clock-in first shows the permission library's activity.
        Activity ask = open(nextStarted(PermissionActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED, given for each of the two requested permissions.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        // One second of main-looper time lets a delayed refusal dialog appear.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(settings).getMessage().toString().startsWith("抱歉,您已拒绝"));
        // The dialog's positive button must open this app's details page in the system settings.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void menuOpensItsPagesAndTheUserCentreByType() throws Exception {
        NewMainActivity home = home(true, null);
        assertTrue(home.getActionBar().isShowing());
        assertEquals(home.getString(R.string.system_aboutUs), menu(home, R.id.main_2016_aboutus, WapActivity.class).getStringExtra("urllink"));
        assertEquals(65, menu(home, R.id.main_2016_help, DynamicnewsActivity.class).getIntExtra("ClassId", 0));
        menu(home, R.id.main_2016_set, MoreActivity.class);
        // When not logged in, the user item opens the login screen and shows a greeting toast.
        menu(home, R.id.main_menu_user, LoginActivity.class);
        assertEquals("您好，请登陆系统", ShadowToast.getTextOfLatestToast());
        // When logged in, usertype chooses the screen: "1" opens the user centre and "2" opens
        // MhomeActivity.
        user().edit().putString("username", "510104199001011234").putString("password", "p").putString("usertype", "1").commit();
        menu(home, R.id.main_menu_user, UsercenterActivity.class);
        user().edit().putString("usertype", "2").commit();
        menu(home, R.id.main_menu_user, MhomeActivity.class);
    }

    @Test
    public void firstRunAgreementIsStoredEitherWayAndItsLinksOpen() throws Exception {
        // Without a stored agreement, the home screen opens the agreement dialog at once.
        NewMainActivity home = home(false, null);
        SharedPreferences agree = app.getSharedPreferences("AgreeMent", 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = (TextView) dialog.findViewById(R.id.dialog_agreement_content);
        // The dialog text holds clickable links: the first opens the user agreement and the second
        // the privacy link.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        assertEquals(home.getString(R.string.agreement_user_link), nextStarted(WapActivity.class).getStringExtra("urllink"));
        links[1].onClick(content);
        assertEquals(home.getString(R.string.privacy_user_link), nextStarted(WapActivity.class).getStringExtra("urllink"));
        // Cancel closes the agreement without storing anything; a confirm dialog then appears, and
        // its positive button still stores 1.
        dialog.findViewById(R.id.dialog_agreement_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, agree.getInt("UserAgreeMent", 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_for_notitle_confirm_positive).performClick();
        assertEquals(1, agree.getInt("UserAgreeMent", 0));
        // Cleared to check that the agreement's own accept button also stores 1.
        agree.edit().clear().commit();
        home(false, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agreement_positive).performClick();
        assertEquals(1, agree.getInt("UserAgreeMent", 0));
        // The user has now agreed, so this opening adds no dialog: three in all, namely the
        // agreement, the confirm dialog and the second agreement.
        home(false, null);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void startPopupShowsOncePerIdAndOpensItsLink() throws Exception {
        // A popup's title, image URL and link live in a preferences file named by its id, here
        // popwin_2.
        app.getSharedPreferences("popwin_2", 0).edit().putString("popwin_title", "志愿服务月").putString("popwin_url", portal.baseUrl() + "img/popwin.png")
                .putString("popwin_link", "http://wap.portal.example/news/301info.html").commit();
        home(true, null);
        // With no popwin_id extra, no popup is shown.
        assertNull(ShadowDialog.getLatestDialog());
        home(true, "popwin_2");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Tapping the image opens the popup's link, with the popup's title as the page title.
        popup.findViewById(R.id.start_img).performClick();
        Intent wap = nextStarted(WapActivity.class);
        assertEquals("http://wap.portal.example/news/301info.html", wap.getStringExtra("urllink"));
        assertEquals("志愿服务月", wap.getStringExtra("pagetile"));
        popup.findViewById(R.id.btn_close).performClick();
        assertFalse(popup.isShowing());
        // Opening with the same id again keeps the count at 1, so the popup shows once per id.
        home(true, "popwin_2");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void autoLoginSavesTheNewKeysOnlyForTheRightPassword() throws Exception {
        // Fetches a real UserLogin reply from the portal to learn the keys and the Dynamicpass
        // that auto-login should store.
        JSONObject login = JSON.parseObject(new String(new URL(portal.baseUrl()
                + "webapi/user.asmx/UserLogin?username=510104199001011234&password=123456").openStream().readAllBytes(), StandardCharsets.UTF_8));
        // A wrong stored password together with an old apikey: auto-login must leave the keys
        // untouched.
        user().edit().putString("username", "510104199001011234").putString("password", "wrong").putString("usertype", "1")
                .putString("apikey", "old").commit();
        home(true, null);
        // There is no change to wait on, so a fixed 1.5 s gives a failed login time to come back.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("old", user().getString("apikey", null));
        // The password auto-login must send is the reply's Dynamicpass, not the plain 123456 used
        // to fetch the reply.
        user().edit().putString("password", login.getString("Dynamicpass")).commit();
        home(true, null);
        waitFor(() -> login.getString("apikey").equals(user().getString("apikey", null)));
        // Cookies from the reply are stored alongside the apikey.
        assertEquals(login.getString("cookies"), user().getString("cookies", null));
    }

    /** Presses back; true when the home screen ends the process (System.exit, stopped here). */
    private static boolean exitsOnBack(Activity home) {
        // The test's SecurityManager turns System.exit into a SecurityException, which this method
        // reports as an exit.
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return false;
        } catch (SecurityException e) {
            return true;
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        NewMainActivity home = home(true, null);
        // checkExit throws so System.exit cannot end the test JVM; checkPermission allows
        // everything else, including removing this manager afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException();
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // The first press only warns with a toast.
            assertFalse(exitsOnBack(home));
            assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
            // Two seconds of looper time let the window run out, so the next press counts as a
            // first press again.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertFalse(exitsOnBack(home));
            // A second press inside the window exits.
            assertTrue(exitsOnBack(home));
        } finally {
            // Removed in finally so later tests run without this manager.
            System.setSecurityManager(null);
        }
        // Before exiting, the screen kills its own process and starts the launcher's home intent.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
