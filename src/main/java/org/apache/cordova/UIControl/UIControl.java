package org.apache.cordova.UIControl;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Page controls of the web container, handed to the screen's {@link UIControlCallBack}.
 *
 * <p>Actions and their arguments (positions in the args array):
 * <ul>
 * <li>{@code setTitle [title]}</li>
 * <li>{@code showTitleBar [show]}</li>
 * <li>{@code closeWindow []}</li>
 * <li>{@code goBack []}</li>
 * <li>{@code enableLandscape [enable]}</li>
 * <li>{@code setHeadViewRight [show, text]}: a tap on the header's right button answers OK and
 *     keeps the callback</li>
 * <li>{@code share [type, url, title, content, imageUrl]}</li>
 * <li>{@code share2 [way, filePath]}</li>
 * <li>{@code openWindow [url, openWay]}: openWay 1 opens the browser, anything else the app</li>
 * <li>{@code modal [entities, buttonLabels]}: entities are {@code {"name", "text", "input"}}
 *     objects, labels strings; a button click answers with its object</li>
 * <li>{@code setProgressBarColor [color]}</li>
 * </ul>
 * setHeadViewRight, modal and setProgressBarColor answer through the screen; the other actions
 * answer {"code":0,"message":""} once handed over. With no screen attached, every action answers
 * code -1.
 */
public class UIControl extends CordovaPlugin {

    private UIControlCallBack uiControlCallBack;

    public void setUIControlCallback(UIControlCallBack callBack) {
        this.uiControlCallBack = callBack;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        UIControlCallBack callBack = uiControlCallBack;
        if (callBack == null) {
            callbackContext.error(PluginUtils.jsonObectWithCodeAndMessage(-1, "no screen for " + action));
            return true;
        }
        switch (action) {
            case "setTitle":
                callBack.setCustomTitle(args.optString(0, ""));
                break;
            case "showTitleBar":
                callBack.showTitleBar(args.optBoolean(0, true));
                break;
            case "closeWindow":
                callBack.closeWindow();
                break;
            case "goBack":
                callBack.goBack();
                break;
            case "enableLandscape":
                callBack.enableLandscape(args.optBoolean(0, false));
                break;
            case "setHeadViewRight":
                callBack.setHeadViewRight(args.optBoolean(0, false), args.optString(1, ""), callbackContext);
                return true;
            case "share":
                callBack.share(args.optInt(0, 0), args.optString(1, ""), args.optString(2, ""),
                        args.optString(3, ""), args.optString(4, ""));
                break;
            case "share2":
                callBack.share2(args.optInt(0, 0), args.optString(1, ""));
                break;
            case "openWindow":
                callBack.openWindow(args.optString(0, ""), args.optInt(1, 0));
                break;
            case "modal":
                callBack.modal(toEntities(args.optJSONArray(0)), toStrings(args.optJSONArray(1)), callbackContext);
                return true;
            case "setProgressBarColor":
                callBack.setProgressBarColor(callbackContext, args.optString(0, ""));
                return true;
            default:
                return false;
        }
        callbackContext.success(PluginUtils.jsonObectWithCodeAndMessage(0, ""));
        return true;
    }

    private static ArrayList<ModalEntity> toEntities(JSONArray array) {
        ArrayList<ModalEntity> entities = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    entities.add(new ModalEntity(item.optString("name", ""), item.optString("text", ""),
                            item.optBoolean("input", false)));
                }
            }
        }
        return entities;
    }

    private static ArrayList<String> toStrings(JSONArray array) {
        ArrayList<String> strings = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                strings.add(array.optString(i, ""));
            }
        }
        return strings;
    }

    /**
     * One row of a modal: a text, or (input true) an input field with the text as hint whose
     * value is answered under name.
     */
    public static class ModalEntity {
        public final String name;
        public final String text;
        public final boolean input;

        public ModalEntity(String name, String text, boolean input) {
            this.name = name;
            this.text = text;
            this.input = input;
        }
    }

    public interface UIControlCallBack {
        void setCustomTitle(String title);

        void showTitleBar(boolean show);

        void closeWindow();

        void goBack();

        void enableLandscape(boolean enable);

        void setHeadViewRight(boolean show, String text, CallbackContext callbackContext);

        void share(int type, String url, String title, String content, String imageUrl);

        void share2(int way, String filePath);

        void openWindow(String url, int openWay);

        void modal(ArrayList<ModalEntity> modals, ArrayList<String> btnLabels, CallbackContext callbackContext);

        void setProgressBarColor(CallbackContext callbackContext, String color);
    }
}
