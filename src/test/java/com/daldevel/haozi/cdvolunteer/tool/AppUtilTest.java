/*
 * Unit tests for AppUtil.parseShareUrl and BusyFlag, run under Robolectric without the portal.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldevel.haozi.cdvolunteer.model.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void parseShareUrlPutsInApikeyAndFindsShareId() {
        // #USER_API_KEY# becomes k9, and the path comes back lower-cased ("Act" to "act"). The
        // shareid and redirect_uri values are taken out.
        ShareInfo info = AppUtil.parseShareUrl(
                "http://wap.example/Act?apikey=#USER_API_KEY#&shareid=42&redirect_uri=home", "k9");
        assertEquals("http://wap.example/act?apikey=k9&shareid=42&redirect_uri=home", info.new_url);
        assertEquals("42", info.shareid);
        assertEquals("home", info.redect_url);
        // Without the apikey placeholder no shareid is returned, even though shareid=42 is in the
        // URL.
        assertNull(AppUtil.parseShareUrl("http://wap.example/act?shareid=42", "123").shareid);
    }

    @Test
    public void busyFlagClearsAfterASecondAndEndsItsThread() throws Exception {
        BusyFlag flag = new BusyFlag();
        flag.startBusy();
        assertTrue(flag.isBusy());
        // Advances the main looper one second, then polls for up to five seconds until the flag
        // clears and no thread named "doTask" remains.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 5000;
        while ((flag.isBusy() || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("doTask")))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(flag.isBusy());
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("doTask")));
    }
}
