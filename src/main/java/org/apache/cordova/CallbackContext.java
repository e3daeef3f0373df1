package org.apache.cordova;

import org.json.JSONObject;

/**
 * The page's callback for one call. A result is sent by running
 * {@code cordova.callbackFromNative(id, success, status, [message], keepCallback)} in the page;
 * after a result without keep-callback, later results are dropped.
 */
public class CallbackContext {

    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished = false;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void sendPluginResult(PluginResult result) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = !result.getKeepCallback();
        }
        boolean success = result.getStatus() == PluginResult.Status.OK;
        String js = "window.cordova&&cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + success + "," + result.getStatus().ordinal() + ",[" + result.getEncodedMessage() + "],"
                + result.getKeepCallback() + ");";
        webView.sendJavascript(js);
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
