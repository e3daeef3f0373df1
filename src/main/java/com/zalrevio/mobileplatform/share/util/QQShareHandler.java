package com.zalrevio.mobileplatform.share.util;

import android.content.Context;
import android.content.Intent;

import com.zalrevio.util.ToastUtil;

import org.apache.cordova.DeviceInfo.DeviceInfo;

/**
 * Share to QQ. The content goes to the QQ app by a share Intent aimed at its package, or a toast
 * says QQ is not installed.
 */
public class QQShareHandler {
    static final String PACKAGE_NAME = "com.tencent.mobileqq";
    private static final String APP_NAME = "QQ";

    private final Context context;

    public QQShareHandler(Context context, ShareUtil.PanelType panelType) {
        this.context = context;
    }

    /**
     * Nothing to register: doAction looks the QQ app up when it shares.
     */
    public void registered() {
    }

    public void doAction(ShareUtil.ShareContent content) {
        if (context == null || content == null) {
            return;
        }
        if (!DeviceInfo.isInstalled(PACKAGE_NAME)) {
            ToastUtil.showToastDefault(context, "您还未安装QQ");
            return;
        }
        Intent intent = AppShareIntent.buildIntent(context, content, PACKAGE_NAME);
        AppShareIntent.start(context, intent, APP_NAME);
    }
}
