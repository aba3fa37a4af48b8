/*
 * Exercises the app's push path under Robolectric against the test portal. Logging in and out sets
 * and then clears the push client id the portal stores for the volunteer. Transmitted payloads
 * become notifications whose taps open the screen picked by the payload's model. The line client
 * hands the portal's reply to a handler on the main looper. Before every test, startPush starts
 * the push manager, registers the intent service, drains the main looper and resets the static
 * notice counter, so notification ids start again at 8010.
 */
package com.daldevel.haozi.cdvolunteer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daldevel.haozi.cdvolunteer.push.VPushService;
import com.daldevel.haozi.cdvolunteer.push.VintentService;
import com.daldevel.haozi.cdvolunteer.tool.NettyClient;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class PushTest extends PortalTestCase {

    @Before
    public void startPush() {
        // As the home screen starts push.
        PushManager.getInstance().initialize(app, VPushService.class);
        PushManager.getInstance().registerPushIntentService(app, VintentService.class);
        // Idling the main looper runs the work that initialize and register posted, so a client id
        // exists before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // A new process numbers its notices from 8010 again.
        ReflectionHelpers.setStaticField(VintentService.class, "messageCount", 8010);
    }

    @Test
    public void loginAndLogoutSendThePushLineWithTheClientId() throws Exception {
        Intent centre = WebPagesTest.logIn(this);
        String clientId = PushManager.getInstance().getClientid(app);
        // Registration reaches the portal asynchronously, so the test polls until the portal holds
        // this exact client id for the volunteer.
        waitFor(() -> clientId.equals(portal.pushClientOf(WebPagesTest.VOLUNTEER)));
        UsercenterActivity user = open(centre);
        // The screen wires its buttons once the portal has confirmed the login.
        waitFor(() -> user.findViewById(R.id.Usercenter_logoutbutton).hasOnClickListeners());
        user.findViewById(R.id.Usercenter_logoutbutton).performClick();
        nextStarted(NewMainActivity.class);
        // Logout is confirmed only by the portal's stored client id becoming empty.
        waitFor(() -> portal.pushClientOf(WebPagesTest.VOLUNTEER).isEmpty());
    }

    @Test
    public void passThroughMessagesPostNotificationsThatOpenTheirScreens() throws Exception {
        // Three payloads cover models 2, 3 and 1; the first link carries a #user_api_key#
        // placeholder and a shareid.
        for (String payload : new String[]{
                "{\"title\":\"热点活动\",\"message\":\"快来参加\",\"model\":2,\"url\":\"http://wap.portal.example/wXin/a.html?apikey=#user_api_key#&shareid=301\"}",
                "{\"title\":\"新项目\",\"message\":\"社区义诊\",\"model\":3,\"infoid\":4}",
                "{\"title\":\"通知\",\"message\":\"欢迎\",\"model\":1}"}) {
            PushManager.getInstance().deliverPayload(app, payload.getBytes(UTF_8));
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Every payload posts its own notice, with ids 8010, 8011 and 8012 in delivery order
        // because startPush reset the counter.
        assertEquals(3, notices.size());
        Notification first = notices.getNotification(8010);
        assertEquals("热点活动", shadowOf(first).getContentTitle().toString());
        Intent wap = tap(first, WapActivity.class);
        // The link the screen receives has the placeholder replaced by the key 123 and the path
        // lowercased, "wXin" becoming "wxin".
        assertEquals("http://wap.portal.example/wxin/a.html?apikey=123&shareid=301", wap.getStringExtra("urllink"));
        assertEquals("301", wap.getStringExtra("shareid"));
        assertEquals("快来参加", wap.getStringExtra("Describe"));
        assertEquals("4", tap(notices.getNotification(8011), ProjectdetailActivity.class).getStringExtra("projectid"));
        tap(notices.getNotification(8012), NewMainActivity.class);

        // The intent service, started again between messages, goes on numbering: no notice replaces another.
        new VintentService().onReceiveMessageData(app, new GTTransmitMessage(null, "task", "message",
                "{\"title\":\"通知\",\"message\":\"再会\",\"model\":1}".getBytes(UTF_8), app.getPackageName(), ""));
        // The fourth notice takes the next id, 8013, instead of replacing notice 8010.
        assertEquals(4, notices.size());
    }

    /**
     * Fires the notice's pending intent as a tap would and returns the intent nextStarted reports
     * for the expected screen.
     */
    private Intent tap(Notification notification, Class<? extends android.app.Activity> screen) throws Exception {
        notification.contentIntent.send();
        return nextStarted(screen);
    }

    @Test
    public void theLineClientHandsThePortalsReplyToItsHandler() throws Exception {
        List<Object> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.obj);
            }
        };
        // The line is the word PushIntent followed by a JSON login body for the volunteer; the
        // portal is expected to answer with a push logout line.
        String line = "PushIntent {\"mode\":\"0\",\"idcard\":\"" + WebPagesTest.VOLUNTEER + "\",\"pass\":\"123456\",\"uid\":\"\",\"mobile\":\"1\"}";
        // connect blocks on the socket, so it runs on its own thread and join waits at most ten
        // seconds for it.
        Thread client = new Thread(new NettyClient("127.0.0.1", portal.pushPort(), line, handler)::connect);
        client.start();
        client.join(10000);
        // The handler posts to the paused main looper, so idling it delivers the queued reply
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).toString().contains("push logout"));
    }
}
