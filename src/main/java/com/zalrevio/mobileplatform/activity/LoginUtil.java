package com.zalrevio.mobileplatform.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalrevio.common.MySoftCommonDataManager;
import com.zalrevio.common.aes.MysoftAesCrypt;
import com.zalrevio.common.http.Constant;
import com.zalrevio.common.http.NewHttpUtil;
import com.zalrevio.common.util.DeviceUtil;
import com.zalrevio.common.util.LogUtil;
import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.db.UserInfoUtil;
import com.zalrevio.gray.GrayUtil;
import com.zalrevio.mobileplatform.AppProcessControlUtil;
import com.zalrevio.mobileplatform.CountryArea;
import com.zalrevio.weizhushou.R;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone/password login against the V3 API, the session it saves, and what follows a login.
 *
 * POST {V3}/api/wzs/login, body encrypted by MysoftAesCrypt:
 * {"phone":"+8613800138000","password":"...","tenant_code":"","login_type":1,"to_add_group_key":"",...}
 * Answer data (NewHttpUtil envelope): phone, name, avatar, user_id, wzs_user_id, erp_user_code,
 * page_code, tenant_id, tenant_name, tenant_code, tenant_logo_url, access_token, im_user_id,
 * im_password, im_enable, gray (array of keys). Errors: -2 wrong password, -5 no root enterprise
 * chosen yet, others with errmsg.
 */
public class LoginUtil {
    private static final String TAG = "LoginUtil";
    private static final String LOGIN_PATH = "/api/wzs/login";
    private static final String UPLOAD_DEVICE_TOKEN_PATH = "/api/wzs/upload-device-token";

    /** what of the Handler message for a successful login */
    static final int MSG_LOGIN_SUCCESS = 2;
    /** what of the Handler message for a failed login; obj is the NewHttpUtil.BASE_RESPONSE */
    static final int MSG_LOGIN_FAILED = 3;

    private static final String[] SESSION_KEYS = {"phone", "name", "avatar", "user_id", "wzs_user_id",
            "erp_user_code", "page_code", "tenant_id", "tenant_name", "tenant_code", "tenant_logo_url",
            "access_token", "im_user_id"};

    private final Activity activity;
    private ProgressDialog loginDialog;

    public LoginUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Posts the login. Returns false (and sends nothing) when there is no network. The answer
     * reaches handler as what 2 (session saved) or 3 (obj = BASE_RESPONSE).
     *
     * @param phone      phone with area code, e.g. "+8613800138000"
     * @param tenantCode the enterprise chosen, "" for none
     * @param loginType  Constant.LOGIN_TYPE_PHONE
     * @param showDialog show the "正在登录" dialog until closeLoginDialog
     */
    public boolean Login(String phone, String pw, String tenantCode, int loginType, final Handler handler,
                         boolean showDialog, String toAddGroupKey) {
        StringEntity entity;
        try {
            JSONObject body = NewHttpUtil.defaultPost();
            body.put("phone", phone);
            body.put("password", pw);
            body.put("tenant_code", tenantCode == null ? "" : tenantCode);
            body.put("login_type", loginType);
            body.put("to_add_group_key", toAddGroupKey == null ? "" : toAddGroupKey);
            entity = new StringEntity(MysoftAesCrypt.encrypt(body.toString()), "utf-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        boolean started = NewHttpUtil.getInstance().post(activity, Constant.getV3AddressURL(LOGIN_PATH), null, entity,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        NewHttpUtil.BASE_RESPONSE response = NewHttpUtil.preProcessResponse(responseString);
                        if (response.type == NewHttpUtil.HTTP_ERROR_TYPE.HTTP_ERROR_OK) {
                            saveSession(response.jsonObject);
                            handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                        } else {
                            handler.sendMessage(handler.obtainMessage(MSG_LOGIN_FAILED, response));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LogUtil.i(TAG, "登录请求失败 status=" + statusCode + " " + throwable);
                        NewHttpUtil.BASE_RESPONSE response = new NewHttpUtil.BASE_RESPONSE();
                        response.type = NewHttpUtil.HTTP_ERROR_TYPE.HTTP_ERROR_NET;
                        response.code = statusCode;
                        response.message = activity.getString(R.string.login_net_error);
                        handler.sendMessage(handler.obtainMessage(MSG_LOGIN_FAILED, response));
                    }
                }, true);
        if (started && showDialog) {
            showLoginDialog();
        }
        return started;
    }

    private void showLoginDialog() {
        if (activity.isFinishing()) {
            return;
        }
        if (loginDialog == null) {
            loginDialog = new ProgressDialog(activity);
            loginDialog.setMessage(activity.getString(R.string.login_loading));
            loginDialog.setCancelable(false);
        }
        loginDialog.show();
    }

    public void closeLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /**
     * Saves the session of a login answer in the preferences, with the IM password encrypted and
     * the gray keys, and caches the user for the login screen.
     */
    private static void saveSession(JSONObject data) {
        for (String key : SESSION_KEYS) {
            SpfUtil.setValue(key, data.optString(key, ""));
        }
        SpfUtil.setValue("im_user_password", MysoftAesCrypt.encrypt(data.optString("im_password", "")));
        SpfUtil.setValue("im_enable", data.optBoolean("im_enable", false));
        List<String> gray = new ArrayList<>();
        JSONArray grayArray = data.optJSONArray("gray");
        if (grayArray != null) {
            for (int i = 0; i < grayArray.length(); i++) {
                gray.add(grayArray.optString(i));
            }
        }
        GrayUtil.setGray(gray);
        // Logging in needs the agreement ticked, so the ticked box is what the next visit shows.
        SpfUtil.setValue("IsAgreePrivacy", true);
        UserInfoUtil.updateUserInfo();
    }

    /**
     * After a successful login: the last login counts as successful, the tenant's launch config is
     * fetched, the main page counts as shown (the main screen is not in this code; a stored push
     * registration id is uploaded as it would be there) and the login screen closes.
     */
    public static void checkLoginReturnValue(Activity activity, LoginParam loginParam, CountryArea countryArea, String source) {
        LogUtil.i(TAG, "登录成功 phone=" + SpfUtil.getValue("phone", "")
                + " area=" + (countryArea == null ? "" : countryArea.getCode())
                + " mode=" + (loginParam == null ? "" : String.valueOf(loginParam.loginPageMode))
                + " source=" + source);
        Context appContext = activity.getApplicationContext();
        AppProcessControlUtil.setLoginSuccessLast(true);
        TenantLaunchConfigService.getLaunchConfig(appContext);
        MySoftCommonDataManager.getInstance().setMainPageShowed(true);
        if (!((String) SpfUtil.getValue(DeviceUtil.OPPO_REGISTRATION_ID, "")).isEmpty()) {
            uploadDeviceToken(appContext, "登录");
        }
        activity.finish();
    }

    /**
     * Whether the privacy-policy dialog has been shown once (SoftBaseActivity.showPrivacyPolicyDialog
     * sets the key).
     */
    public static boolean haveTipPrivacyPolicy() {
        return (Boolean) SpfUtil.getValue(SoftBaseActivity.KEY_HAVE_TIP_PRIVACY_POLICY, false);
    }

    /**
     * Posts the stored OPPO push registration id of this device for the logged-in user. Without a
     * user or an id nothing is sent.
     * POST {V3}/api/wzs/upload-device-token, encrypted {"wzs_user_id","device_token","push_type":"OPPO","source"}.
     */
    public static void uploadDeviceToken(Context context, String source) {
        String token = (String) SpfUtil.getValue(DeviceUtil.OPPO_REGISTRATION_ID, "");
        String wzsUserId = (String) SpfUtil.getValue("wzs_user_id", "");
        if (token.isEmpty() || wzsUserId.isEmpty()) {
            LogUtil.i(TAG, "未登录或没有推送注册id，不上传");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("access_token", MySoftCommonDataManager.getInstance().getAccessToken());
        StringEntity entity;
        try {
            JSONObject body = NewHttpUtil.defaultPost();
            body.put("wzs_user_id", wzsUserId);
            body.put("device_token", token);
            body.put("push_type", "OPPO");
            body.put("source", source == null ? "" : source);
            entity = new StringEntity(MysoftAesCrypt.encrypt(body.toString()), "utf-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        NewHttpUtil.getInstance().post(context, Constant.getV3AddressURL(UPLOAD_DEVICE_TOKEN_PATH), params, entity,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        NewHttpUtil.BASE_RESPONSE response = NewHttpUtil.preProcessResponse(responseString);
                        LogUtil.i(TAG, "上传推送id " + response.type + " " + response.message);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LogUtil.i(TAG, "上传推送id失败 status=" + statusCode);
                    }
                });
    }
}
