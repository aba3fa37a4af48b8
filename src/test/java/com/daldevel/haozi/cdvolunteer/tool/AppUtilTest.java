package com.daldevel.haozi.cdvolunteer.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daldevel.haozi.cdvolunteer.model.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void parseShareUrlPutsInApikeyAndFindsShareId() {
        ShareInfo info = AppUtil.parseShareUrl(
                "http://wap.example/Act?apikey=#USER_API_KEY#&shareid=42&redirect_uri=home", "k9");
        assertEquals("http://wap.example/act?apikey=k9&shareid=42&redirect_uri=home", info.new_url);
        assertEquals("42", info.shareid);
        assertEquals("home", info.redect_url);
        assertNull(AppUtil.parseShareUrl("http://wap.example/act?shareid=42", "123").shareid);
    }
}
