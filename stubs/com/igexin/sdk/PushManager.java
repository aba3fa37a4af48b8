package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager. initialize registers this install: on the main
 * thread, a client id (made once and kept in the "getui" preferences) is handed to the intent
 * service registered by then (onReceiveServicePid, onReceiveClientId, onReceiveOnlineState), and
 * getClientid returns it from then on. There is no push server, so deliverPayload hands the
 * intent service a pass-through message as the server would.
 */
public class PushManager {
    private static PushManager instance;

    private Class<?> intentServiceClass;
    private GTIntentService intentService;
    private Context registeredApp;
    private String clientId;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(final Context context, Class<?> pushServiceClass) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
                String id = preferences.getString("clientid", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    preferences.edit().putString("clientid", id).apply();
                }
                registeredApp = context.getApplicationContext();
                clientId = id;
                GTIntentService service = intentService(context);
                if (service != null) {
                    service.onReceiveServicePid(context, Process.myPid());
                    service.onReceiveClientId(context, clientId);
                    service.onReceiveOnlineState(context, true);
                }
            }
        });
    }

    public void registerPushIntentService(Context context, Class<?> serviceClass) {
        intentServiceClass = serviceClass;
        intentService = null;
    }

    /** The client id, or null until initialize has registered this install (this application). */
    public String getClientid(Context context) {
        return context.getApplicationContext() == registeredApp ? clientId : null;
    }

    /** Tells the push server that a message arrived; here it is only logged. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.d("PushManager", "feedback " + actionid + " for task " + taskid + ", message " + messageid);
        return true;
    }

    /** Test hook: a pass-through message with this payload reaches the intent service on the main thread. */
    public void deliverPayload(final Context context, final byte[] payload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = intentService(context);
                if (service != null) {
                    // No Getui app id is configured here, so appid is null.
                    service.onReceiveMessageData(context, new GTTransmitMessage(null, UUID.randomUUID().toString(),
                            UUID.randomUUID().toString(), payload, context.getPackageName(), clientId));
                }
            }
        });
    }

    /** The registered intent service, made once per application on its context. */
    private GTIntentService intentService(Context context) {
        Context app = context.getApplicationContext();
        if (intentServiceClass != null && (intentService == null || intentService.getBaseContext() != app)) {
            try {
                intentService = (GTIntentService) intentServiceClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + intentServiceClass, e);
            }
            intentService.attach(app);
        }
        return intentService;
    }
}
