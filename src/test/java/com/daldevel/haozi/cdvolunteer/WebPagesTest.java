/*
 * Drives the web-page screens (WapActivity, MoreActivity, AboutUsActivity, HotspotsActivity)
 * against the test portal. WapActivity's "path" extra decides where closing or a script alert
 * leads: 9 returns to MoreActivity and 2 opens the user centre. Shares go to the system share
 * sheet, and lastShare unwraps the chooser to read what was offered. logIn and noProxy are static
 * helpers: logIn signs in as the seed volunteer, and noProxy undoes a proxy set on the shared HTTP
 * client.
 */
package com.daldevel.haozi.cdvolunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

public class WebPagesTest extends PortalTestCase {
    /**
     * Seed volunteer's id card; logIn pairs it with password 123456.
     */
    static final String VOLUNTEER = "510104199001011234";

    /** Logs the seed volunteer in through the login screen, as a user does. */
    static Intent logIn(PortalTestCase t) throws Exception {
        LoginActivity login = open(new Intent(t.app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.Login_username)).setText(VOLUNTEER);
        ((EditText) login.findViewById(R.id.Login_password)).setText("123456");
        login.findViewById(R.id.Login_button).performClick();
        // Returns the started UsercenterActivity intent without opening it.
        return t.nextStarted(UsercenterActivity.class);
    }

    static void noProxy() throws Exception {
        // Drops the default proxy that setProxy put on the shared client, so later requests go
        // directly to their hosts.
        httpClient().getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    }

    /** The text the share sheet (OnekeyShare) offered last. */
    private Intent lastShare() {
        // Taking the next started activity consumes the chooser intent. The ACTION_SEND intent
        // sits inside it under EXTRA_INTENT.
        return shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void wapPageCarriesTheLoginSharesForPointsAndClosesByPath() throws Exception {
        logIn(this);
        String url = "http://wap.civichub.example/wXin/activite/1info.html";
        WapActivity wap = open(new Intent(app, WapActivity.class).putExtra("pagetile", "社区关爱行动")
                .putExtra("urllink", url).putExtra("Describe", "一起来参加").putExtra("shareid", "1")
                .putExtra("share_url", url).putExtra("path", 9));
        WebView web = wap.findViewById(R.id.currency_wap_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Being logged in, the page gets a LoginTicket cookie for its URL.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("WeiXinVolunteer=LoginTicket="));
        // Routes the shared client through the local portal, so the share report sent to the
        // page's own host reaches it.
        httpClient().setProxy("127.0.0.1", portal.port());
        // The share report posts the api key: the request line does not carry it.
        List<String> lines = new ArrayList<>();
        HttpRequestInterceptor record = (request, context) -> lines.add(request.getRequestLine().getUri());
        ((DefaultHttpClient) httpClient().getHttpClient()).addRequestInterceptor(record);
        try {
            wap.findViewById(R.id.currency_wap_share).performClick();
            // The offered text begins with the Describe extra.
            assertTrue(lastShare().getStringExtra(Intent.EXTRA_TEXT).startsWith("一起来参加"));
            // The points toast follows the share report, so it is awaited.
            waitFor(() -> "分享成功,获得5积分".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Runs in finally so a failed assertion cannot leave the proxy or the interceptor on
            // the shared client for other tests.
            noProxy();
            ((DefaultHttpClient) httpClient().getHttpClient()).removeRequestInterceptorByClass(record.getClass());
        }
        // Exactly one request went out, to the share endpoint, and its URI has no query string.
        assertEquals("[http://wap.civichub.example/wXin/Share/ActivityShare]", lines.toString());
        wap.findViewById(R.id.wap_close_btn).performClick();
        // With path 9, closing returns to MoreActivity and the page's cookie is gone.
        nextStarted(MoreActivity.class);
        assertNull(CookieManager.getInstance().getCookie(url));
    }

    @Test
    public void jsAlertOnPath2ShowsItsMessageAndOpensTheUserCentre() throws Exception {
        WapActivity wap = open(new Intent(app, WapActivity.class).putExtra("pagetile", "资料完善")
                .putExtra("urllink", "http://wap.portal.example/wXin/user/edit.html").putExtra("path", 2));
        WebView web = wap.findViewById(R.id.currency_wap_webview);
        // A JsResult with an empty callback, used only to read whether the alert was confirmed.
        JsResult result = new JsResult(r -> { });
        // A JSON alert with msg and request "true" is handled: onJsAlert returns true and the
        // dialog shows msg.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "", "{\"msg\":\"资料已保存\",\"request\":\"true\"}", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("资料已保存", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the button click run before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.getResult());
        nextStarted(UsercenterActivity.class);

        // A plain alert text is left to the WebView; a message without "request" only closes its dialog.
        assertFalse(shadowOf(web).getWebChromeClient().onJsAlert(web, "", "请先填写姓名", new JsResult(r -> { })));
        JsResult other = new JsResult(r -> { });
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "", "{\"msg\":\"请先填写姓名\"}", other));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.getResult());
        // Without "request", confirming starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void moreEntriesOpenTheirPagesComingBackToMore() throws Exception {
        int[] entries = {R.id.more_aboutus, R.id.more_agreement, R.id.more_privacy};
        int[] links = {R.string.system_aboutUs, R.string.agreement_user_link, R.string.privacy_user_link};
        // A fresh MoreActivity is opened for each entry. Its version text, the link for that entry
        // and path 9 are checked.
        for (int i = 0; i < entries.length; i++) {
            MoreActivity more = open(new Intent(app, MoreActivity.class));
            assertEquals("当前版本:2.9.6", ((TextView) more.findViewById(R.id.more_version)).getText().toString());
            more.findViewById(entries[i]).performClick();
            Intent page = nextStarted(WapActivity.class);
            assertEquals(app.getString(links[i]), page.getStringExtra("urllink"));
            assertEquals(9, page.getIntExtra("path", 0));
        }
    }

    @Test
    public void aboutUsShowsThePortalsPage() throws Exception {
        AboutUsActivity about = open(new Intent(app, AboutUsActivity.class));
        WebView web = about.findViewById(R.id.about_us_webview);
        // The page content arrives through loadDataWithBaseURL after the screen opens, so the test
        // waits for it.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("志愿者服务平台"));
        about.findViewById(R.id.about_us_btn_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void hotspotsShowsSharesAndClosesHomeOrBack() throws Exception {
        String url = "http://wap.portal.example/wXin/news/301info.html";
        Intent intent = new Intent(app, HotspotsActivity.class).putExtra("PageTile", "春季志愿服务活动启动")
                .putExtra("UrlLink", url).putExtra("Describe", "快来报名").putExtra("ispush", "1");
        HotspotsActivity hot = open(intent);
        assertEquals("春季志愿服务活动启动", ((TextView) hot.findViewById(R.id.tracker_production_text_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) hot.findViewById(R.id.tracker_newsdetail_webView)).getLastLoadedUrl());
        hot.findViewById(R.id.tracker_newsdetail_privsDownload).performClick();
        Intent share = lastShare();
        assertEquals("春季志愿服务活动启动", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Share text is Describe, a newline, then the URL.
        assertEquals("快来报名\n" + url, share.getStringExtra(Intent.EXTRA_TEXT));
        hot.findViewById(R.id.tracker_btn_back).performClick();
        nextStarted(NewMainActivity.class);

        // Reuses the same intent with only ispush taken out.
        intent.removeExtra("ispush");
        HotspotsActivity opened = open(intent);
        opened.findViewById(R.id.tracker_btn_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(opened).getResultCode());
        assertTrue(opened.isFinishing());
    }
}
