package com.zalrevio.mobileplatform.mine.http;

import android.app.Activity;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalrevio.common.MySoftCommonDataManager;
import com.zalrevio.common.aes.MysoftAesCrypt;
import com.zalrevio.common.http.Constant;
import com.zalrevio.common.http.NewHttpUtil;
import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.common.util.StringUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * The settings requests to the V3 backend. Each posts the logged-in user and tenant (encrypted,
 * as the other V3 requests do), stores the answer's data under its preference key, and hands the
 * data to the handler.
 */
public class SettingV3HttpService {
    /** Message what of a pattern-lock answer; obj is the answer's data (JSONObject). */
    public static final int MSG_PATTERN_LOCK = 0x5301;
    /** Message what of a notification-config answer; obj is the answer's data (JSONObject). */
    public static final int MSG_MESSAGE_NOTIFICATION_CONFIG = 0x5302;

    /** Preference key of the last pattern-lock setting (its JSON). */
    public static final String KEY_PATTERN_LOCK = "pattern_lock_config";
    /** Preference key of the last message-notification config (its JSON). */
    public static final String KEY_MESSAGE_NOTIFICATION_CONFIG = "message_notification_config";

    public static void getPatternLock(Activity activity, Handler handler) {
        post(activity, "/api/wzs/get-pattern-lock", userBody(), KEY_PATTERN_LOCK, handler, MSG_PATTERN_LOCK);
    }

    /**
     * updateTime is the time of the config the app already has (0 for none).
     */
    public static void getMessageNotificationConfig(Activity activity, Handler handler, long updateTime) {
        JSONObject body = userBody();
        try {
            body.put("update_time", updateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(activity, "/api/wzs/get-message-notification-config", body, KEY_MESSAGE_NOTIFICATION_CONFIG,
                handler, MSG_MESSAGE_NOTIFICATION_CONFIG);
    }

    private static JSONObject userBody() {
        JSONObject body = NewHttpUtil.defaultPost();
        try {
            body.put("wzs_user_id", SpfUtil.getValue("wzs_user_id", ""));
            body.put("tenant_id", SpfUtil.getValue("tenant_id", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private static void post(Activity activity, String path, JSONObject body, final String storeKey,
                             final Handler handler, final int what) {
        RequestParams params = new RequestParams();
        params.put("access_token", MySoftCommonDataManager.getInstance().getAccessToken());
        StringEntity entity = null;
        try {
            entity = new StringEntity(MysoftAesCrypt.encrypt(body.toString()), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        NewHttpUtil.getInstance().post(activity, Constant.getV3AddressURL(path), params, entity, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode != 200 || StringUtils.isNull(responseString)) {
                    return;
                }
                NewHttpUtil.BASE_RESPONSE response = NewHttpUtil.preProcessResponse(responseString);
                if (response.type != NewHttpUtil.HTTP_ERROR_TYPE.HTTP_ERROR_OK || response.jsonObject == null) {
                    return;
                }
                SpfUtil.setValue(storeKey, response.jsonObject.toString());
                if (handler != null) {
                    handler.obtainMessage(what, response.jsonObject).sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        }, false);
    }
}
