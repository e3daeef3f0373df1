package org.apache.cordova.AppControl;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginUtils;
import org.json.JSONArray;

/**
 * Lets a page tell the app that business data changed. Actions (no arguments):
 * {@code businessStatusChanged}, {@code businessProcessRemoved} and {@code badgeChanged}; each
 * answers {"code":0,"message":""} once handed to the screen's {@link AppControlCallBack}, or
 * code -1 with no screen attached.
 */
public class AppControl extends CordovaPlugin {

    private AppControlCallBack appControlCallBack;

    public void setAppControlCallBack(AppControlCallBack callBack) {
        this.appControlCallBack = callBack;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if (!"businessStatusChanged".equals(action) && !"businessProcessRemoved".equals(action)
                && !"badgeChanged".equals(action)) {
            return false;
        }
        AppControlCallBack callBack = appControlCallBack;
        if (callBack == null) {
            callbackContext.error(PluginUtils.jsonObectWithCodeAndMessage(-1, "no screen for " + action));
            return true;
        }
        if ("businessStatusChanged".equals(action)) {
            callBack.onBusinessStatusChanged();
        } else if ("businessProcessRemoved".equals(action)) {
            callBack.onBusinessProcessRemoved();
        } else {
            callBack.onBadgeChanged();
        }
        callbackContext.success(PluginUtils.jsonObectWithCodeAndMessage(0, ""));
        return true;
    }

    public interface AppControlCallBack {
        void onBusinessStatusChanged();

        void onBusinessProcessRemoved();

        void onBadgeChanged();
    }
}
