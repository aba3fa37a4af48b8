/*
 * Drives the volunteer-board screens against the test portal under Robolectric: the main page, the
 * whole board, the team list, the join form, the personal tabs and the publish form. The checks
 * cover what rows show and how lists page and refresh. Helpers talk to the portal directly over
 * HTTP to seed posts and log in, build the row view for a matching adapter item, and feed finger
 * drags to a pull-to-refresh list. Tests that need a user call login first, which writes the
 * session into the Userconfig preferences the screens read. Loading runs asynchronously, so most
 * tests wait for an adapter field to be set before asserting.
 */
package com.daldevel.haozi.cdvolunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldevel.haozi.cdvolunteer.adapter.AllListAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.EnteredAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.MyJoinAdapter;
import com.daldevel.haozi.cdvolunteer.adapter.TeamListAdapter;
import com.daldevel.haozi.cdvolunteer.model.ActivityInfo;
import com.daldevel.haozi.cdvolunteer.model.ProjectItem;
import com.daldevel.haozi.cdvolunteer.model.VolunteerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class QxsyTest extends PortalTestCase {
    /**
     * Id card of the volunteer used for seeding and logging in, always with the password 123456.
     */
    static final String ID = "510104199001011234";

    /**
     * Sends a GET when form is null; otherwise setDoOutput turns the request into a POST with the
     * form as its UTF-8 body. It returns the whole reply. The form is not URL-encoded, so its
     * values must need no escaping.
     */
    private static byte[] fetch(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(portal.baseUrl() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c.getInputStream().readAllBytes();
    }

    /** Logs in at the portal and keeps the session as LoginActivity does. */
    private void login(String idcard, String password) throws Exception {
        // The reply's Dynamicpass, not the typed password, is stored as "password", together with
        // the UserType.
        JSONObject r = JSON.parseObject(new String(fetch("webapi/user.asmx/UserLogin",
                "username=" + idcard + "&password=" + password), StandardCharsets.UTF_8));
        app.getSharedPreferences("Userconfig", 0).edit().putString("username", idcard)
                .putString("password", r.getString("Dynamicpass")).putString("usertype", r.getString("UserType")).commit();
    }

    /** Sixteen posts by the volunteer, so that the lists have a second page. */
    private static void sixteenPosts() throws Exception {
        // Sixteen posts is one more than the 15 rows a first page shows below, so a second load
        // has one row to add.
        for (int i = 0; i < 16; i++) {
            fetch("webapi/evening.asmx/Enter", "username=" + ID + "&pass=123456&title=post" + i);
        }
    }

    /** The view of the first row whose item passes the test. */
    private static View row(BaseAdapter adapter, PullToRefreshListView list, Predicate<Object> item) {
        // Rows are built from adapter positions instead of read from the ListView, so a match
        // scrolled off screen is still found; a null convertView makes getView inflate a fresh
        // row.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.test(adapter.getItem(i))) {
                return adapter.getView(i, null, list.getRefreshableView());
            }
        }
        throw new AssertionError("no such row");
    }

    /** Drags the list as a finger would: up from its end (dir -1) or down from its top (dir 1). */
    private static void pull(PullToRefreshListView list, int dir) {
        ListView l = list.getRefreshableView();
        // The inner list is first scrolled, at most 100 page heights, to the end the pull starts
        // from. With dir -1 it keeps scrolling down while canScrollList(1) holds.
        for (int i = 0; i < 100 && l.canScrollList(-dir); i++) {
            l.scrollListBy(-dir * l.getHeight());
        }
        // For dir -1 the finger goes 200, 180, 175, -200, -200: a down, two short moves, a long
        // move, and an up at the last point. The event times are 0 to 4.
        int[] ys = {200, 200 + 20 * dir, 200 + 25 * dir, 200 + 400 * dir, 200 + 400 * dir};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, i, action, 100, ys[i], 0));
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void mainShowsThePageAndOpensTheLists() throws Exception {
        Qxsy_mainActivity main = Robolectric.buildActivity(Qxsy_mainActivity.class).setup().get();
        WebView web = main.findViewById(R.id.qxsy_main_webview);
        // Creating the screen must load the page URL into the web view.
        assertEquals("http://www.portal.example/qxsy_wap.html", shadowOf(web).getLastLoadedUrl());
        // Reporting progress 100 through the chrome client must hide the progress bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, main.findViewById(R.id.qxsy_main_progressBar).getVisibility());
        main.findViewById(R.id.qxsy_main_alllist).performClick();
        nextStarted(Qxsy_all_ListActivity.class);
        main.findViewById(R.id.qxsy_main_teamlist).performClick();
        nextStarted(Qxsy_TeamlistActivity.class);
        main.findViewById(R.id.qxsy_main_users).performClick();
        nextStarted(QxsyMylistActivity.class);
        // Both this button and the users button open the personal list screen.
        main.findViewById(R.id.qxsy_main_mine).performClick();
        nextStarted(QxsyMylistActivity.class);
        // Back starts the home screen and finishes this one.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        nextStarted(NewMainActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void allListShowsTheBoardAndMoreOnPull() throws Exception {
        sixteenPosts();
        Qxsy_all_ListActivity all = Robolectric.buildActivity(Qxsy_all_ListActivity.class).setup().get();
        waitFor(() -> all.adapter != null);
        // Only 15 of the 16 seeded posts show on the first page.
        assertEquals(15, all.adapter.getCount());
        // A pull from the list's end loads the next page, so the count must grow past 15.
        pull(all.listView, -1);
        waitFor(() -> all.adapter.getCount() > 15);
        View v = row(all.adapter, all.listView, o -> "我的第一次志愿服务".equals(((ProjectItem) o).getTitle()));
        assertEquals("在社区帮助老人。", text(v, R.id.qxsy_alllist_view_content));
        // This seeded row shows its first picture and keeps the second picture view gone.
        assertEquals(View.VISIBLE, v.findViewById(R.id.qxsy_alllist_view_image1).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.qxsy_alllist_view_image2).getVisibility());
    }

    @Test
    public void teamListJoinsARowAndOpensTheFormForUsersOnly() throws Exception {
        // Clearing the preferences leaves no session, so the join button only toasts instead of
        // opening the form.
        app.getSharedPreferences("Userconfig", 0).edit().clear().commit();
        Qxsy_TeamlistActivity guest = Robolectric.buildActivity(Qxsy_TeamlistActivity.class).setup().get();
        guest.findViewById(R.id.qxsy_teamlist_join).performClick();
        assertEquals("请先登陆用户!", ShadowToast.getTextOfLatestToast());
        login(ID, "123456");
        // A new screen is built after login because the guest screen was created with an empty
        // session.
        Qxsy_TeamlistActivity team = Robolectric.buildActivity(Qxsy_TeamlistActivity.class).setup().get();
        waitFor(() -> team.adapter != null);
        Predicate<Object> park = o -> "公园捡跑".equals(((VolunteerActivity) o).getTitle());
        View v = row(team.adapter, team.listView, park);
        assertEquals("招募人数:20人  当前招募:0人", text(v, R.id.qxsy_teamlist_number));
        // Joining reloads the board into a new adapter, so the test waits for the adapter
        // reference to change, then finds the row again; the recruited count goes from 0 to 1.
        TeamListAdapter before = team.adapter;
        v.findViewById(R.id.qxsy_teamlist_join_button).performClick();
        waitFor(() -> team.adapter != before);
        assertEquals("招募人数:20人  当前招募:1人", text(row(team.adapter, team.listView, park), R.id.qxsy_teamlist_number));
        pull(team.listView, -1);
        // A pull from the end must finish with the list no longer refreshing.
        waitFor(() -> !team.listView.isRefreshing());
        team.findViewById(R.id.qxsy_teamlist_join).performClick();
        nextStarted(QxsyJoinActivity.class);
    }

    @Test
    public void joinUploadsAPhotoAndPostsTheForm() throws Exception {
        login(ID, "123456");
        QxsyJoinActivity join = Robolectric.buildActivity(QxsyJoinActivity.class).setup().get();
        join.findViewById(R.id.qxsyjoin_pickimage).performClick();
        // Picking starts an ACTION_PICK intent; the test answers it with a content URI whose
        // stream the shadow resolver serves from image bytes fetched from the portal.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(join.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(fetch("img/photo.png", null)));
        shadowOf(join).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The upload runs in the background; its success toast is awaited before the preview image
        // is checked.
        waitFor(() -> "图片上传成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(((ImageView) join.findViewById(R.id.qxsyjoin_image1)).getDrawable());
        ((EditText) join.findViewById(R.id.qxsyjoin_name)).setText("张三");
        ((EditText) join.findViewById(R.id.qxsyjoin_title)).setText("我的照片");
        ((EditText) join.findViewById(R.id.qxsyjoin_description)).setText("社区义诊");
        // The area and target choices load in the background and must be set before submit can
        // post.
        waitFor(() -> join.area != null && join.target != null);
        join.findViewById(R.id.qxsyjoin_submit).performClick();
        nextStarted(Qxsy_TeamlistActivity.class);
        assertTrue(join.isFinishing());
        // The new post must then appear on the whole board with its description and a picture.
        Qxsy_all_ListActivity all = Robolectric.buildActivity(Qxsy_all_ListActivity.class).setup().get();
        waitFor(() -> all.adapter != null);
        View v = row(all.adapter, all.listView, o -> "我的照片".equals(((ProjectItem) o).getTitle()));
        assertEquals("社区义诊", text(v, R.id.qxsy_alllist_view_content));
        assertEquals(View.VISIBLE, v.findViewById(R.id.qxsy_alllist_view_image1).getVisibility());
    }

    @Test
    public void myListShowsItsTabsWithMoreAndRefreshesTheShownTab() throws Exception {
        sixteenPosts();
        login(ID, "123456");
        QxsyMylistActivity my = Robolectric.buildActivity(QxsyMylistActivity.class).setup().get();
        waitFor(() -> my.userListAdapter != null);
        // The first page of the user tab holds 15 of the 16 posts; the more button loads the rest.
        assertEquals(15, my.userListAdapter.getCount());
        my.findViewById(R.id.qxsy_mylist_more).performClick();
        waitFor(() -> my.userListAdapter.getCount() > 15);
        my.findViewById(R.id.qxsy_mylist_tab_entered).performClick();
        waitFor(() -> my.enteredListAdapter != null);
        View v = row(my.enteredListAdapter, my.listView, o -> "周末一起去敬老院".equals(((VolunteerActivity) o).getTitle()));
        assertEquals("组织者:王五联系方式:13800000003", text(v, R.id.qxsy_entered_view_number));
        EnteredAdapter entered = my.enteredListAdapter;
        // A pull down from the top (dir 1) refreshes the entered tab, which must produce a new
        // adapter and end the refresh.
        pull(my.listView, 1);
        waitFor(() -> my.enteredListAdapter != entered && !my.listView.isRefreshing());
        // The ListView holds a header wrapper, so the adapter inside it is compared; it must be
        // the refreshed entered adapter, not another tab's.
        assertSame(my.enteredListAdapter, ((HeaderViewListAdapter) my.listView.getRefreshableView().getAdapter()).getWrappedAdapter());
        my.findViewById(R.id.qxsy_mylist_tab_projects).performClick();
        waitFor(() -> my.projectListAdapter != null);
        v = row(my.projectListAdapter, my.listView, o -> "公园捡跑".equals(((VolunteerActivity) o).getTitle()));
        assertEquals("服务对象:公众", text(v, R.id.qxsy_myproject_view_target));
    }

    @Test
    public void myListTabsWithNothingInThemShowNoRowsAndMoreStillWorks() throws Exception {
        // A second volunteer with two posts, fewer than one page.
        for (int i = 0; i < 2; i++) {
            fetch("webapi/evening.asmx/Enter", "username=510106199504043333&pass=123456&title=post" + i);
        }
        login("510106199504043333", "123456");
        QxsyMylistActivity my = Robolectric.buildActivity(QxsyMylistActivity.class).setup().get();
        waitFor(() -> my.userListAdapter != null && my.userListAdapter.getCount() == 2);
        my.findViewById(R.id.qxsy_mylist_tab_entered).performClick();
        waitFor(() -> my.enteredListAdapter != null);
        assertSame(my.enteredListAdapter, ((HeaderViewListAdapter) my.listView.getRefreshableView().getAdapter()).getWrappedAdapter());
        // More is clicked on tabs that have nothing further to load; the test passes as long as
        // these clicks throw nothing.
        my.findViewById(R.id.qxsy_mylist_more).performClick();
        my.findViewById(R.id.qxsy_mylist_tab_projects).performClick();
        waitFor(() -> my.projectListAdapter != null);
        // The projects tab for this volunteer has no rows.
        assertEquals(0, ((HeaderViewListAdapter) my.listView.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
        my.findViewById(R.id.qxsy_mylist_more).performClick();
    }

    @Test
    public void rowsWithoutPicturesHideThoseARecycledRowShowed() throws Exception {
        ProjectItem pictured = new ProjectItem();
        pictured.setImagespath("/img/photo.png");
        ProjectItem plain = new ProjectItem();
        plain.setImagespath("");
        AllListAdapter all = new AllListAdapter(app, new ArrayList<>(List.of(pictured, plain)));
        View v = all.getView(0, null, null);
        assertEquals(View.VISIBLE, v.findViewById(R.id.qxsy_alllist_view_image1).getVisibility());
        // Row 1 reuses the view row 0 made, and its empty image path must hide the picture row 0
        // showed; the MyJoinAdapter check below does the same.
        all.getView(1, v, null);
        assertEquals(View.GONE, v.findViewById(R.id.qxsy_alllist_view_image1).getVisibility());

        ActivityInfo mine = new ActivityInfo();
        mine.setImagespath("/img/photo.png");
        ActivityInfo bare = new ActivityInfo();
        bare.setImagespath("");
        MyJoinAdapter join = new MyJoinAdapter(app, new ArrayList<>(List.of(mine, bare)));
        v = join.getView(0, null, null);
        assertEquals(View.VISIBLE, v.findViewById(R.id.qxsy_mylist_myjoin_image1).getVisibility());
        join.getView(1, v, null);
        assertEquals(View.GONE, v.findViewById(R.id.qxsy_mylist_myjoin_image1).getVisibility());
    }

    @Test
    public void boardsWhoseFirstPageFailedEndAPull() throws Exception {
        // Inside failing, each board is built and pulled from its end; the pull must still stop
        // refreshing.
        failing("", () -> {
            Qxsy_all_ListActivity all = Robolectric.buildActivity(Qxsy_all_ListActivity.class).setup().get();
            pull(all.listView, -1);
            waitFor(() -> !all.listView.isRefreshing());
            Qxsy_TeamlistActivity team = Robolectric.buildActivity(Qxsy_TeamlistActivity.class).setup().get();
            pull(team.listView, -1);
            waitFor(() -> !team.listView.isRefreshing());
        });
    }

    /** Touches a time field and confirms the date and time dialog it opens. */
    private static String pickTime(EditText field) {
        // A down touch at (5, 5) opens the date and time dialog, and its positive button writes
        // the choice into the field.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text must read as year-month-day, an hour, then minute 12; on failure the assertion
        // message shows the actual text.
        assertTrue(field.getText().toString(), field.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d+:12"));
        return field.getText().toString();
    }

    @Test
    public void pushPublishesForVolunteersAndShowsTheServersMessage() throws Exception {
        login("510104198001015678", "654321");
        PushQxsyProjectActivity push = Robolectric.buildActivity(PushQxsyProjectActivity.class).setup().get();
        push.findViewById(R.id.pushqxsy_submit).performClick();
        // The first account gets the volunteer-only toast when it submits.
        assertEquals("请登陆系统或使用志愿者个人账号登陆!", ShadowToast.getTextOfLatestToast());
        login(ID, "123456");
        // The same screen is reused after the volunteer logs in, so submit must read the session
        // when clicked; it then waits for area and target.
        waitFor(() -> push.area != null && push.target != null);
        push.findViewById(R.id.pushqxsy_submit).performClick();
        // With the area and target loaded, an empty title is the first thing refused.
        waitFor(() -> "活动标题不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) push.findViewById(R.id.pushqxsy_title)).setText("社区义诊");
        ((EditText) push.findViewById(R.id.pushqxsy_num)).setText("5");
        ((EditText) push.findViewById(R.id.pushqxsy_address)).setText("人民公园");
        ((EditText) push.findViewById(R.id.pushqxsy_content)).setText("量血压");
        String begin = pickTime(push.beginTimeInput);
        String end = pickTime(push.endTimeInput);
        push.findViewById(R.id.pushqxsy_submit).performClick();
        waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(push.isFinishing());
        Qxsy_TeamlistActivity team = Robolectric.buildActivity(Qxsy_TeamlistActivity.class).setup().get();
        waitFor(() -> team.adapter != null);
        View v = row(team.adapter, team.listView, o -> "社区义诊".equals(((VolunteerActivity) o).getTitle()));
        // The new row shows the chosen target and both picked times after their labels.
        assertEquals("服务对象:" + push.target, text(v, R.id.qxsy_teamlist_target));
        assertEquals("活动时间：" + begin, text(v, R.id.qxsy_teamlist_begintime));
        assertEquals("招募截止:" + end, text(v, R.id.qxsy_teamlist_endtime));
    }
}
