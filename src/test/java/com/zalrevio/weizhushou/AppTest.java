package com.zalrevio.weizhushou;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.zalrevio.common.MySoftCommonDataManager;
import com.zalrevio.common.util.MyActivityManager;
import com.zalrevio.mobileplatform.AppProcessControlUtil;
import com.zalrevio.mobileplatform.MySoftDataManager;
import com.zalrevio.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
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

    /** Waits until no HTTP request of the app is running, and its answers have reached the main looper. */
    public static void quiet() {
        try {
            Thread.sleep(50); // a request just handed to the client has started by then
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        waitFor("the app's requests to finish", () -> {
            if (Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.toString(s).contains("com.loopj"))) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.toString(s).contains("com.loopj"));
        });
    }
}
