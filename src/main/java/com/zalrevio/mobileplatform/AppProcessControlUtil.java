package com.zalrevio.mobileplatform;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.zalrevio.common.util.MyActivityManager;
import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.mobileplatform.splash.LaunchConfig;
import com.zalrevio.mobileplatform.webapp.JumpParam;
import com.zalrevio.mobileplatform.webapp.WebAppActivity;

/**
 * Start-up state: whether the last login succeeded, the deep link of this start, and the splash
 * whose detail link the user tapped.
 */
public class AppProcessControlUtil {
    /** Preference key of "the last login succeeded". */
    public static final String KEY_LOGIN_SUCCESS_LAST = "login_success_last";
    /** How long a delayed jump to the splash's page waits, in ms. */
    private static final long DETAIL_JUMP_DELAY = 500;

    /** The splash configuration whose detail link was tapped; null when none is pending. */
    public static LaunchConfig launchConfig;

    private static Uri scheme;

    public static boolean isLoginSuccessLast() {
        return (Boolean) SpfUtil.getValue(KEY_LOGIN_SUCCESS_LAST, false);
    }

    public static void setLoginSuccessLast(boolean success) {
        SpfUtil.setValue(KEY_LOGIN_SUCCESS_LAST, success);
    }

    /**
     * Stores the deep link of this start; a start without one stores null.
     */
    public static void setScheme(Uri uri) {
        scheme = uri;
    }

    /**
     * Whether this start came from a deep link.
     */
    public static boolean isSchemeJump() {
        return scheme != null;
    }

    /**
     * Opens the page of the tapped splash (its open_url) in WebAppActivity over the newest
     * screen, once: the pending configuration is used up by this call. With delayed the page
     * opens a moment later, otherwise at the handler's next turn.
     */
    public static void jumpBySplashLookDetail(Handler handler, boolean delayed) {
        LaunchConfig config = launchConfig;
        if (config == null || handler == null) {
            return;
        }
        launchConfig = null;
        final String url = openUrlOf(config);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Runnable jump = new Runnable() {
            @Override
            public void run() {
                Activity top = MyActivityManager.getActivityManager().getTopActivity();
                if (top != null && !top.isFinishing()) {
                    WebAppActivity.jumpToWebPage(new JumpParam(top, url));
                }
            }
        };
        if (delayed) {
            handler.postDelayed(jump, DETAIL_JUMP_DELAY);
        } else {
            handler.post(jump);
        }
    }

    private static String openUrlOf(LaunchConfig config) {
        if (config.from() == LaunchConfig.ConfigFrom.TENANT) {
            return config.getTenantConfig() == null ? null : config.getTenantConfig().getOpen_url();
        }
        return config.getYzsConfig() == null ? null : config.getYzsConfig().getOpen_url();
    }
}
