/*
 * Checks the older home path: the grid home with its version label, the advert screen that leads
 * to it, and the advert's ten-second timer. clickAll taps each tile of a grid in turn and expects
 * each tap to start the screen at the same place in its list. The timer tests sleep past ten
 * seconds of real time and then idle the main looper, so any delayed start still pending would run
 * and be seen.
 */
package com.daldevel.haozi.cdvolunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

public class OldHomeTest extends PortalTestCase {

    private void clickAll(GridView grid, List<Class<? extends Activity>> screens) {
        // The tile count must equal the list length, so no tile goes unchecked.
        assertEquals(screens.size(), grid.getAdapter().getCount());
        for (int i = 0; i < screens.size(); i++) {
            // The view is null; position and id are both i.
            grid.performItemClick(null, i, i);
            nextStarted(screens.get(i));
        }
    }

    @Test
    public void oldHomeShowsTheVersionAndOpensEachTileAndTab() throws Exception {
        MainActivity home = open(new Intent(app, MainActivity.class));
        Spanned label = (Spanned) ((TextView) home.findViewById(R.id.mtversion)).getText();
        String text = label.toString();
        // The label has exactly two size spans. The one of size 30 runs from 0 to the first '通';
        // the other runs from there to just past '。'.
        AbsoluteSizeSpan[] sizes = label.getSpans(0, label.length(), AbsoluteSizeSpan.class);
        assertEquals(2, sizes.length);
        for (AbsoluteSizeSpan span : sizes) {
            boolean name = span.getSize() == 30;
            assertEquals(name ? 0 : text.indexOf('通'), label.getSpanStart(span));
            assertEquals(name ? text.indexOf('通') : text.indexOf('。') + 1, label.getSpanEnd(span));
        }
        clickAll(home.findViewById(R.id.main_gridview), Arrays.asList(News_List_Activity.class, SceneActivity.class,
                TeamListActivity.class, WelfareListActivity.class, ProjectlistActivity.class, RankinglistActivity.class,
                RegActivity.class, TeamregActivity.class, ActioningActivity.class));
        // The first tab of the lower grid starts MainActivity again.
        clickAll(home.findViewById(R.id.main_huodongGrid), Arrays.asList(MainActivity.class, AboutUsActivity.class,
                UsercenterActivity.class, MoreActivity.class));
        home.findViewById(R.id.user_center_layout).performClick();
        nextStarted(AboutUsActivity.class);
    }

    @Test
    public void advertShowsTheWelcomePictureUntilSkipped() throws Exception {
        MainAdvertActivity advert = open(new Intent(app, MainAdvertActivity.class));
        View skip = advert.findViewById(R.id.skipad_button);
        // The skip button shows only once the picture has loaded.
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        assertTrue(advert.findViewById(R.id.advert_imglayout).getBackground() instanceof BitmapDrawable);
        skip.performClick();
        nextStarted(MainActivity.class);
    }

    @Test
    public void anAdvertLeftBeforeItsTenSecondsOpensNothingLater() throws Exception {
        // The advert runs its whole life at once, so its pending ten-second start is left behind.
        Robolectric.buildActivity(MainAdvertActivity.class).setup().pause().stop().destroy();
        // 10.5 s passes the ten-second delay before the looper is idled.
        Thread.sleep(10500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheAdvertOffersSettingsAndMovesOnAfterTenSeconds() throws Exception {
        // A null active network makes the advert offer the settings dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long start = System.currentTimeMillis();
        open(new Intent(app, MainAdvertActivity.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统没有可用的网络连接", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the wireless settings screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        nextStarted(MainActivity.class);
        // MainActivity comes only after ten seconds from opening, not when the dialog is answered.
        assertTrue(System.currentTimeMillis() - start >= 10000);
    }

    @Test
    public void whenThePortalCannotBeReachedMainOpensOnlyOnce() throws Exception {
        // With the portal unreachable, MainActivity is started straight away.
        failing("", () -> {
            open(new Intent(app, MainAdvertActivity.class));
            nextStarted(MainActivity.class);
        });
        Thread.sleep(10500);
        shadowOf(Looper.getMainLooper()).idle();
        // The timer must not start MainActivity a second time.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
