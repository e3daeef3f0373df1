package com.zalrevio.weizhushou;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zalrevio.mobileplatform.activity.LoginUtil;
import com.zalrevio.mobileplatform.webapp.WebAppActivity;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/** Opens WebAppActivity pages, lets them finish loading, calls the bridge as a page does, logs in. */
public abstract class WebTest extends AppTest {

    protected ActivityController<WebAppActivity> page;

    static Intent page(String url, int shareType) {
        return new Intent(RuntimeEnvironment.getApplication(), WebAppActivity.class)
                .putExtra("url", url).putExtra("shareType", shareType);
    }

    WebAppActivity open(Intent intent) {
        page = Robolectric.buildActivity(WebAppActivity.class, intent).setup();
        return page.get();
    }

    static SystemWebView web(View v) {
        if (v instanceof SystemWebView) {
            return (SystemWebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SystemWebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    static SystemWebView web(Activity a) {
        return web(a.getWindow().getDecorView());
    }

    /** The page's load events, as the WebView sends them when the page has loaded. */
    static void loaded(Activity a) {
        ShadowWebView s = shadowOf(web(a));
        s.performSuccessfulPageLoadClientCallbacks();
        String url = s.getLastLoadedUrl();
        web(a).loadUrl(url != null ? url : a.getIntent().getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String exec(Activity a, String service, String action, String args) {
        ((SystemWebViewEngine.ExposedJsApi) shadowOf(web(a)).getJavascriptInterface("_cordovaNative"))
                .exec(service, action, args, "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web(a)).getLastEvaluatedJavascript();
    }

    static void login(String phone, String pw, String tenant) {
        int[] what = {0};
        new LoginUtil(Robolectric.buildActivity(Activity.class).get()).Login(phone, pw, tenant, 1,
                new Handler(Looper.getMainLooper(), m -> (what[0] = m.what) > 0), false, "");
        waitFor("login", () -> what[0] == 2);
    }
}
