/*
 * Checks the ranking screen against the test portal with row helpers shared from NewsTest. The
 * person tab opens first: its top rank gets a medal background and the fourth row a plain one.
 * With four rows, a pull past the end toasts that nothing more is left. Switching to the team and
 * unit tabs shows their own layouts and rows. A refresh answered after a tab switch must neither
 * fill the new tab nor leave it refreshing, and failed loads toast a busy message.
 */
package com.daldevel.haozi.cdvolunteer;

import static com.daldevel.haozi.cdvolunteer.NewsTest.background;
import static com.daldevel.haozi.cdvolunteer.NewsTest.pullUp;
import static com.daldevel.haozi.cdvolunteer.NewsTest.row;
import static com.daldevel.haozi.cdvolunteer.NewsTest.rows;
import static com.daldevel.haozi.cdvolunteer.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class RankingTest extends PortalTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void tabsShowTheirHeaderAndRanksWithMedalsAndAFailedLoadToasts() throws Exception {
        RankinglistActivity a = open(new Intent(app, RankinglistActivity.class));
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.Rankinglist_refresh_list);
        waitFor(() -> a.adapter != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.Ranking_personlayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.Ranking_teamlayout).getVisibility());
        assertEquals(4, rows(list).getCount());
        View first = row(list, 0).findViewById(R.id.Ranking_person_number_view);
        // The first rank's number carries the pai1 background.
        assertEquals(R.drawable.pai1, shadowOf(first.getBackground()).getCreatedFromResId());
        View fourth = row(list, 3);
        assertEquals("4", text(fourth, R.id.Ranking_person_number_view));
        // The fourth rank shows its number over the kqita background.
        assertEquals(R.drawable.kqita, shadowOf(fourth.findViewById(R.id.Ranking_person_number_view).getBackground()).getCreatedFromResId());
        pullUp(list);
        assertEquals(a.getString(R.string.msg_alllistaddover), ShadowToast.getTextOfLatestToast());

        // a pull whose answer comes after a switch to the team tab: the team list neither takes it nor stays refreshing
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        // The refresh listener is a private field of the pull-to-refresh widget, so reflection
        // reaches it to start a load without a drag.
        listener.setAccessible(true);
        list.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
        // The pause lets the person-tab load get under way before the tab switch.
        Thread.sleep(500);
        a.findViewById(R.id.Ranking_midcolumnbutton).performClick();
        // The team tab must load its own rows and leave the list not refreshing.
        waitFor(() -> a.adapter != null && !list.isRefreshing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.Ranking_teamlayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.Ranking_personlayout).getVisibility());
        assertEquals(R.drawable.news_midbutton_shap, background(a, R.id.Ranking_midcolumnbutton));
        assertEquals("武侯交通文明队", text(row(list, 0), R.id.Ranking_team_name_view));
        a.findViewById(R.id.Ranking_rightcolumnbutton).performClick();
        waitFor(() -> a.adapter != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.Ranking_unitlayout).getVisibility());
        assertEquals("锦江区志愿者协会", text(row(list, 0), R.id.Ranking_unit_name_view));

        // Inside failing, a pull and a tab switch each toast the busy message; ShadowToast.reset
        // clears the first toast so the wait can see a new one.
        failing("", () -> {
            pullUp(list);
            assertEquals("网络繁忙,数据加载失败,请稍后重试!", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            a.findViewById(R.id.Ranking_leftcolumnbutton).performClick();
            waitFor(() -> "网络繁忙,数据加载失败,请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
            pullUp(list);
        });
    }
}
