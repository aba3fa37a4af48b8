/*
 * Drives the signed-in volunteer's own lists: projects joined, evaluations received and sign-ups,
 * all against the portal server that PortalTestCase starts. ProjectTest.login writes the user's
 * prefs first, so each screen sends that user's keys. Each test waits for rows to arrive, reads a
 * row's text and pulls up once while the list call fails and once normally to reach the end toast.
 * It then taps the row or its buttons and checks the intents the app starts. The sign-up tests
 * choose a month through the year and month spinners before expecting a row.
 */
package com.daldevel.haozi.cdvolunteer;

import static com.daldevel.haozi.cdvolunteer.ProjectTest.answerDialog;
import static com.daldevel.haozi.cdvolunteer.ProjectTest.count;
import static com.daldevel.haozi.cdvolunteer.ProjectTest.login;
import static com.daldevel.haozi.cdvolunteer.ProjectTest.pullUp;
import static com.daldevel.haozi.cdvolunteer.ProjectTest.pullUpFailing;
import static com.daldevel.haozi.cdvolunteer.ProjectTest.row;
import static com.daldevel.haozi.cdvolunteer.ProjectTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.daldevel.haozi.cdvolunteer.adapter.MySignUpAdapter;
import com.daldevel.haozi.cdvolunteer.model.ServiceRecord;
import com.daldevel.haozi.cdvolunteer.tool.FormOptionLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

public class MyProjectsTest extends PortalTestCase {

    @Test
    public void myProjectsListTotalsPagesAndOpensDetailAndEvaluation() throws Exception {
        // The login answer is kept because its apikey must reappear in the evaluation link checked
        // below.
        JSONObject user = login("wangwu", "123456");
        // The totals arrive only as extras and are joined into the header sentence; the rows
        // themselves come from the portal.
        MyprojectActivity screen = open(new Intent(app, MyprojectActivity.class)
                .putExtra("Projecttotal", "2").putExtra("Whenlongtotal", "96小时"));
        assertEquals("目前我累计参加2个志愿项目,累计96小时", text(screen.getWindow().getDecorView(), R.id.Myproject_state));
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.Myproject_refresh_list);
        // waitFor idles the main looper until the answer has filled the adapter; count is -1 while
        // no adapter is set at all.
        waitFor(() -> count(list) == 2);
        // row asks the adapter for a fresh view at position 1, so the clicks below reach the
        // listeners the adapter attaches.
        View row = row(list, 1);
        assertEquals("马拉松赛道服务", text(row, R.id.Myprojectlist_name));
        // A pull whose request fails must still end the refresh, and the screen reports it with
        // its busy-network toast.
        pullUpFailing("UserExperience", list);
        assertEquals("抱歉,网络繁忙,请稍后重试", ShadowToast.getTextOfLatestToast());
        // The next pull succeeds and, with no further page, ends with the all-loaded toast.
        pullUp(list);
        waitFor(() -> "已加载全部记录".equals(ShadowToast.getTextOfLatestToast()));
        row.performClick();
        // nextStarted pops the intent it returns, so each click is matched to the screen it
        // started, in order.
        Intent detail = nextStarted(ProjectdetailActivity.class);
        assertEquals("6", detail.getStringExtra("projectid"));
        assertEquals("1", detail.getStringExtra("closeid"));
        // The evaluation button inside the same row starts the web screen rather than the detail.
        row.findViewById(R.id.Myprojectlist_vstate).performClick();
        Intent wap = nextStarted(WapActivity.class);
        // The link is built from the project id 6 and the logged-in user's apikey.
        assertEquals("http://api.sample-portal.example/wap/project/evaluation.html?pid=6&apikey=" + user.getString("apikey"),
                wap.getStringExtra("urllink"));
        // A missing int extra would read as the default 0, so 6 shows the path was set.
        assertEquals(6, wap.getIntExtra("path", 0));
    }

    @Test
    public void myEvaluationsListAndOpenTheProject() throws Exception {
        login("wangwu", "123456");
        UserexperienceActivity screen = open(new Intent(app, UserexperienceActivity.class).putExtra("evaluationtotal", "1"));
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.Myexperience_refresh_list);
        waitFor(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("武侯区志愿者协会评价:", text(row, R.id.Myexperiencelist_note));
        assertEquals("准时到岗", text(row, R.id.Myexperiencelist_experience));
        pullUp(list);
        waitFor(() -> "已加载全部记录".equals(ShadowToast.getTextOfLatestToast()));
        row.performClick();
        ProjectdetailActivity detail = open(nextStarted(ProjectdetailActivity.class));
        // Reached from an evaluation, the detail screen hides its join button.
        assertEquals(View.GONE, detail.findViewById(R.id.Projectd_regbutton).getVisibility());
    }

    @Test
    public void mySignUpsFilterByMonthAfterAnEmptyMonthAndQuit() throws Exception {
        login("sunqi", "123456");
        MySignUpListActivity screen = open(new Intent(app, MySignUpListActivity.class));
        // The first load, before any month is chosen, ends with a different end toast from the
        // paged lists.
        waitFor(() -> "已加载全部内容".equals(ShadowToast.getTextOfLatestToast()));
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.MySignup_refresh_list);
        pullUp(list);
        waitFor(() -> !list.isRefreshing());
        Calendar then = Calendar.getInstance();
        // Going back 48 days can cross a year: from 20 January it lands on 3 December of the year
        // before, so the year spinner is set as well as the month.
        then.add(Calendar.DAY_OF_MONTH, -48);
        FormOptionLoader.selectSpinnerItem((Spinner) screen.findViewById(R.id.MySignup_year), String.valueOf(then.get(Calendar.YEAR)));
        // Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 label the spinner lists.
        FormOptionLoader.selectSpinnerItem((Spinner) screen.findViewById(R.id.MySignup_month), String.valueOf(then.get(Calendar.MONTH) + 1));
        waitFor(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("马拉松赛道服务", text(row, R.id.mysignup_view_name));
        assertEquals("已通过", text(row, R.id.mysignup_view_state));
        pullUp(list);
        waitFor(() -> "已加载全部记录".equals(ShadowToast.getTextOfLatestToast()));
        row.performClick();
        assertEquals("1", nextStarted(ProjectdetailActivity.class).getStringExtra("closeid"));
        row.findViewById(R.id.mysignup_view_exit).performClick();
        // answerDialog taps the positive button, which confirms leaving the project.
        assertTrue(answerDialog().startsWith("您确定退出"));
        waitFor(() -> ShadowToast.showedToast("您已退出项目:马拉松赛道服务"));
        // After leaving, the list is waited on until it has no adapter at all; count gives -1 only
        // then, and 0 for an empty adapter.
        waitFor(() -> count(list) == -1);
    }

    @Test
    public void mySignUpsReloadAfterAFailedFirstLoadAndAPullThatFailsEnds() throws Exception {
        login("sunqi", "123456");
        // A one-slot array lets the lambda hand back the opened screen, since a lambda can only
        // capture effectively final locals.
        MySignUpListActivity[] screen = new MySignUpListActivity[1];
        // settle runs inside failing, so the first load has failed before the interceptor is
        // removed and retries are restored.
        failing("UserSigupList", () -> {
            screen[0] = open(new Intent(app, MySignUpListActivity.class));
            settle();
        });
        PullToRefreshListView list = (PullToRefreshListView) screen[0].findViewById(R.id.MySignup_refresh_list);
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_MONTH, -48);
        // Choosing a month sends a new request, which now succeeds and lists one row.
        FormOptionLoader.selectSpinnerItem((Spinner) screen[0].findViewById(R.id.MySignup_year), String.valueOf(then.get(Calendar.YEAR)));
        FormOptionLoader.selectSpinnerItem((Spinner) screen[0].findViewById(R.id.MySignup_month), String.valueOf(then.get(Calendar.MONTH) + 1));
        waitFor(() -> count(list) == 1);
        pullUpFailing("UserSigupList", list);

        // a recycled row given a record without a state keeps nothing of the row it showed
        ServiceRecord shown = new ServiceRecord();
        shown.setProjectname("马拉松赛道服务");
        shown.setState("1");
        // The adapter is built directly, with a second record whose fields are all unset.
        MySignUpAdapter adapter = new MySignUpAdapter(app, Arrays.asList(shown, new ServiceRecord()), screen[0], screen[0]);
        // The view from position 0 is passed back as the convertView for position 1, as a ListView
        // reuses a row. The empty texts show that every field is overwritten.
        View row = adapter.getView(1, adapter.getView(0, null, list.getRefreshableView()), list.getRefreshableView());
        assertEquals("", text(row, R.id.mysignup_view_name));
        assertEquals("", text(row, R.id.mysignup_view_state));
    }
}
