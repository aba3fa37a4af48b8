/*
 * Tests of the scene list, the scene and welfare detail screens with their image galleries, and
 * the welfare list, all served by the test portal. The list tests read rows through the NewsTest
 * helpers. The scene list holds a banner header plus eight items per page, grows by one item on
 * the next pull and then reports that nothing is left. swipe sends a bare down/up pair along a
 * horizontal line to flip a gallery, and the position text such as "1/2" shows where it is. The
 * last test opens each screen with its first answer inside failing and expects the get-data-failed
 * toast.
 */
package com.daldevel.haozi.cdvolunteer;

import static com.daldevel.haozi.cdvolunteer.NewsTest.pullUp;
import static com.daldevel.haozi.cdvolunteer.NewsTest.row;
import static com.daldevel.haozi.cdvolunteer.NewsTest.rows;
import static com.daldevel.haozi.cdvolunteer.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.daldevel.haozi.cdvolunteer.ui.SceneListViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneWelfareTest extends PortalTestCase {

    /**
     * The two events are an ACTION_DOWN at x=from and an ACTION_UP 10 ms later at x=to, both at
     * y=100, with no moves in between. A swipe of 300→100 steps to the next image and 100→300
     * steps back.
     */
    static void swipe(View v, float from, float to) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, to, 100, 0));
    }

    @Test
    public void scenesShowTheHeaderThenEightRowsAPageAndOpenTheirDetail() throws Exception {
        SceneActivity a = open(new Intent(app, SceneActivity.class));
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.Scene_refresh_list);
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
        // The count of 9 is the banner header plus the eight items of the first page.
        assertEquals(9, rows(list).getCount());
        assertEquals("现场：社区义诊", text(row(list, 2), R.id.Senne_listview_context));
        assertEquals("现场：献血点服务", text(row(list, 8), R.id.Senne_listview_title));
        pullUp(list);
        // The second page adds a single item, taking the count from 9 to 10.
        assertEquals(10, rows(list).getCount());
        assertEquals("现场：社区宣传", text(row(list, 9), R.id.Senne_listview_title));
        pullUp(list);
        // With nothing left to load, a third pull shows msg_newslistaddover.
        assertEquals(a.getString(R.string.msg_newslistaddover), ShadowToast.getTextOfLatestToast());
        failing("", () -> pullUp(list));

        // the older scene adapter counts its banner row too: row 2 shows the second item
        SceneListViewAdapter older = new SceneListViewAdapter(app, new ArrayList<>(List.of(
                Map.<String, Object>of("id", "1", "title", "现场：一", "context", "", "image", ""),
                Map.<String, Object>of("id", "2", "title", "现场：二", "context", "", "image", ""))), null, a);
        // The count is two items plus one banner row, so 3.
        assertEquals(3, older.getCount());
        assertEquals("现场：二", text(older.getView(2, null, list.getRefreshableView()), R.id.Senne_listview_title));

        // Row 9 is the item added by the second page, with detail ID 329.
        row(list, 9).performClick();
        assertEquals("329", nextStarted(ScennedetailActivity.class).getStringExtra("detailid"));
        View header = row(list, 0);
        // The banner text arrives after the list has loaded, so the header is read only once the
        // text is non-empty.
        waitFor(() -> text(header, R.id.Scene_adimgtext).length() > 0);
        assertEquals("现场：河道清洁行动", text(header, R.id.Scene_adimgtext));
        header.performClick();
        assertEquals("321", nextStarted(ScennedetailActivity.class).getStringExtra("detailid"));
    }

    @Test
    public void detailGalleriesStepThroughTheirImages() throws Exception {
        ScennedetailActivity a = open(new Intent(app, ScennedetailActivity.class).putExtra("detailid", "321"));
        View screen = a.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.Scenedetail_title).length() > 0);
        assertEquals("现场：河道清洁行动", text(screen, R.id.Scenedetail_title));
        assertEquals("志愿者在河边劳动。", text(screen, R.id.Scenedetail_context));
        // The text shows the position, then the total number of images.
        assertEquals("1/2", text(screen, R.id.Scenedetail_imgtotaltext));
        View gallery = a.findViewById(R.id.Scenedetail_imageSwitcher);
        swipe(gallery, 300, 100);
        assertEquals("2/2", text(screen, R.id.Scenedetail_imgtotaltext));
        swipe(gallery, 300, 100);
        // A forward swipe on the last image only shows a toast, and the position stays "2/2".
        assertEquals("已是最后一张", ShadowToast.getTextOfLatestToast());
        swipe(gallery, 100, 300);
        assertEquals("1/2", text(screen, R.id.Scenedetail_imgtotaltext));
        swipe(gallery, 100, 300);
        assertEquals("已是第一张", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.Scenedetail_Backmain).performClick();
        // Back sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Opened without a detailid extra, the detail screen finishes at once.
        assertTrue(open(new Intent(app, ScennedetailActivity.class)).isFinishing());

        WelfaredetailActivity w = open(new Intent(app, WelfaredetailActivity.class).putExtra("detailid", "552"));
        View page = w.getWindow().getDecorView();
        waitFor(() -> text(page, R.id.Welfaredetail_title).length() > 0);
        assertEquals("公益：无偿献血", text(page, R.id.Welfaredetail_title));
        assertEquals("1/1", text(page, R.id.Welfaredetail_imgtotaltext));
        swipe(w.findViewById(R.id.Welfaredetail_imageSwitcher), 300, 100);
        assertEquals("已是最后一张", ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.Welfaredetail_Backmain).performClick();
        // The welfare detail's back button starts NewMainActivity, unlike the scene detail's.
        nextStarted(NewMainActivity.class);
        assertTrue(open(new Intent(app, WelfaredetailActivity.class)).isFinishing());
    }

    @Test
    public void welfareListsItsClassAndOpensTheDetail() throws Exception {
        WelfareListActivity a = open(new Intent(app, WelfareListActivity.class));
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.Welfare_refresh_list);
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
        // Row 1 is the entry whose detail, ID 552, is opened below.
        assertEquals(2, rows(list).getCount());
        assertEquals("公益：无偿献血", text(row(list, 1), R.id.Welfare_List_title));
        pullUp(list);
        // The welfare list uses msg_alllistaddover at its end, not the news message.
        assertEquals(a.getString(R.string.msg_alllistaddover), ShadowToast.getTextOfLatestToast());
        failing("", () -> pullUp(list));
        row(list, 1).performClick();
        assertEquals("552", nextStarted(WelfaredetailActivity.class).getStringExtra("detailid"));
        a.findViewById(R.id.welfare_Backmain).performClick();
        nextStarted(NewMainActivity.class);
    }

    @Test
    public void listsAndTheDetailSayWhenTheirFirstAnswerFails() throws Exception {
        String failed = app.getString(R.string.error_getdata_failed);
        failing("", () -> {
            for (Intent screen : new Intent[]{new Intent(app, SceneActivity.class), new Intent(app, WelfareListActivity.class),
                    new Intent(app, WelfaredetailActivity.class).putExtra("detailid", "552")}) {
                // Toasts are reset before each screen, so the wait matches this screen's toast and
                // not the previous screen's.
                ShadowToast.reset();
                open(screen);
                waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            }
        });
    }
}
