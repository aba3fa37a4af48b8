/*
 * Covers the project list, the project detail with joining, applicants, sharing and map, and a
 * user's own project. It also holds the helpers that MyProjectsTest imports statically. login
 * fetches the portal's login answer over plain HTTP and writes the Userconfig prefs itself, so a
 * screen opened or reused afterwards finds a signed-in user. rows, count and row read the list's
 * own adapter, wrapped or not. pullUp sends real touch events, so the pull-to-refresh library runs
 * its own gesture handling before calling the screen's listener.
 */
package com.daldevel.haozi.cdvolunteer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.alibaba.fastjson.JSONObject;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ProjectTest extends PortalTestCase {

    /** Logs in as LoginActivity does: the portal's answer goes to the "Userconfig" prefs. */
    static JSONObject login(String user, String pass) throws Exception {
        // The path is appended straight to baseUrl, which must therefore end in a slash.
        JSONObject o = JSON.parseObject(new String(new URL(portal.baseUrl() + "webapi/user.asmx/UserLogin?username=" + user
                + "&password=" + pass).openStream().readAllBytes(), StandardCharsets.UTF_8));
        // Mode 0 is MODE_PRIVATE; the id card goes in as username and the dynamic password as
        // password, the keys the screens read.
        RuntimeEnvironment.getApplication().getSharedPreferences("Userconfig", 0).edit()
                .putString("username", o.getString("Idcard")).putString("password", o.getString("Dynamicpass"))
                .putString("apikey", o.getString("apikey")).commit();
        return o;
    }

    /** The list's own adapter (without the pull-to-refresh header and footer). */
    static Adapter rows(PullToRefreshListView list) {
        Adapter a = list.getRefreshableView().getAdapter();
        // A list whose adapter is not wrapped is returned as is, unlike the NewsTest helper.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(PullToRefreshListView list) {
        // -1 means no adapter is set yet, kept apart from 0 for an adapter with no rows.
        return rows(list) == null ? -1 : rows(list).getCount();
    }

    static View row(PullToRefreshListView list, int i) {
        return rows(list).getView(i, null, list.getRefreshableView());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Drags the list up past its end and lets go, as a finger does. */
    static void pullUp(PullToRefreshListView list) {
        long t = SystemClock.uptimeMillis();
        // The drag starts 5 px above the list's bottom, inside the list.
        float y = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight moves of 50 px lift the finger 400 px in all; every event shares one
            // timestamp, so no velocity is involved.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - i * 50, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - 400, 0));
    }

    /** Pulls the list up while its call fails; the pull must end. */
    static void pullUpFailing(String call, PullToRefreshListView list) throws Exception {
        failing(call, () -> {
            pullUp(list);
            // The wait runs inside failing, so the request fails while the interceptor is still in
            // place and the refresh must end anyway.
            waitFor(() -> !list.isRefreshing());
        });
    }

    @Test
    public void projectListFiltersSearchesPagesAndOpensTheDetail() throws Exception {
        ProjectlistActivity screen = open(new Intent(app, ProjectlistActivity.class));
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.Projectlist_refresh_list);
        // Four rows unfiltered; the area choice leaves 2 and the intention choice 1.
        waitFor(() -> count(list) == 4);
        FormOptionLoader.selectSpinnerItem((Spinner) screen.findViewById(R.id.Projectlist_areaselect), "锦江区");
        waitFor(() -> count(list) == 2);
        FormOptionLoader.selectSpinnerItem((Spinner) screen.findViewById(R.id.Projectlist_Intentionselect), "环境保护");
        waitFor(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("锦江河道清洁", text(row, R.id.Project_List_name));
        assertEquals("服务时长:2小时", text(row, R.id.Project_List_whenlong));
        pullUpFailing("GetProjectListBycondition", list);
        pullUp(list);
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        row.performClick();
        Intent detail = nextStarted(ProjectdetailActivity.class);
        assertEquals("4", detail.getStringExtra("projectid"));
        // A row from the public list opens the detail with closeid "0".
        assertEquals("0", detail.getStringExtra("closeid"));
        ((EditText) screen.findViewById(R.id.projectlist_keyword)).setText("春熙");
        screen.findViewById(R.id.projectlist_search).performClick();
        // The keyword search leaves an adapter with no rows, so count is 0 rather than -1.
        waitFor(() -> count(list) == 0);
    }

    static Intent detail(String projectId, String closeId) {
        return new Intent(RuntimeEnvironment.getApplication(), ProjectdetailActivity.class)
                .putExtra("projectid", projectId).putExtra("closeid", closeId);
    }

    /** The dialog now showing: its message, after which its positive button is tapped. */
    static String answerDialog() {
        // Waits until a dialog exists and is showing, since the latest dialog may be an old,
        // dismissed one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before the tap because the tap dismisses the dialog.
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button's handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void projectDetailJoinsAndLeadsToApplicantsShareAndMap() throws Exception {
        ProjectdetailActivity screen = open(detail("5", "0"));
        waitFor(() -> "玉林社区图书角".equals(text(screen.getWindow().getDecorView(), R.id.Projectd_projectname)));
        assertEquals("武侯区志愿者协会", text(screen.getWindow().getDecorView(), R.id.Projectd_unit));
        assertEquals("8人", text(screen.getWindow().getDecorView(), R.id.Projectd_num));
        screen.findViewById(R.id.Projectd_regbutton).performClick();
        // Joining without a login shows this message, and confirming it starts LoginActivity.
        assertEquals("抱歉，请先登陆系统！", answerDialog());
        nextStarted(LoginActivity.class);
        // The prefs are written behind the open screen; the same join button then succeeds without
        // reopening it.
        login("zhaoliu", "123456");
        screen.findViewById(R.id.Projectd_regbutton).performClick();
        assertEquals("报名成功,请等待审核", answerDialog());

        screen.findViewById(R.id.Projectd_regmore).performClick();
        ProjectregActivity applicants = open(nextStarted(ProjectregActivity.class));
        PullToRefreshListView list = (PullToRefreshListView) applicants.findViewById(R.id.Projectreg_refresh_list);
        waitFor(() -> count(list) == 1);
        assertEquals("赵六", text(row(list, 0), R.id.projectreg_name));
        assertEquals("等待审核", text(row(list, 0), R.id.projectreg_state));

        screen.findViewById(R.id.Projectdetail_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text is the project name, a newline and the page URL built from project id 5.
        assertEquals("玉林社区图书角\nhttp://wap.portal.example/wXin/activite/5info.html",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.Projectd_mapaddres).performClick();
        ProjectdetailmapActivity map = open(nextStarted(ProjectdetailmapActivity.class));
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // The map is centred on the project's point at zoom 13, and the first overlay is the
        // marker placed there.
        assertEquals(30.633, baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(104.060, baiduMap.getMapStatus().target.longitude, 1e-9);
        assertEquals(13f, baiduMap.getMapStatus().zoom, 0);
        Marker marker = (Marker) baiduMap.getOverlays().get(0);
        assertEquals(R.drawable.icon_gcoding, marker.getIcon().getResourceId());
        assertEquals(30.633, marker.getPosition().latitude, 1e-9);
    }

    @Test
    public void ownProjectsHideJoinAndMissingDataIsSaid() throws Exception {
        ProjectdetailActivity screen = open(detail("7", "1"));
        // Checked before any wait: closeid "1" hides the join button at once, before the portal
        // answers.
        assertEquals(View.GONE, screen.findViewById(R.id.Projectd_regbutton).getVisibility());
        waitFor(() -> "暂无地图信息".equals(text(screen.getWindow().getDecorView(), R.id.Projectd_mapaddres)));
        open(new Intent(app, ProjectregActivity.class).putExtra("projectid", "7"));
        // A project with no sign-ups shows a toast instead of rows.
        waitFor(() -> "暂无报名记录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
