/*
 * Turns push traffic into user-facing actions. showNotification parses a JSON payload into a
 * PushMessage and picks a target screen by its model code. It wraps that screen in a PendingIntent
 * and posts a notification whose id is also the request code. createChannel registers the single
 * notification channel on Android O and later, sendPushLogin sends login details through a
 * NettyClient on a new thread, and isAppInForeground checks running tasks for this package.
 */
package com.daldevel.haozi.cdvolunteer.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import java.util.List;

import com.daldevel.haozi.cdvolunteer.NewMainActivity;
import com.daldevel.haozi.cdvolunteer.ProjectdetailActivity;
import com.daldevel.haozi.cdvolunteer.R;
import com.daldevel.haozi.cdvolunteer.WapActivity;
import com.daldevel.haozi.cdvolunteer.model.ShareInfo;
import com.daldevel.haozi.cdvolunteer.model.PushMessage;
import com.daldevel.haozi.cdvolunteer.tool.AppUtil;
import com.daldevel.haozi.cdvolunteer.tool.JsonUtil;
import com.daldevel.haozi.cdvolunteer.tool.NettyClient;
import com.daldevel.haozi.cdvolunteer.tool.Constants;

/**
 * 推送消息通知处理通用类
 */
public class PushNotifier {

    /**
     * Runs for every notification; Android treats a repeat createNotificationChannel with the same
     * id as an update, not an error, so only the first call creates the channel.
     */
    private static String createChannel(Context context) {

        // Channels exist only from API 26 (O); below that there is nothing to register and null is
        // returned.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return null;
        }

        String channelName = "channelName";
        String channelDescription = "channelDescription";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel;

        String channelID = "channelId";
        mChannel = new NotificationChannel(channelID, channelName, importance);
        mChannel.setDescription(channelDescription);
        mChannel.enableVibration(true);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager mNotifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.createNotificationChannel(mChannel);

        return channelID;

    }

    public void sendPushLogin(String mode, String idcard, String pass, String uid) {
        // A no-argument Handler binds to the calling thread's Looper, so this method must run on a
        // thread that has one, such as the main thread, or the constructor throws.
        Handler handler = new Handler();
        // The text is the prefix PushIntent followed by a JSON-style object of the four values and
        // a fixed mobile of 1; for example, mode 1 gives "mode":"1" as its first pair.
        final String data = "PushIntent {" +
                "\"mode\":\"" + mode + "\"," +
                "\"idcard\":\"" + idcard + "\"," +
                "\"pass\":\"" + pass + "\"," + //密码
                "\"uid\":\"" + uid + "\"," + //个推clientid
                "\"mobile\":\"1\"}";
        // The host comes from Base64-decoding Constants.CODE and the port is
        // Constants.BACKUP_PORT; the client keeps the data and handler until connect runs.
        final NettyClient client = new NettyClient(new String(Base64.decode(Constants.CODE.getBytes(), Base64.DEFAULT)), Constants.BACKUP_PORT, data, handler);
        // connect runs on its own thread because Android refuses network access on the main
        // thread; the method returns at once.
        new Thread() {
            @Override
            public void run() {
                client.connect();
            }
        }.start();
    }

    /**
     * Returns true on the first running task whose top activity is in this app's package, and
     * false if none match, including when the list is empty.
     */
    public boolean isAppInForeground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
            if (appProcess.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析透传消息并显示通知
     *
     * @param context  上下文
     * @param data     透传消息JSON
     * @param position 通知ID，同时用作PendingIntent请求码
     */
    public void showNotification(Context context, String data, int position) {
        try {
            PushMessage pushMessage = JsonUtil.parseObject(data, PushMessage.class);
            Intent intent = null;
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Bundle mBundle = new Bundle();

            // default and case 1 both open the main screen, so an unknown model code still yields
            // a tap target.
            switch (pushMessage.getModel()) {
                default:
                    intent = new Intent(context, NewMainActivity.class);
                    break;
                case 1:
                    intent = new Intent(context, NewMainActivity.class);
                    break;
                case 2:
                    // The saved api key, or a fixed fallback when none is stored, goes to
                    // parseShareUrl to build the page link.
                    String apikey = context.getSharedPreferences("Userconfig", Context.MODE_PRIVATE).getString("apikey", null);
                    if (apikey == null) {
                        apikey = "123";
                    }
                    ShareInfo shareInfo = AppUtil.parseShareUrl(pushMessage.getUrl(), apikey);
                    intent = new Intent(context, WapActivity.class);
                    mBundle.putString("pagetile", "成都志愿者热点活动");
                    mBundle.putString("urllink", shareInfo.new_url);
                    mBundle.putString("Describe", pushMessage.getMessage());
                    mBundle.putInt("path", 4);
                    // Share extras are added only when the parsed url carried a share id;
                    // otherwise the bundle has no shareid or share_url keys.
                    if (shareInfo.shareid != null) {
                        mBundle.putString("shareid", shareInfo.shareid);
                        mBundle.putString("share_url", shareInfo.redect_url);
                    }
                    intent.putExtras(mBundle);
                    break;
                case 3:
                    intent = new Intent(context, ProjectdetailActivity.class);
                    // infoid is an int in the payload but is put as a String, so 57 becomes "57".
                    mBundle.putString("projectid", String.valueOf(pushMessage.getInfoid())); //活动ID
                    mBundle.putString("closeid", "0");
                    mBundle.putString("ispush", "1");
                    intent.putExtras(mBundle);
                    break;
            }

            // Using position as the request code gives each message its own PendingIntent. With
            // FLAG_CANCEL_CURRENT, a repeated position cancels the older one, so its extras are
            // replaced rather than reused.
            PendingIntent pi = PendingIntent.getActivity(
                    context, position, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            Notification notification = null;

            String NOTIFICATION_CHANNEL_ID = createChannel(context);
            Notification.Builder notificationBuilder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
            notificationBuilder.setContentTitle(pushMessage.getTitle())  //标题
                    .setContentText(pushMessage.getMessage())	 //消息
                    .setSmallIcon(R.drawable.push_small) //图标
                    .setTicker(context.getString(R.string.app_name)) //APP名
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push)) //大图标
                    .setWhen(System.currentTimeMillis()) //时间
                    .setContentIntent(pi) //内容页
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setCategory("reminder")
                    .setPriority(Notification.PRIORITY_DEFAULT);
            notification = notificationBuilder.build();

            // Same id as the request code; posting an id that is already shown replaces that
            // notification.
            nm.notify(position, notification);

        } catch (Exception ex) {
            // Any exception from parsing or building lands here; it is logged and the message is
            // dropped with no notification.
            Log.v("通知创建失败", ex.toString());
        }
    }
}
