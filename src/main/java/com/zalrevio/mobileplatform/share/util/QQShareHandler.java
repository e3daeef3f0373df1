package com.zalrevio.mobileplatform.share.util;

import android.content.Context;
import android.content.Intent;

import com.zalrevio.util.ToastUtil;

/**
 * Share to QQ. The QQ SDK is not served here: the content goes to the QQ app by a share Intent
 * aimed at its package, or a toast says QQ is not installed.
 */
public class QQShareHandler {
    static final String PACKAGE_NAME = "com.tencent.mobileqq";
    private static final String APP_NAME = "QQ";

    private final Context context;
    private final ShareUtil.PanelType panelType;
    private boolean installed;

    public QQShareHandler(Context context, ShareUtil.PanelType panelType) {
        this.context = context;
        this.panelType = panelType;
    }

    /**
     * Looks up the QQ app on the device.
     */
    public void registered() {
        installed = AppShareIntent.isInstalled(context, PACKAGE_NAME);
    }

    public void doAction(ShareUtil.ShareContent content) {
        if (context == null || content == null) {
            return;
        }
        if (!installed && !AppShareIntent.isInstalled(context, PACKAGE_NAME)) {
            ToastUtil.showToastDefault(context, "您还未安装QQ");
            return;
        }
        Intent intent = AppShareIntent.buildIntent(context, content, PACKAGE_NAME);
        AppShareIntent.start(context, intent, APP_NAME);
    }
}
