package com.zalrevio.mobileplatform.share.util;

import android.app.Activity;
import android.text.TextUtils;

import com.zalrevio.common.util.MyActivityManager;
import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.mobileplatform.webapp.JumpParam;
import com.zalrevio.mobileplatform.webapp.WebAppActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Tencent Tucao (support.qq.com) feedback: the page is opened in the app's web page, and the
 * logged-in user is posted to it as nickname, avatar and openid.
 */
public class TuCaoHandler {

    /** The Tucao product page: a fixed placeholder address. */
    static final String TUCAO_URL = "https://support.qq.com/product/0";

    /**
     * POST data for the Tucao page: "nickname=..&avatar=..&openid=.." of the logged-in user,
     * URL-encoded; the openid is the user id, or the phone when there is none.
     */
    public static String tuCaoPostData() {
        String name = (String) SpfUtil.getValue("name", "");
        String avatar = (String) SpfUtil.getValue("avatar", "");
        String openId = (String) SpfUtil.getValue("wzs_user_id", "");
        if (TextUtils.isEmpty(openId)) {
            openId = (String) SpfUtil.getValue("phone", "");
        }
        return "nickname=" + encode(name) + "&avatar=" + encode(avatar) + "&openid=" + encode(openId);
    }

    /**
     * Opens the Tucao page from the top activity; the web page posts tuCaoPostData() to it.
     */
    public static void jumpTuCao() {
        Activity activity = MyActivityManager.getActivityManager().getTopActivity();
        if (activity == null) {
            return;
        }
        JumpParam jumpParam = new JumpParam(activity, TUCAO_URL);
        jumpParam.setAppendQueryParam(false);
        WebAppActivity.jumpToWebPage(jumpParam);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
