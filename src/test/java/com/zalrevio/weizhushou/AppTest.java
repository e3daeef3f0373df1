package com.zalrevio.weizhushou;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.loopj.android.http.AsyncHttpClient;
import com.zalrevio.common.MySoftCommonDataManager;
import com.zalrevio.common.http.NewHttpUtil;
import com.zalrevio.common.util.MyActivityManager;
import com.zalrevio.mobileplatform.AppProcessControlUtil;
import com.zalrevio.mobileplatform.MySoftDataManager;
import com.zalrevio.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend stand-in on 127.0.0.1 that the app's V3 address setting
 * points at, and none of the process-wide state a previous test left (Robolectric keeps statics).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;
    /** Requests handed to the app's HTTP client whose answer has not yet been passed on. */
    private static final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startBackend() throws Exception {
        MyActivityManager.getActivityManager().getActivities().clear();
        AppProcessControlUtil.launchConfig = null;
        AppProcessControlUtil.setScheme(null);
        MySoftCommonDataManager.getInstance().setMainPageShowed(false);
        // FileProvider keeps the paths of the first test's data folder; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field client = NewHttpUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        ((AsyncHttpClient) client.get(NewHttpUtil.getInstance())).setThreadPool(
                new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
                    @Override
                    public void execute(Runnable request) {
                        requests.incrementAndGet();
                        super.execute(request);
                    }

                    @Override
                    protected void afterExecute(Runnable request, Throwable failure) {
                        requests.decrementAndGet();
                    }
                });
        server = new BackendServer();
        server.start();
        MySoftDataManager.getInstance().setMySoftCloudUrl(server.getUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Lets the main looper run (library callbacks arrive on it) until the condition holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits until every HTTP request of the app has been answered and the answers have run on the main looper. */
    public static void quiet() {
        waitFor("the app's requests to finish", () -> {
            if (requests.get() > 0) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return requests.get() == 0;
        });
    }
}
