/*
 * Covers the news screens: class lists that page on pull-up, the work-news list reached from the
 * home grid, the three-tab news list, the web article page with sharing, and the native article
 * that swipes to the next one. Its helpers differ from ProjectTest's. rows expects the adapter to
 * be wrapped in a HeaderViewListAdapter. pullUp sends no touches: it reads the screen's refresh
 * listener from PullToRefreshBase by reflection, calls it, checks the footer label and waits for
 * refreshing to stop. Each test waits for the activity's adapter field before reading rows.
 */
package com.daldevel.haozi.cdvolunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daldevel.haozi.cdvolunteer.tool.ImageTextView;
import com.daldevel.haozi.cdvolunteer.ui.MainItemAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class NewsTest extends PortalTestCase {

    /** The rows the screen's adapter holds (the list wraps it with the pull layouts). */
    static ListAdapter rows(PullToRefreshListView list) {
        // The cast throws ClassCastException if the list's adapter is not the header-and-footer
        // wrapper.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    static View row(PullToRefreshListView list, int position) {
        // A null convertView makes the adapter inflate a new row each time, so the returned view
        // is not the one on screen.
        return rows(list).getView(position, null, list.getRefreshableView());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Pulls the list up as the user does: it turns refreshing and the screen's listener runs; waits for the answer. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshListView list) throws Exception {
        // The field is private to the library; reading it calls exactly the listener the screen
        // registered, without any drag gesture.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        // The argument only turns off the scroll; the list still enters the refreshing state that
        // the final wait expects the screen to clear.
        list.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener<android.widget.ListView>) listener.get(list)).onRefresh(list);
        // the footer a pull from the end shows carries the "last updated" label
        Field footer = PullToRefreshListView.class.getDeclaredField("mFooterLoadingView");
        footer.setAccessible(true);
        // The footer's sub text is the last-updated label, which must be visible and non-empty
        // after a pull.
        TextView label = (TextView) ((View) footer.get(list)).findViewById(R.id.pull_to_refresh_sub_text);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(label.getText().length() > 0);
        // Refreshing stops only when the screen has handled the answer and completed the refresh.
        waitFor(() -> !list.isRefreshing());
    }

    @Test
    public void communityNewsShowsItsClassPagesToTheEndAndOpensTheArticlePage() throws Exception {
        Intent intent = new Intent(app, DynamicnewsActivity.class);
        intent.putExtra("PageTile", "社区行动");
        intent.putExtra("ClassId", 24);
        DynamicnewsActivity a = open(intent);
        assertEquals("社区行动", text(a.getWindow().getDecorView(), R.id.Dynamicnews_PageTitle));
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.Dynamicnews_refresh_list);
        // The screen sets its adapter field only once its first answer is in, so rows are read
        // after that.
        waitFor(() -> a.adapter != null);
        assertEquals(2, rows(list).getCount());
        // The expected title ends in two dots, as the list shows long titles shortened.
        assertEquals("工作动态：志愿服务信息系统升..", text(row(list, 1), R.id.News_listview_title));
        pullUp(list);
        // With no further page, the toast text comes from the app's string resource rather than a
        // literal, and the count stays at 2.
        assertEquals(a.getString(R.string.msg_newslistaddover), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(list).getCount());
        // The pull must still end when its request fails.
        failing("", () -> pullUp(list));

        row(list, 0).performClick();
        Intent detail = nextStarted(NewshtmldetailActivity.class);
        assertEquals("241", detail.getStringExtra("detailid"));
        // The class id went in as an int extra but reaches the article page as the string "24".
        assertEquals("24", detail.getStringExtra("cid"));
        // Back starts the new main screen and finishes this one.
        a.findViewById(R.id.Dynamicnews_Backmain).performClick();
        nextStarted(NewMainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void workNewsFromTheHomeGridListsAndNoticesGoBackToTheManagerCentre() throws Exception {
        // A bare Activity hosts the home grid's adapter, so a tile click can be run without
        // opening a home screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 8 is the work-news tile; the view and parent arguments are unused by this path.
        new MainItemAdapter(home, home).onItemClick(null, null, 8, 8);
        ActioningActivity a = open(nextStarted(ActioningActivity.class));
        assertEquals("工作动态", text(a.getWindow().getDecorView(), R.id.actioning_PageTitle));
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.Actioning_refresh_list);
        waitFor(() -> a.adapter != null);
        View first = row(list, 0);
        assertEquals("工作动态：一季度工作总结", text(first, R.id.Actioning_listview_title));
        assertEquals("市志愿者协会", text(first, R.id.Actioning_listview_sorce));
        // The failed pull runs first; the following pull still pages normally and reaches the end
        // toast.
        failing("GetNewslist", () -> pullUp(list));
        pullUp(list);
        assertEquals(a.getString(R.string.msg_newslistaddover), ShadowToast.getTextOfLatestToast());
        first.performClick();
        assertEquals("241", nextStarted(NewshtmldetailActivity.class).getStringExtra("detailid"));
        a.findViewById(R.id.Actioning_Backmain).performClick();
        nextStarted(NewMainActivity.class);

        // The classid extra "72" switches the same screen to notices, with its own title.
        ActioningActivity notices = open(new Intent(app, ActioningActivity.class).putExtra("classid", "72"));
        assertEquals("通知公告", text(notices.getWindow().getDecorView(), R.id.actioning_PageTitle));
        PullToRefreshListView noticeList = (PullToRefreshListView) notices.findViewById(R.id.Actioning_refresh_list);
        waitFor(() -> notices.adapter != null);
        assertEquals("通知：项目发布审核规范", text(row(noticeList, 0), R.id.Actioning_listview_title));
        // From the notices list the back key leads to MhomeActivity, not to the new main screen.
        notices.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        nextStarted(MhomeActivity.class);

        // With no classid the screen starts the new main screen and finishes at once.
        ActioningActivity none = open(new Intent(app, ActioningActivity.class));
        nextStarted(NewMainActivity.class);
        assertTrue(none.isFinishing());
    }

    @Test
    public void newsTabsLoadTheirClassesAndPageByFifteen() throws Exception {
        News_List_Activity a = open(new Intent(app, News_List_Activity.class));
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.News_refresh_list);
        waitFor(() -> a.adapter != null);
        // The first page holds 15 rows; one pull adds the remaining 2, giving 17 with the last at
        // index 16.
        assertEquals(15, rows(list).getCount());
        assertEquals("全市志愿服务工作会议召开", text(row(list, 0), R.id.News_listview_title));
        pullUp(list);
        assertEquals(17, rows(list).getCount());
        assertEquals("年度优秀志愿者评选", text(row(list, 16), R.id.News_listview_title));
        failing("", () -> pullUp(list));
        assertEquals("抱歉,数据出错了,过会再来吧!", ShadowToast.getTextOfLatestToast());

        // Switching tab builds a new adapter instead of refilling the old one, so identity tells
        // when the new class has loaded.
        Object before = a.adapter;
        a.findViewById(R.id.News_midcolumnbutton).performClick();
        waitFor(() -> a.adapter != before);
        assertEquals("区县动态：锦江区志愿服务周", text(row(list, 0), R.id.News_listview_title));
        // The chosen tab gets its _shap background and the others return to their plain one.
        assertEquals(R.drawable.news_midbutton_shap, background(a, R.id.News_midcolumnbutton));
        assertEquals(R.drawable.news_leftbutton, background(a, R.id.News_leftcolumnbutton));
        Object mid = a.adapter;
        a.findViewById(R.id.News_rightcolumnbutton).performClick();
        waitFor(() -> a.adapter != mid);
        assertEquals("热点：志愿服务进校园", text(row(list, 0), R.id.News_listview_title));
        assertEquals(R.drawable.news_rightbutton_shap, background(a, R.id.News_rightcolumnbutton));
        row(list, 1).performClick();
        Intent detail = nextStarted(NewshtmldetailActivity.class);
        // The tapped row's id and class id go to the article page as strings.
        assertEquals("152", detail.getStringExtra("detailid"));
        assertEquals("15", detail.getStringExtra("cid"));
    }

    static int background(Activity a, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so tab backgrounds
        // are compared by resource id.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void articlePageShowsTheWebPageUnderItsTitleAndShares() throws Exception {
        Intent intent = new Intent(app, NewshtmldetailActivity.class).putExtra("detailid", "651")
                .putExtra("cid", "65").putExtra("title", "帮助：如何报名志愿服务项目").putExtra("img", "")
                .putExtra("Describe", "在项目详情页点击报名。");
        NewshtmldetailActivity a = open(intent);
        // The title bar shows the class name for cid 65, not the article's title extra.
        assertEquals("使用帮助", text(a.getWindow().getDecorView(), R.id.Newshtmldetail_PageTitle));
        // The page loaded is built from the detailid 651.
        String page = "http://wap.portal.example/wXin/news/651info.html";
        assertEquals(page, shadowOf((android.webkit.WebView) a.findViewById(R.id.newshtmldetail_webview)).getLastLoadedUrl());
        a.findViewById(R.id.Newshtmldetail_share).performClick();
        // Sharing starts a chooser; the intent it wraps carries the subject and text.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("帮助：如何报名志愿服务项目", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the description, a newline, then the page URL.
        assertEquals("在项目详情页点击报名。\n" + page, send.getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.Newshtmldetail_Backmain).performClick();
        // Back sets RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nativeArticleShowsItsBodyAndAFlingLoadsTheNextOne() throws Exception {
        NewsdetailActivity a = open(new Intent(app, NewsdetailActivity.class).putExtra("detailid", "101")
                .putExtra("cid", "14").putExtra("close", "1"));
        View screen = a.getWindow().getDecorView();
        assertEquals("综合新闻", text(screen, R.id.newsdetail_categoryname));
        // The title fills in only once the article's answer is handled.
        waitFor(() -> text(screen, R.id.newsdetail_title).length() > 0);
        assertEquals("全市志愿服务工作会议召开", text(screen, R.id.newsdetail_title));
        ImageTextView body = (ImageTextView) a.findViewById(R.id.newsdetail_data);
        // The body has two children here, the text block at index 1, indented by eight spaces.
        assertEquals(2, body.getChildCount());
        assertEquals("        会议总结了去年的志愿服务工作。", ((TextView) body.getChildAt(1)).getText().toString());

        // Velocity trackers pooled by an earlier test outlive Robolectric's reset and measure 0:
        // taking them lets the swipe get a fresh one.
        VelocityTracker.obtain();
        VelocityTracker.obtain();
        // A rightward swipe from x 50 to 400 in 50 ms, moving 70 px every 10 ms: about 7000 px per
        // second, enough for a fling.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int i = 1; i < 5; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50 + 70 * i, 300, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, 300, 0));
        // The fling loads another article into the same screen and rebuilds the body.
        waitFor(() -> text(screen, R.id.newsdetail_title).equals("志愿者注册人数突破百万"));
        assertEquals("        注册志愿者人数持续增长。", ((TextView) body.getChildAt(0)).getText().toString());
        a.findViewById(R.id.newsdetail_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void articleBodyTextIsScaledOnceAndACodeMadeBodyShowsIt() {
        ImageTextView made = new ImageTextView(app);
        made.setText("", "一行");
        assertEquals(32f, ((TextView) made.getChildAt(0)).getTextSize(), 0.1f);
        ImageTextView sized = new ImageTextView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.textSize, "20sp").build());
        sized.setText("", "一行");
        assertEquals(40f, ((TextView) sized.getChildAt(0)).getTextSize(), 0.1f);
    }
}
