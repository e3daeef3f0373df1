package org.apache.cordova.engine;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalrevio.mobileplatform.mine.MultiLangUtil;
import com.zalrevio.mobileplatform.workbench.util.MyAppUtil;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up a {@link SystemWebView} for the container: JavaScript, the container's user agent and
 * headers, the page-event clients and the JavaScript bridge.
 *
 * <p>The bridge: the native object {@value #BRIDGE_NAME} has {@code exec(service, action,
 * argsJson, callbackId)}. When a page has loaded, {@link #BRIDGE_JS} adds
 * {@code cordova.exec(success, fail, service, action, args)} to it (unless the page brings its
 * own {@code cordova}) and fires "deviceready"; answers come back through
 * {@code cordova.callbackFromNative}.
 */
public class SystemWebViewEngine implements CordovaWebViewEngine {

    public static final String BRIDGE_NAME = "_cordovaNative";

    static final String BRIDGE_JS = "(function(){if(window.cordova&&window.cordova.callbackFromNative)return;"
            + "var cbs={},n=0;window.cordova={"
            + "exec:function(s,f,service,action,args){var id=service+(n++);cbs[id]={s:s,f:f};"
            + BRIDGE_NAME + ".exec(service,action,JSON.stringify(args||[]),id);},"
            + "callbackFromNative:function(id,ok,status,args,keep){var c=cbs[id];if(!c)return;"
            + "var fn=ok?c.s:c.f;if(!keep)delete cbs[id];if(fn)fn.apply(null,args);}};"
            + "document.dispatchEvent(new Event('deviceready'));})();";

    private final SystemWebView webView;
    private CordovaWebView parentWebView;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @Override
    public void init(CordovaWebView parentWebView) {
        this.parentWebView = parentWebView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(generateUserAgent(settings));
        webView.parentEngine = this;
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                postMessage("onProgressChanged", newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                postMessage("onReceivedTitle", title == null ? "" : title);
            }
        });
        webView.addJavascriptInterface(new ExposedJsApi(parentWebView.getPluginManager()), BRIDGE_NAME);
    }

    /** The WebView's own user agent followed by the container's mark and the app version. */
    public static String generateUserAgent(WebSettings settings) {
        String userAgent = settings.getUserAgentString();
        return (userAgent == null ? "" : userAgent + " ") + "wzs/" + MyAppUtil.getVersionName();
    }

    /** The headers sent with every page the container or a card web view loads. */
    public static Map<String, String> generateHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", MultiLangUtil.getCurrentLanguage());
        return headers;
    }

    void postMessage(String id, Object data) {
        if (parentWebView != null) {
            parentWebView.postMessage(id, data);
        }
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, generateHeaders(url));
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void evaluateJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }

    @Override
    public void destroy() {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeJavascriptInterface(BRIDGE_NAME);
        webView.destroy();
    }

    /** The native side of the bridge, called by the page on a WebView thread. */
    public static class ExposedJsApi {
        private final PluginManager pluginManager;

        ExposedJsApi(PluginManager pluginManager) {
            this.pluginManager = pluginManager;
        }

        @JavascriptInterface
        public void exec(String service, String action, String argsJson, String callbackId) {
            pluginManager.exec(service, action, argsJson, callbackId);
        }
    }
}
