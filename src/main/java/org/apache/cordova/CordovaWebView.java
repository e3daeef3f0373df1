package org.apache.cordova;

import android.os.Handler;
import android.os.Looper;

/**
 * The web view of a {@link CordovaActivity}: its engine, its plug-ins (from res/xml/config.xml)
 * and the way back into the page.
 */
public class CordovaWebView {

    private final CordovaInterface cordova;
    private final CordovaWebViewEngine engine;
    private final PluginManager pluginManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CordovaWebView(CordovaInterface cordova, CordovaWebViewEngine engine) {
        this.cordova = cordova;
        this.engine = engine;
        this.pluginManager = new PluginManager(this, cordova, PluginManager.readConfig(cordova.getActivity()));
        engine.init(this);
    }

    public CordovaWebViewEngine getEngine() {
        return engine;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** The current page's URL, "" before anything is loaded. */
    public String getUrl() {
        String url = engine.getUrl();
        return url == null ? "" : url;
    }

    public String getTitle() {
        return engine.getTitle();
    }

    public boolean canGoBack() {
        return engine.canGoBack();
    }

    public void backHistory() {
        engine.goBack();
    }

    public void reload() {
        engine.reload();
    }

    public void loadUrl(String url) {
        engine.loadUrl(url);
    }

    public void postUrl(String url, byte[] postData) {
        engine.postUrl(url, postData);
    }

    /** Runs the script in the page, from any thread. */
    public void sendJavascript(String js) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            engine.evaluateJavascript(js);
        } else {
            mainHandler.post(() -> engine.evaluateJavascript(js));
        }
    }

    /** Hands a page event to the hosting screen. */
    public Object postMessage(String id, Object data) {
        return cordova.onMessage(id, data);
    }

    public void handleDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        pluginManager.onDestroy();
        engine.destroy();
    }
}
