package com.zalrevio.mobileplatform;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.zalrevio.common.util.Constants;
import com.zalrevio.common.util.LogUtil;

/**
 * Start-up of the third-party services.
 *
 * The web core, crash reporting and speech services are not part of this build; each of their
 * calls only logs that it is off.
 */
public class ThirdPartyServicesUtil {
    private static final String TAG = "ThirdPartyServicesUtil";

    public static void initX5WebView() {
        LogUtil.i(TAG, "X5内核未接入，使用系统WebView");
    }

    public static void initCrashReport(Context context) {
        LogUtil.i(TAG, "崩溃上报未接入");
    }

    public static void initSpeechUtility() {
        LogUtil.i(TAG, "语音服务未接入");
    }

    /**
     * The chat SDK's options, with the SDK's defaults.
     */
    public static EMOptions initEMOptions() {
        return new EMOptions();
    }

    /**
     * Picks the chat app key of the current product mode (production, QA or development).
     */
    public static void updateHuanXinAppkey() {
        Constants.PRODUCT_MODE mode = Constants.productMode;
        String huanXinAppkey;
        if (mode == Constants.PRODUCT_MODE.QA) {
            huanXinAppkey = "zalrevio#wzs-qa";
        } else if (mode == Constants.PRODUCT_MODE.DEVELOP) {
            huanXinAppkey = "zalrevio#wzs-dev";
        } else {
            huanXinAppkey = "zalrevio#wzs";
        }
        LogUtil.i(TAG, "环信Appkey:" + huanXinAppkey);
    }
}
