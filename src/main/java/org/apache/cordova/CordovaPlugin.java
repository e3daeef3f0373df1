package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A plug-in a page calls through the bridge. The plug-in manager creates it from
 * res/xml/config.xml and calls {@link #execute} on the main thread.
 */
public abstract class CordovaPlugin {

    protected CordovaInterface cordova;

    protected CordovaWebView webView;

    void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * Runs one action. Returns false for an action this plug-in does not have; the page then
     * gets INVALID_ACTION.
     */
    public abstract boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException;

    /** The hosting screen is going away. */
    public void onDestroy() {
    }
}
