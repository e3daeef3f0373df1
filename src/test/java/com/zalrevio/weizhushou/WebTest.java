/*
 * Base for the web page tests. It opens WebAppActivity by letting a JumpParam start it from a
 * throwaway host activity, and reaches the WebView as base_content's first child. Bridge calls go
 * through the Cordova native interface from a worker thread, and the reply is read back from the
 * last JavaScript the shadow saw evaluated. The static counter n ties each call() to its answer(),
 * so answer() only finds the reply to the latest call.
 */
package com.zalrevio.weizhushou;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.zalrevio.mobileplatform.activity.LoginUtil;
import com.zalrevio.mobileplatform.webapp.*;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import java.util.function.Consumer;
import static org.robolectric.Shadows.shadowOf;

/** Opens WebAppActivity pages, sends their load events, calls the bridge as a page does, logs in. */
public abstract class WebTest extends AppTest {
    static final String E = "http://e.x/";
    /**
     * Ids are c1, c2, … across all tests in the run.
     */
    static int n;
    /**
     * Controller of the last activity opened with open(Intent), kept so a test can drive its
     * lifecycle.
     */
    protected ActivityController<WebAppActivity> page;

    static Intent page(String url, int shareType) {
        return new Intent(RuntimeEnvironment.getApplication(), WebAppActivity.class).putExtra("url", url).putExtra("shareType", shareType);
    }

    WebAppActivity open(Intent intent) {
        page = Robolectric.buildActivity(WebAppActivity.class, intent).setup();
        return page.get();
    }

    /**
     * Returns the intent jumpToWebPage started from the host, or null if it started nothing.
     */
    static Intent jump(String url, Consumer<JumpParam> set) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpParam p = new JumpParam(host, url);
        if (set != null) set.accept(p);
        WebAppActivity.jumpToWebPage(p);
        return shadowOf(host).getNextStartedActivity();
    }

    static WebAppActivity open(String url, Consumer<JumpParam> set) { return (WebAppActivity) Screens.start(jump(url, set)); }
    static WebView web(Activity a) { return (WebView) ((ViewGroup) a.findViewById(R.id.base_content)).getChildAt(0); }
    static ShadowWebView sw(Activity a) { return shadowOf(web(a)); }
    static String url(Activity a) { return sw(a).getLastLoadedUrl(); }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    static String ui(Activity a, String action, String args) { return call(a, "UIControl", action, args); }

    /** The page's load events, as the WebView sends them when the page has loaded. */
    static void loaded(Activity a) {
        sw(a).performSuccessfulPageLoadClientCallbacks();
        // Loads the current address again, or the intent's url extra if nothing has loaded yet, so
        // the load callbacks fire.
        web(a).loadUrl(url(a) != null ? url(a) : a.getIntent().getStringExtra("url"));
        idle();
    }

    /** Calls service.action(args) as a page does (off the main thread); answers "success,status,[message],keep" or null. */
    static String call(Activity a, String service, String action, String args) {
        Object api = sw(a).getJavascriptInterface("_cordovaNative");
        String id = "c" + ++n;
        // exec runs off the main thread as from a page. join() makes sure it has returned before
        // answer() idles the looper to deliver the reply.
        Thread t = new Thread(() -> ((SystemWebViewEngine.ExposedJsApi) api).exec(service, action, args, id));
        t.start();
        try { t.join(); } catch (InterruptedException e) { throw new AssertionError(e); }
        return answer(a);
    }

    static String answer(Activity a) {
        idle();
        // With n = 3 it looks for "c3", and returns what follows it up to the last two characters
        // of the script.
        String js = sw(a).getLastEvaluatedJavascript(), id = "\"c" + n + "\",";
        // Clears the last evaluated script, so a later answer() with no new reply returns null
        // instead of rereading this one.
        web(a).evaluateJavascript("", null);
        return js == null || !js.contains(id) ? null : js.substring(js.indexOf(id) + id.length(), js.length() - 2);
    }

    static void login(String phone, String pw, String tenant) {
        int[] what = {0};
        // The handler stores each message's what; login counts as done only when a message with
        // what 2 arrives.
        new LoginUtil(Robolectric.buildActivity(Activity.class).get()).Login(phone, pw, tenant, 1,
                new Handler(Looper.getMainLooper(), m -> (what[0] = m.what) > 0), false, "");
        waitFor("login", () -> what[0] == 2);
    }
}
