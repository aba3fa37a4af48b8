/*
 * Tests of LaunchActivity's routing. On a first run it starts GuideActivity, whose last page of
 * three has an entry button that leads home and saves "guidestate". With that state already saved,
 * launch goes straight to NewMainActivity, naming the popup config it stored and leaving the
 * portal's server addresses in Server_Info.
 */
package com.daldevel.haozi.cdvolunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.daldevel.haozi.cdvolunteer.tool.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends PortalTestCase {

    @Test
    public void firstRunGoesThroughTheGuideToHome() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        GuideActivity guide = open(nextStarted(GuideActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // The entry button is looked up only once the last page has been built.
        waitFor(() -> guide.findViewById(R.id.guide_entry_button) != null);
        guide.findViewById(R.id.guide_entry_button).performClick();
        nextStarted(NewMainActivity.class);
        assertTrue(AppUtil.hasState(app, "guidestate"));
    }

    @Test
    public void laterRunsOpenHomeWithTheConfigStored() throws Exception {
        // The guide state is saved beforehand so the launch skips the guide.
        AppUtil.saveState(app, "1", "guidestate");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent home = nextStarted(NewMainActivity.class);
        // popwin_id names the SharedPreferences file that holds the popup, checked below.
        assertEquals("popwin_2", home.getStringExtra("popwin_id"));
        SharedPreferences popwin = app.getSharedPreferences("popwin_2", 0);
        assertEquals("志愿服务月", popwin.getString("popwin_title", null));
        SharedPreferences server = app.getSharedPreferences("Server_Info", 0);
        assertEquals("127.0.0.1", server.getString("server", null));
        assertEquals(portal.socketPort(), server.getInt("port", 0));
        assertEquals(portal.spareSocketPort(), server.getInt("spare_port", 0));
    }
}
