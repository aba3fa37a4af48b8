/*
 * Runs the manager and team-account screens end to end: the home entries, project review, the
 * manager's own projects, the publishing form, activity summaries, team member review and password
 * change. The publish, projectId and manage helpers set up data by calling the portal's
 * manage.asmx service directly, signed in as the manager. TeamTest supplies the UI helpers for
 * login, row lookup, text and toasts. Many steps first repeat an action inside failing(...) and
 * expect the network-busy toast, then run it again for real. Each list test ends by opening its
 * list as the team account, whose list is empty, and pulling for more.
 */
package com.daldevel.haozi.cdvolunteer;

import static com.daldevel.haozi.cdvolunteer.TeamTest.call;
import static com.daldevel.haozi.cdvolunteer.TeamTest.count;
import static com.daldevel.haozi.cdvolunteer.TeamTest.dialog;
import static com.daldevel.haozi.cdvolunteer.TeamTest.items;
import static com.daldevel.haozi.cdvolunteer.TeamTest.login;
import static com.daldevel.haozi.cdvolunteer.TeamTest.pullUp;
import static com.daldevel.haozi.cdvolunteer.TeamTest.row;
import static com.daldevel.haozi.cdvolunteer.TeamTest.text;
import static com.daldevel.haozi.cdvolunteer.TeamTest.shown;
import static com.daldevel.haozi.cdvolunteer.TeamTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldevel.haozi.cdvolunteer.model.ProjectEntry;
import com.daldevel.haozi.cdvolunteer.model.TeamJoinUser;
import com.daldevel.haozi.cdvolunteer.ui.MreviewlistAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.util.Arrays;

public class ManagerTest extends PortalTestCase {

    /**
     * Puts the manager's user/pass pair in front of kv, so callers pass only the pairs their
     * method needs. For example, manage("ProjectManage", "code", "0", "projectid", id) sends 8
     * strings: user, jjmanager, pass, 654321, code, 0, projectid, id.
     */
    static Object manage(String method, String... kv) throws Exception {
        String[] all = new String[kv.length + 4];
        // Copies the first 4 slots from the credentials, then copies kv starting at offset 4.
        System.arraycopy(new String[]{"user", "jjmanager", "pass", "654321"}, 0, all, 0, 4);
        System.arraycopy(kv, 0, all, 4, kv.length);
        return call("manage.asmx/" + method, all);
    }

    /** Publishes a project as the manager, pending review; answers its id. */
    static String publish(String name) throws Exception {
        manage("Projectrelease", "projectname", name, "mappoint", "30.65,104.08");
        return projectId(name);
    }

    static String projectId(String name) throws Exception {
        // Only the current year and month are listed, so the project must have been published in
        // this month.
        JSONArray l = ((JSONObject) manage("MyProjectList", "year", "" + LocalDate.now().getYear(), "month", "" + LocalDate.now().getMonthValue())).getJSONArray("list");
        // findFirst().get() throws NoSuchElementException when no project has this name; if
        // several share the name, the first one listed wins.
        return l.stream().map(o -> (JSONObject) o).filter(o -> name.equals(o.getString("projectname"))).findFirst().get().getString("id");
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static View waitRow(PullToRefreshListView list, String name, String state) {
        // The row is looked up again on every poll because reloading the list rebuilds its rows.
        // The view returned is the one that exists after the wait.
        waitFor(() -> row(list, name) != null && text(row(list, name)).contains(state));
        return row(list, name);
    }

    /** Opens the list screen as the team account, which has nothing in it, and pulls for more. */
    void pullOnAnEmptyList(Class<? extends Activity> screen, int listId) throws Exception {
        login(app, "lantian", "123456");
        // Counting toasts before the screen opens lets the wait notice the load-time toast without
        // knowing its text.
        int toasts = ShadowToast.shownToastCount();
        PullToRefreshListView empty = open(new Intent(app, screen)).findViewById(listId);
        // This toast is the first load finishing. Pulling before then would overlap with that
        // load.
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        pullUp(empty);
        // The pull starts refreshing at once. The wait then checks that it also stops when there
        // is nothing to add.
        assertTrue(empty.isRefreshing());
        waitFor(() -> !empty.isRefreshing());
    }

    /** Pulls the list for more with the portal out of reach; the pull ends. */
    static void pullOffline(PullToRefreshListView list) throws Exception {
        failing("", () -> {
            pullUp(list);
            assertTrue(list.isRefreshing());
            waitFor(() -> !list.isRefreshing());
        });
    }

    @Test
    public void managerHomeShowsTheManagerOpensEachEntryAndLogsOut() throws Exception {
        login(app, "jjmanager", "654321");
        MhomeActivity a = open(new Intent(app, MhomeActivity.class));
        // The user info loads asynchronously; the other fields are read only after it has arrived.
        waitFor(() -> shown(a, R.id.manage_center_userinfo).equals("李管理  13800000002|"));
        assertEquals("锦江区志愿者协会|", shown(a, R.id.manage_center_unit));
        // The team-member entry is hidden for a manager account.
        assertEquals(View.GONE, a.findViewById(R.id.manage_center_teamuser).getVisibility());
        click(a, R.id.manage_center_note);
        // The notice entry opens ActioningActivity with classid "72".
        assertEquals("72", nextStarted(ActioningActivity.class).getStringExtra("classid"));
        // entries and screens are parallel arrays: clicking entries[i] must start screens[i].
        int[] entries = {R.id.manage_center_changepass, R.id.manage_center_projectexamn, R.id.manage_center_projectlist, R.id.manage_center_active};
        Class<?>[] screens = {Mchangepass.class, MReviewlistActivity.class, MmyProjectlistActivity.class, MSummaryActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(a, entries[i]);
            nextStarted(screens[i].asSubclass(Activity.class));
        }
        click(a, R.id.manage_center_loginout);
        toast("您好,您已成功退出系统！");
        nextStarted(NewMainActivity.class);
        // Logging out clears the stored username.
        assertNull(app.getSharedPreferences("Userconfig", 0).getString("username", null));
        // A login the portal no longer knows is sent back to the login screen.
        app.getSharedPreferences("Userconfig", 0).edit().putString("username", "jjmanager").putString("password", "stale").commit();
        // The stored password "stale" is rejected when the screen loads, which brings up the
        // dialog checked below.
        open(new Intent(app, MhomeActivity.class));
        dialog("登录信息已失效,请重新登录").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        nextStarted(LoginActivity.class);
        // A screen the user has left before that answer comes shows no dialog.
        click(Robolectric.buildActivity(MhomeActivity.class).create().get(), R.id.manage_center_projectlist);
        nextStarted(MmyProjectlistActivity.class);
        // Records the dialog count, then lets one second of real time pass and drains the main
        // looper so that any late reply has run. The count must not change.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void reviewListFiltersByMonthAndRejectsAPendingProject() throws Exception {
        // The project is published as pending review, so it shows as awaiting review in the list.
        String id = publish("社区夜跑安全引导");
        login(app, "jjmanager", "654321");
        MReviewlistActivity a = open(new Intent(app, MReviewlistActivity.class));
        PullToRefreshListView list = a.findViewById(R.id.mreview_refresh_list);
        View r = waitRow(list, "社区夜跑安全引导", "待审核");
        // The header count is derived from the rows on screen.
        assertEquals("共有" + count(list) + "条审核信息|", shown(a, R.id.mreview_count));
        pullUp(list);
        // The first load already holds every pending item, so a pull reports that everything is
        // loaded.
        toast("已加载全部内容");
        pullOffline(list);
        failing("", () -> {
            r.findViewById(R.id.mreview_list_noreviewbutton).performClick();
            toast("网络繁忙,请稍后重试!");
        });
        // The same click runs again with the portal reachable, and now the rejection goes through.
        r.findViewById(R.id.mreview_list_noreviewbutton).performClick();
        toast("审核未通过:社区夜跑安全引导");
        View rejected = waitRow(list, "社区夜跑安全引导", "未通过");
        assertTrue(text(rejected).contains("锦江区志愿者协会"));
        rejected.performClick();
        Intent detail = nextStarted(ProjectdetailActivity.class);
        // Both extras are compared as one string so that a failure shows them together. closeid is
        // "1" when the detail opens from the review list.
        assertEquals(id + ",1", detail.getStringExtra("projectid") + "," + detail.getStringExtra("closeid"));
        ((Spinner) a.findViewById(R.id.mreview_year)).setSelection(0);
        // Year index 0 has no reviews here. The wait ends only when both the header and the rows
        // drop to zero.
        waitFor(() -> shown(a, R.id.mreview_count).equals("共有0条审核信息|") && count(list) == 0);
        // The older review adapter: a rejected row shows its own unit, not the recycled row's.
        ProjectEntry passed = new ProjectEntry(), rejectedEntry = new ProjectEntry();
        // State "2" and state "3" give the two rows different layouts for the view to be recycled
        // between.
        passed.setState("2");
        passed.setUnitname("青羊区志愿者协会");
        rejectedEntry.setState("3");
        rejectedEntry.setUnitname("锦江区志愿者协会");
        MreviewlistAdapter old = new MreviewlistAdapter(app, Arrays.asList(passed, rejectedEntry), a, null);
        // The view bound for entry 0 is passed back as convertView for entry 1, which forces a
        // rebind.
        View recycled = old.getView(0, null, list.getRefreshableView());
        assertTrue(text(old.getView(1, recycled, list.getRefreshableView())).contains("锦江区志愿者协会"));
        pullOnAnEmptyList(MReviewlistActivity.class, R.id.mreview_refresh_list);
    }

    @Test
    public void myProjectsOpenEachRowActionAndFinishAProject() throws Exception {
        String id = publish("锦江绿道巡护");
        // Code "0" moves the project into the state the list shows as recruiting, so that the
        // finish button appears.
        manage("ProjectManage", "code", "0", "projectid", id);
        login(app, "jjmanager", "654321");
        MmyProjectlistActivity a = open(new Intent(app, MmyProjectlistActivity.class));
        PullToRefreshListView list = a.findViewById(R.id.mmprojectlist_refresh_list);
        waitRow(list, "锦江绿道巡护", "招募中");
        assertEquals("当月共发布" + count(list) + "条信息|", shown(a, R.id.mmprojectlist_count));
        pullOffline(list);
        // This row is a project that already exists in the portal. Its intents below carry project
        // id 1.
        View r = row(list, "春熙路文明引导");
        r.findViewById(R.id.mMyprojectlist_userlist).performClick();
        ProjectClockActivity signups = open(nextStarted(ProjectClockActivity.class));
        PullToRefreshListView people = signups.findViewById(R.id.ProjectClock_refresh_list);
        // This project has two sign-ups in the portal data.
        waitFor(() -> count(people) == 2);
        assertEquals("张三|男|暂无评分|0|已审核|", text(row(people, "张三")));
        r.findViewById(R.id.mMyprojectlist_faceclock).performClick();
        Intent face = nextStarted(ProjectFaceclockActivity.class);
        // Face clock-in opens with facetype 4 and the certificate scan below with Clocktype 2.
        // Both carry project id 1.
        assertEquals("1,4", face.getIntExtra("Clock_ProjectId", 0) + "," + face.getIntExtra("facetype", 0));
        r.findViewById(R.id.mMyprojectlist_cert).performClick();
        Intent scan = nextStarted(Capture.class);
        assertEquals("1,2", scan.getIntExtra("Clock_ProjectId", 0) + "," + scan.getIntExtra("Clocktype", 0));
        r.findViewById(R.id.mMyprojectlist_qcode).performClick();
        WapActivity qr = open(nextStarted(WapActivity.class));
        // The QR code page address ends with the project id.
        assertTrue(qr.getIntent().getStringExtra("urllink").endsWith("ProjectOrcode.aspx?d=1"));
        click(qr, R.id.wap_close_btn);
        nextStarted(MmyProjectlistActivity.class);
        View finish = row(list, "锦江绿道巡护").findViewById(R.id.mMyprojectlist_overproject);
        // The finish button is visible for the project that is recruiting.
        assertEquals(View.VISIBLE, finish.getVisibility());
        failing("", () -> {
            finish.performClick();
            toast("网络繁忙,请稍后重试!");
        });
        finish.performClick();
        toast("项目已结束:锦江绿道巡护");
        waitRow(list, "锦江绿道巡护", "已结束");
        ((Spinner) a.findViewById(R.id.mmprojectlist_year)).setSelection(0);
        // The empty year clears both the header count and the list.
        waitFor(() -> shown(a, R.id.mmprojectlist_count).equals("当月共发布0条信息|") && count(list) == 0);
        pullOnAnEmptyList(MmyProjectlistActivity.class, R.id.mmprojectlist_refresh_list);
    }

    /** Opens the field's date-time dialog, checks its title and picks the time. */
    static void pick(EditText field, String title, LocalDateTime t) {
        // The dialog opens when the field gains focus, so no click is needed.
        field.requestFocus();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(d).getTitle().toString());
        ((DatePicker) d.findViewById(R.id.new_act_date_picker)).updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
        ((TimePicker) d.findViewById(R.id.new_act_time_picker)).setHour(t.getHour());
        ((TimePicker) d.findViewById(R.id.new_act_time_picker)).setMinute(t.getMinute());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog closes only after the picked value has been written into the field.
        waitFor(() -> !d.isShowing());
    }

    @Test
    public void publishFormTakesThePlaceChecksTheDatesAndPublishes() throws Exception {
        login(app, "jjmanager", "654321");
        MpushProejct a = open(new Intent(app, MpushProejct.class));
        // The area spinner is filled asynchronously. Its selection is asserted after the place is
        // picked.
        waitFor(() -> ((Spinner) a.findViewById(R.id.mpush_areaselect)).getAdapter() != null);
        int[] ids = {R.id.mpush_projectname, R.id.mpush_contact, R.id.mpush_mobile, R.id.mpush_num, R.id.mpush_whenlong, R.id.mpush_tcontent};
        String[] values = {"宽窄巷子文明劝导", "周老师", "13900000010", "12", "3", "劝导游客文明游览"};
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
        ((Spinner) a.findViewById(R.id.mpush_typespinner)).setSelection(1);
        click(a, R.id.mpush_classfile);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView intents = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Selects the second service type in the dialog list before confirming it.
        intents.performItemClick(intents.getAdapter().getView(1, null, intents), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(a, R.id.mpush_classfile).equals("环境保护|"));
        click(a, R.id.mpush_mappoint);
        Intent picker = nextStarted(ProjectMaplocationActivity.class);
        // A cancelled pick with no data must leave the form unchanged. Result code 2 then delivers
        // the place with its address, district and "lat,lng" point.
        shadowOf(a).receiveResult(picker, Activity.RESULT_CANCELED, null);
        shadowOf(a).receiveResult(picker, 2, new Intent().putExtra("paddress", "青羊区宽窄巷子")
                .putExtra("pdistrict", "青羊区").putExtra("pmappoint", "30.669,104.055"));
        assertEquals("青羊区宽窄巷子|", shown(a, R.id.mpush_address));
        assertEquals("已获取位置信息|", shown(a, R.id.mpush_mappoint));
        // The picked district also selects the matching item in the area spinner.
        assertEquals("青羊区", ((Spinner) a.findViewById(R.id.mpush_areaselect)).getSelectedItem().toString());
        click(a, R.id.mpush_regbutton);
        // With no dates set, the first check is the recruiting deadline.
        toast("请选择招募截止日期");
        // For example, a deadline at 18:05 two days ahead with the start 12 hours later (06:05 the
        // next day) is less than a day apart, so the form rejects it.
        LocalDateTime end = LocalDateTime.now().plusDays(2).withHour(18).withMinute(5), begin = end.plusHours(12);
        pick(a.findViewById(R.id.mpush_endtime), "请选择招募截止日期", end);
        pick(a.findViewById(R.id.mpush_begintime), "请选择项目开展时间", begin);
        click(a, R.id.mpush_regbutton);
        toast("抱歉,项目开展时间应晚于招募截止时间至少一天");
        // The start is reassigned inside the call to the deadline plus three days. The portal
        // check below uses this final value.
        pick(a.findViewById(R.id.mpush_begintime), "请选择项目开展时间", begin = end.plusDays(3));
        failing("", () -> {
            click(a, R.id.mpush_regbutton);
            toast("网络繁忙,请稍后重试!");
        });
        click(a, R.id.mpush_regbutton);
        dialog("项目发布成功,请等待审核");
        JSONObject p = (JSONObject) call("project.asmx/GetRecruitDetail", "ProjectId", projectId("宽窄巷子文明劝导"));
        assertEquals("青羊区宽窄巷子", p.getString("address"));
        // The portal writes begintime without zero padding, so minute 5 comes back as "18:5:00"
        // and the month and day are unpadded too.
        assertEquals(begin.getYear() + "-" + begin.getMonthValue() + "-" + begin.getDayOfMonth() + " 18:5:00", p.getString("begintime"));
    }

    @Test
    public void summariesAreListedAndApproved() throws Exception {
        login(app, "jjmanager", "654321");
        MhomeActivity home = open(new Intent(app, MhomeActivity.class));
        click(home, R.id.manage_center_active);
        MSummaryActivity a = open(nextStarted(MSummaryActivity.class));
        PullToRefreshListView list = a.findViewById(R.id.msummary_refresh_list);
        // The manager's unit has two summaries: this one pending, and one already approved.
        View r = waitRow(list, "锦江河道清洁", "待审核");
        assertEquals("共有2条活动总结|", shown(a, R.id.msummary_count));
        // The pending summary's row shows today's date followed by a space.
        assertTrue(text(r).contains(LocalDate.now() + " "));
        assertTrue(text(row(list, "春熙路文明引导")).contains("已审核"));
        r.findViewById(R.id.msummaryView_btn_yes).performClick();
        toast("审核通过:锦江河道清洁活动总结");
        waitRow(list, "锦江河道清洁", "已审核").performClick();
        Intent page = nextStarted(WapActivity.class);
        // The approved summary opens in WapActivity with pid=4 in the address and path 5.
        assertTrue(page.getStringExtra("urllink").endsWith("pid=4"));
        assertEquals(5, page.getIntExtra("path", 0));
    }

    @Test
    public void teamAccountReviewsItsMembers() throws Exception {
        login(app, "lantian", "123456");
        MhomeActivity home = open(new Intent(app, MhomeActivity.class));
        waitFor(() -> shown(home, R.id.manage_center_userinfo).equals("陈队长  13900000001|"));
        // The summaries entry is hidden for a team account.
        assertEquals(View.GONE, home.findViewById(R.id.manage_center_active).getVisibility());
        click(home, R.id.manage_center_teamuser);
        MTeamUserActivity a = open(nextStarted(MTeamUserActivity.class));
        PullToRefreshListView list = a.findViewById(R.id.mteamuser_refresh_list);
        View r = waitRow(list, "赵六", "待审核");
        // The expected age is computed from the birth date, so the check stays correct in any
        // year.
        int age = Period.between(LocalDate.of(1995, 4, 4), LocalDate.now()).getYears();
        assertTrue(text(r).startsWith("赵六|女|" + age + "岁|13800000004|"));
        assertTrue(text(row(list, "张三")).contains("已审核"));
        r.findViewById(R.id.UserJoinTeamView_btn_no).performClick();
        toast("已拒绝赵六加入锦江蓝天志愿服务队");
        View recycled = waitRow(list, "赵六", "未通过");
        // 赵六's row, bound again to a member whose age is not known, shows no age.
        int i = 0;
        while (!"张三".equals(((TeamJoinUser) items(list).getItem(i)).getName())) i++;
        ((TeamJoinUser) items(list).getItem(i)).setAge("");
        // Rebinding the rejected member's view to a member with an empty age must clear the age
        // text, which leaves two bars in a row.
        assertTrue(text(items(list).getView(i, recycled, list.getRefreshableView())).startsWith("张三|男||"));
    }

    @Test
    public void managerChangesThePassword() throws Exception {
        login(app, "jjmanager", "654321");
        Mchangepass a = open(new Intent(app, Mchangepass.class));
        ((TextView) a.findViewById(R.id.Changepass_password)).setText("m7654321");
        ((TextView) a.findViewById(R.id.Changepass_repassword)).setText("m7654321");
        // finally sets the password back to 654321 even when an assertion fails, because every
        // other test logs the manager in with it.
        try {
            click(a, R.id.changepass_button);
            toast("密码修改成功,请重新登录");
            // After the change the app returns to MhomeActivity and drops the stored login.
            nextStarted(MhomeActivity.class);
            assertNull(app.getSharedPreferences("Userconfig", 0).getString("username", null));
            // A direct login with the new password confirms the portal accepted the change.
            assertEquals("true", ((JSONObject) call("user.asmx/UserLogin", "username", "jjmanager", "password", "m7654321")).getString("Result"));
        } finally {
            call("user.asmx/UserChangePassword", "idcard", "jjmanager", "Dynamicpass", "m7654321", "newpassword", "654321");
        }
    }
}
