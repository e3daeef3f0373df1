/*
 * Turns config.xml into live plug-ins and routes page calls to them. readConfig maps each feature
 * name to its class name. The constructor instantiates and initializes each class in that order.
 * exec finds a plug-in by service name, runs one action on the main thread and answers the page
 * through a CallbackContext. onDestroy cancels queued calls and then tells every plug-in, in
 * config order.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalrevio.weizhushou.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates the plug-ins that res/xml/config.xml names and runs the calls a page makes to them
 * ({@code service.action(args)} with a callback id).
 */
public class PluginManager {

    private static final String TAG = "PluginManager";

    private final CordovaWebView webView;
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PluginManager(CordovaWebView webView, CordovaInterface cordova, Map<String, String> entries) {
        this.webView = webView;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            try {
                // Needs a public no-argument constructor; any failure is logged and the feature
                // left out, so later calls to it answer INVALID_ACTION.
                CordovaPlugin plugin = (CordovaPlugin) Class.forName(entry.getValue()).newInstance();
                plugin.initialize(cordova, webView);
                plugins.put(entry.getKey(), plugin);
            } catch (Exception e) {
                Log.e(TAG, "cannot create plug-in " + entry.getKey() + ": " + entry.getValue(), e);
            }
        }
    }

    /** The feature names of res/xml/config.xml mapped to their "android-package" classes. */
    public static Map<String, String> readConfig(Context context) {
        Map<String, String> entries = new LinkedHashMap<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.config);
        try {
            // The name from the last feature start tag seen; each matching param is credited to
            // it.
            String feature = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(parser.getName())) {
                    feature = parser.getAttributeValue(null, "name");
                } else if ("param".equals(parser.getName()) && feature != null
                        && "android-package".equals(parser.getAttributeValue(null, "name"))) {
                    // A feature named UIControl with a param named android-package whose value is
                    // org.apache.cordova.UIControl.UIControl maps UIControl to that class name; a
                    // repeated feature name keeps the later value.
                    entries.put(feature, parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            // A parse error ends reading but keeps the entries found so far.
            Log.e(TAG, "cannot read config.xml", e);
        } finally {
            parser.close();
        }
        return entries;
    }

    /** The plug-in of that feature name, or null. */
    public CordovaPlugin getPlugin(String service) {
        return plugins.get(service);
    }

    /**
     * Runs {@code service.action(argsJson)} on the main thread. The answer goes back to the page's
     * callback: INVALID_ACTION for an unknown service or an action the plug-in refuses,
     * JSON_EXCEPTION for arguments that are not a JSON array.
     */
    public void exec(String service, String action, String argsJson, String callbackId) {
        // Calls from other threads are queued to the main thread and re-enter here, where this
        // check then passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> exec(service, action, argsJson, callbackId));
            return;
        }
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION, "no plug-in " + service));
            return;
        }
        try {
            // Null or empty argument text is read as an empty array; unparsable text throws into
            // the catch below.
            JSONArray args = new JSONArray(argsJson == null || argsJson.isEmpty() ? "[]" : argsJson);
            if (!plugin.execute(action, args, callbackContext)) {
                // Dropped if the plug-in already sent a final result and still returned false,
                // since CallbackContext ignores results after one without keep-callback.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION,
                        "invalid action " + service + "." + action));
            }
        } catch (JSONException e) {
            // Covers parse errors and JSONExceptions thrown by execute; other exceptions are not
            // caught here.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        }
    }

    public void onDestroy() {
        // Removes calls still queued from other threads so none reach a plug-in after its
        // onDestroy.
        mainHandler.removeCallbacksAndMessages(null);
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
