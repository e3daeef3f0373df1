/*
 * A WebView that forwards each scroll change to its engine and remembers its client when that
 * client is a SystemWebViewClient.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.webkit.WebViewClient;
import android.webkit.WebView;

/**
 * The WebView of the Cordova container. It reports scrolling ("onScrollChanged", the new top)
 * to its engine.
 */
public class SystemWebView extends WebView {

    private SystemWebViewClient viewClient;
    /**
     * Set from within the package; while it is null, scrolls are not reported.
     */
    SystemWebViewEngine parentEngine;

    public SystemWebView(Context context) {
        super(context);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Any other client clears the field, so getSystemWebViewClient then returns null.
        viewClient = client instanceof SystemWebViewClient ? (SystemWebViewClient) client : null;
        super.setWebViewClient(client);
    }

    public SystemWebViewClient getSystemWebViewClient() {
        return viewClient;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parentEngine != null) {
            // t is the new vertical scroll offset, sent as an Integer.
            parentEngine.postMessage("onScrollChanged", t);
        }
    }
}
