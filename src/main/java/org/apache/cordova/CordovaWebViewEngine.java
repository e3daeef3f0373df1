package org.apache.cordova;

import android.view.View;

/**
 * The browser under a {@link CordovaWebView}.
 */
public interface CordovaWebViewEngine {

    /** Called once by the CordovaWebView that owns this engine. */
    void init(CordovaWebView parentWebView);

    View getView();

    void loadUrl(String url);

    void postUrl(String url, byte[] postData);

    String getUrl();

    String getTitle();

    boolean canGoBack();

    void goBack();

    void reload();

    /** Runs the script in the page; called on the main thread. */
    void evaluateJavascript(String js);

    void destroy();
}
