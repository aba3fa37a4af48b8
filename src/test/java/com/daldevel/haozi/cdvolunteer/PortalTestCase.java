package com.daldevel.haozi.cdvolunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daldevel.haozi.Http.BaseAsyncHttpClient;
import com.daldevel.haozi.cdvolunteer.tool.Constants;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Runs the app's screens against the portal stand-in, started once on a loopback port: the app's
 * base URL setting points at it before the HTTP client is first used, and each test starts from
 * the stand-in's seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestCase {
    protected static PortalServer portal;
    protected Application app;

    @Before
    public void startPortal() throws Exception {
        if (portal == null) {
            portal = PortalServer.start(0);
            System.setProperty("portal.base.url", portal.baseUrl());
        }
        portal.reset();
        // The push login line goes to the stand-in's push port; the host stays encoded, as the
        // app keeps it: this is 127.0.0.1.
        Constants.CODE = "MTI3LjAuMC4x";
        Constants.BACKUP_PORT = portal.pushPort();
        app = RuntimeEnvironment.getApplication();
    }

    /** No request of this test is still under way when the next one starts from the seed. */
    @After
    public void endRequests() throws Exception {
        ExecutorService requests = httpClient().getThreadPool();
        httpClient().setThreadPool(Executors.newCachedThreadPool());
        requests.shutdownNow();
    }

    /** The app's HTTP client; its proxy setting can send absolute URLs through the stand-in. */
    protected static AsyncHttpClient httpClient() throws Exception {
        Field f = BaseAsyncHttpClient.class.getDeclaredField("client");
        f.setAccessible(true);
        return (AsyncHttpClient) f.get(null);
    }

    /** Runs the main looper, letting the network answer, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next screen the app starts, checks its class, and returns its intent. */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the intent names, as Android does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the step while the portal call whose path holds `call` fails at once, as without a network. */
    protected static void failing(String call, Step step) throws Exception {
        AbstractHttpClient http = (AbstractHttpClient) httpClient().getHttpClient();
        HttpRequestInterceptor down = (request, context) -> {
            if (request.getRequestLine().getUri().contains(call)) {
                throw new IOException("no network");
            }
        };
        httpClient().setMaxRetriesAndTimeout(0, 0);
        http.addRequestInterceptor(down);
        try {
            step.run();
        } finally {
            http.removeRequestInterceptorByClass(down.getClass());
            httpClient().setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
        }
    }

    /** Waits until every request sent so far has ended and its answer has been handled. */
    protected static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) httpClient().getThreadPool();
        waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
