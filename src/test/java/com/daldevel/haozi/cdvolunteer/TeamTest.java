/*
 * Tests of the team screens: the filtered, searchable and paged team list; joining from a team's
 * detail; the team registration form with its server-side field checks; and the member's own team
 * list with leaving a team. The helpers call the portal's web API the way the app does, and login
 * stores its answer in Userconfig so screens opened afterwards see a logged-in user. Lists and
 * views are read as their texts joined by "|", so each assertion compares one string per row or
 * screen. dialog and toast wait until a given message appears.
 */
package com.daldevel.haozi.cdvolunteer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TeamTest extends PortalTestCase {

    /** Posts to the portal's web API as the app does; answers the parsed JSON. */
    static Object call(String method, String... kv) throws Exception {
        // setDoOutput turns the request into a POST carrying the form body written below.
        HttpURLConnection c = (HttpURLConnection) new URL(portal.baseUrl() + "webapi/" + method).openConnection();
        c.setDoOutput(true);
        StringBuilder b = new StringBuilder();
        // kv alternates names and values, and only the values are URL-encoded. For example
        // ("username","a b","pw","x") gives "username=a+b&pw=x". An odd-length kv throws on kv[i +
        // 1].
        for (int i = 0; i < kv.length; i += 2) b.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        c.getOutputStream().write(b.toString().getBytes(UTF_8));
        // The result is a JSONObject or a JSONArray depending on the answer. login casts it to an
        // object.
        return JSON.parse(new String(c.getInputStream().readAllBytes(), UTF_8));
    }

    /** Logs in with UserLogin and keeps its answer in Userconfig, as LoginActivity does. */
    static void login(Context app, String user, String pass) throws Exception {
        JSONObject r = (JSONObject) call("user.asmx/UserLogin", "username", user, "password", pass);
        // The returned Idcard and Dynamicpass are stored, not the name and password passed in.
        app.getSharedPreferences("Userconfig", 0).edit().putString("username", r.getString("Idcard"))
                .putString("password", r.getString("Dynamicpass")).putString("usertype", r.getString("UserType"))
                .putString("ident", r.getString("Ident")).putString("customertype", r.getString("customertype")).commit();
    }

    /** The list's own adapter (without the pull-to-refresh footer), or null before the first load. */
    static Adapter items(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        // A list with a header or footer hands out a HeaderViewListAdapter, so it is unwrapped to
        // reach the list's own rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(PullToRefreshListView list) {
        // A list that has not loaded yet counts as 0 instead of throwing.
        return items(list) == null ? 0 : items(list).getCount();
    }

    /** All texts shown in a view, joined by "|". */
    static String text(View v) {
        // Any TextView, including buttons and edit fields, adds its text plus "|". Groups recurse
        // through their children in order, and other views add nothing. For example, a row with a
        // title view and a phone view gives "title|phone|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The texts of the views, joined by "|". */
    static String shown(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(text(a.findViewById(id)));
        return b.toString();
    }

    /** The row showing the text, as the list builds it; null if none. */
    static View row(PullToRefreshListView list, String shown) {
        for (int i = 0; i < count(list); i++) {
            // A fresh view is built for each position with a null convertView, so the result is
            // not the row currently on screen.
            View v = items(list).getView(i, null, list.getRefreshableView());
            if (text(v).contains(shown)) return v;
        }
        return null;
    }

    /** Drags the list up to its end, then past it, and lets go, as a user pulls for more. */
    static void pullUp(PullToRefreshListView list) {
        // The gesture runs twice. The first drag brings the list to its end and the second pulls
        // past it. Each drag goes down 10 px above the bottom, makes 40 moves of 40 px every 10
        // ms, and lets go 1600 px higher at 500 ms.
        for (int n = 0; n < 2; n++) {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f, y = list.getHeight() - 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 40; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 1600, 0));
        }
    }

    static AlertDialog dialog(String message) {
        // The message must match exactly and the dialog must be showing. String.valueOf turns a
        // null message into "null", so the comparison never throws.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void toast(String text) {
        // showedToast matches any toast shown so far, not only the latest.
        waitFor(() -> ShadowToast.showedToast(text));
    }

    @Test
    public void teamListFiltersSearchesPagesAndOpensATeam() throws Exception {
        TeamListActivity a = Robolectric.buildActivity(TeamListActivity.class).setup().get();
        PullToRefreshListView list = a.findViewById(R.id.pull_refresh_list);
        // Unfiltered, the first load shows three teams.
        waitFor(() -> count(list) == 3);
        Spinner area = a.findViewById(R.id.Team_areaselect), intent = a.findViewById(R.id.Team_Intentionselect);
        // Area index 1 leaves one team. Setting index 0 afterwards clears that filter before the
        // intention filter is tried.
        area.setSelection(1);
        waitFor(() -> count(list) == 1 && row(list, "锦江蓝天志愿服务队") != null);
        area.setSelection(0);
        intent.setSelection(2);
        waitFor(() -> count(list) == 1 && row(list, "青羊绿色环保队") != null);
        intent.setSelection(0);
        ((TextView) a.findViewById(R.id.teamlist_keyword)).setText("交通");
        a.findViewById(R.id.teamlist_search).performClick();
        waitFor(() -> count(list) == 1 && row(list, "武侯交通文明队") != null);
        // The backslash in the expected text is part of the shown phone line, separating the phone
        // from the mobile.
        assertEquals("武侯交通文明队|负责人:何队长|电话:028-86661003\\手机:13900000003|", text(row(list, "武侯交通文明队")));
        failing("", () -> {
            pullUp(list);
            waitFor(() -> ShadowToast.showedToast("抱歉,系统繁忙,请稍后重试") && !list.isRefreshing());
        });
        // The next pull reaches the end of the list and shows "没有更多了".
        pullUp(list);
        toast("没有更多了");
        waitFor(() -> !list.isRefreshing());
        row(list, "武侯交通文明队").performClick();
        Intent detail = nextStarted(TeamdetailActivity.class);
        assertEquals("3", detail.getStringExtra("teamid"));
        // A team opened from the list carries closeid "0".
        assertEquals("0", detail.getStringExtra("closeid"));
        ((TextView) a.findViewById(R.id.teamlist_keyword)).setText("消防");
        a.findViewById(R.id.teamlist_search).performClick();
        // The search for "消防" empties the list and shows the busy toast.
        waitFor(() -> count(list) == 0 && ShadowToast.showedToast("抱歉,系统繁忙,请稍后重试"));
    }

    @Test
    public void teamDetailJoinsTheTeamOnceLoggedIn() throws Exception {
        PullToRefreshListView rows = Robolectric.buildActivity(TeamListActivity.class).setup().get().findViewById(R.id.pull_refresh_list);
        waitFor(() -> row(rows, "锦江蓝天志愿服务队") != null);
        row(rows, "锦江蓝天志愿服务队").performClick();
        TeamdetailActivity a = open(nextStarted(TeamdetailActivity.class));
        assertEquals("锦江蓝天志愿服务队|陈队长|13900000001|30001|以社区服务为主|",
                shown(a, R.id.teamd_unitname, R.id.Teamd_admin, R.id.Teamd_mobile, R.id.Teamd_qq, R.id.Teamd_other));
        View join = a.findViewById(R.id.Teamd_regbutton);
        join.performClick();
        // Without a login, joining asks the user to log in first, and OK opens LoginActivity.
        dialog("抱歉，请先登陆系统！").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        nextStarted(LoginActivity.class);
        // After logging in through the web API, the same button on the same screen now submits a
        // request.
        login(app, "wangwu", "123456");
        join.performClick();
        dialog("申请已提交,请等待团队审核").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        join.performClick();
        // A second request for the same team is refused.
        dialog("您已加入或申请过该团队");
    }

    @Test
    public void teamRegistrationChecksTheFormAndRegisters() throws Exception {
        TeamregActivity a = Robolectric.buildActivity(TeamregActivity.class).setup().get();
        EditText user = a.findViewById(R.id.Teamreg_username), name = a.findViewById(R.id.Teamreg_teamname), phone = a.findViewById(R.id.Teamreg_telphone);
        AutoCompleteTextView unit = a.findViewById(R.id.Teamreg_adminunit);
        Spinner community = a.findViewById(R.id.Teamreg_communityselect);
        // Moving focus away from the user field makes the app check the name with the server.
        // "lantian" is already taken.
        user.requestFocus();
        user.setText("lantian");
        name.requestFocus();
        toast("该用户名已被使用");
        user.requestFocus();
        user.setText("jinjiang_new");
        name.requestFocus();
        name.setText("锦江新星服务队");
        unit.requestFocus();
        unit.setText("锦江");
        // Typing part of a unit name brings up suggestions from the server.
        waitFor(() -> unit.getAdapter() != null && unit.isPopupShowing());
        assertEquals("锦江区志愿者协会", unit.getAdapter().getItem(0).toString());
        unit.setText("锦江区志愿者协会");
        ((EditText) a.findViewById(R.id.Teamreg_password)).setText("abc123");
        ((EditText) a.findViewById(R.id.Teamreg_repassword)).setText("abc123");
        ((EditText) a.findViewById(R.id.Teamreg_admin)).setText("周队长");
        phone.requestFocus();
        phone.setText("1390000");
        ((CheckBox) a.findViewById(R.id.Teamreg_agreexieyi)).setChecked(true);
        // The street and community spinners end up on the values checked below without the test
        // selecting them.
        waitFor(() -> community.getSelectedItem() != null);
        assertEquals("春熙路街道", ((Spinner) a.findViewById(R.id.Teamreg_streetselect)).getSelectedItem().toString());
        assertEquals("和平社区", community.getSelectedItem().toString());
        // The user taps 注册 until the server's checks of the fields left have come back.
        waitFor(() -> {
            a.findViewById(R.id.Teamreg_regbutton).performClick();
            return "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast());
        });
        // With a valid phone number the form is complete. The next submit runs inside failing and
        // must show the network-busy toast and close its dialog.
        phone.setText("13900000009");
        failing("", () -> {
            a.findViewById(R.id.Teamreg_regbutton).performClick();
            waitFor(() -> ShadowToast.showedToast("网络繁忙,注册失败,请稍后重试!") && !ShadowDialog.getLatestDialog().isShowing());
        });
        // The form is unchanged, and this submit registers the team.
        a.findViewById(R.id.Teamreg_regbutton).performClick();
        AlertDialog done = dialog("团队注册成功,请等待主管单位审核");
        // A field checked once and then changed to a taken name or an unknown unit stops the next 注册.
        EditText[] fields = {unit, name, user};
        String[] values = {"无此单位", "青羊绿色环保队", "lantian"}, notes = {"主管单位不存在，请从提示中选择", "该团队名称已被使用", "该用户名已被使用"};
        for (int i = 0; i < 3; i++) {
            String note = notes[i];
            fields[i].requestFocus();
            fields[i].setText(values[i]);
            phone.requestFocus();
            waitFor(() -> note.equals(ShadowToast.getTextOfLatestToast()));
            // Counting toasts shows that the submit adds exactly one toast, and that toast repeats
            // the same note.
            int shown = ShadowToast.shownToastCount();
            a.findViewById(R.id.Teamreg_regbutton).performClick();
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals(note, ShadowToast.getTextOfLatestToast());
        }
        // The success dialog from the earlier submit is still there, and its OK leads home.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        nextStarted(NewMainActivity.class);
    }

    @Test
    public void myTeamsListsAndLeavesATeam() throws Exception {
        login(app, "510107199805054444", "123456");
        // The teamtoal extra appears in Myteam_state as "共1个".
        MyteamActivity a = open(new Intent(app, MyteamActivity.class).putExtra("teamtoal", "1"));
        assertTrue(((TextView) a.findViewById(R.id.Myteam_state)).getText().toString().contains("共1个"));
        PullToRefreshListView list = a.findViewById(R.id.Myteam_refresh_list);
        waitFor(() -> count(list) == 1);
        View row = row(list, "青羊绿色环保队");
        assertTrue(text(row).contains("负责人:林队长|") && text(row).contains("已通过"));
        row.performClick();
        TeamdetailActivity detail = open(nextStarted(TeamdetailActivity.class));
        // For a team the user belongs to, the join button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.Teamd_regbutton).getVisibility());
        // The exit button inside the row built by row() starts the leave flow. After it is
        // confirmed, the list shrinks to 0.
        row.findViewById(R.id.Myteamlist_Exitteam).performClick();
        dialog("您确定退出志愿服务队吗?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("您已退出团队:青羊绿色环保队");
        waitFor(() -> count(list) == 0);
    }
}
