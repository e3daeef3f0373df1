package org.apache.cordova.engine;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports page events to the hosting screen ("onPageStarted" and "onPageFinished" with the URL),
 * installs the page side of the bridge when a page has loaded, and tells its callback about every
 * request the page makes.
 */
public class SystemWebViewClient extends WebViewClient {

    private final SystemWebViewEngine parentEngine;
    private SystemWebViewClientCallBack systemWebViewClientCallBack;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    public void setSystemWebViewClientCallBack(SystemWebViewClientCallBack callBack) {
        this.systemWebViewClientCallBack = callBack;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        parentEngine.postMessage("onPageStarted", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(SystemWebViewEngine.BRIDGE_JS, null);
        parentEngine.postMessage("onPageFinished", url);
    }

    /** Runs on a WebView thread; the page's own loading is not changed. */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        SystemWebViewClientCallBack callBack = systemWebViewClientCallBack;
        if (callBack != null) {
            callBack.shouldInterceptRequest(view, request == null ? null : String.valueOf(request.getUrl()));
        }
        return super.shouldInterceptRequest(view, request);
    }

    public interface SystemWebViewClientCallBack {
        void shouldInterceptRequest(WebView v, String url);
    }
}
