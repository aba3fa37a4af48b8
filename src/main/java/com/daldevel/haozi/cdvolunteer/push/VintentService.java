/*
 * Receives callbacks from the push SDK's intent service. When a client id arrives and the saved
 * user type is 1, it sends a login through PushNotifier with the stored id card and password. Each
 * pass-through message is acknowledged to the push platform. If the message has a payload, it is
 * shown as a notification whose id comes from a shared counter.
 */
package com.daldevel.haozi.cdvolunteer.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class VintentService extends GTIntentService {
    /**
     * The counter lives only in memory, so after the process restarts it begins at 8010 again and
     * new ids can match notifications still on screen, replacing them.
     */
    private static int messageCount = 8010; //通知ID，每收到一条透传消息递增(各服务实例共用)

    public VintentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GTIntentService", "onReceiveServicePid -> " + pid);

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        //客户端个推id，用于动态登录信息
        SharedPreferences preferences = getSharedPreferences("Userconfig", Context.MODE_PRIVATE);
        // Missing keys read as empty strings, so the usertype check below is simply false instead
        // of failing on null.
        String idcard = preferences.getString("username", "");
        String pwd = preferences.getString("password", "");
        String usertype = preferences.getString("usertype", "");
        if (usertype.equals("1")) {
            PushNotifier pushNotifier = new PushNotifier();
            pushNotifier.sendPushLogin("1", idcard, pwd, clientid);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        Log.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);
        // 发送回执给个推平台
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        // Messages without a payload are still acknowledged but show nothing, and the counter
        // advances only when a notification was attempted.
        if (payload != null) {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.v("透传消息", data);
            PushNotifier pushNotifier = new PushNotifier();
            pushNotifier.showNotification(context, data, messageCount);
            messageCount++;
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}
