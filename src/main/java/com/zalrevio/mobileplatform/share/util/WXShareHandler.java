package com.zalrevio.mobileplatform.share.util;

import android.content.Context;
import android.content.Intent;

import com.zalrevio.util.ToastUtil;

import org.apache.cordova.DeviceInfo.DeviceInfo;

/**
 * Share to WeChat. The content goes to the WeChat app by a share Intent aimed at its package
 * (scene 0 a friend, scene 1 moments), or a toast says WeChat is not installed.
 */
public class WXShareHandler {
    static final String PACKAGE_NAME = "com.tencent.mm";
    private static final String APP_NAME = "微信";

    private final Context context;
    private final int scene;

    public WXShareHandler(Context context, int scene, ShareUtil.PanelType panelType) {
        this.context = context;
        this.scene = scene;
    }

    /**
     * Nothing to register: doAction looks the WeChat app up when it shares.
     */
    public void registered() {
    }

    public void doAction(ShareUtil.ShareContent content) {
        if (context == null || content == null) {
            return;
        }
        if (!DeviceInfo.isInstalled(PACKAGE_NAME)) {
            ToastUtil.showToastDefault(context, "您还未安装微信");
            return;
        }
        Intent intent = AppShareIntent.buildIntent(context, content, PACKAGE_NAME);
        AppShareIntent.chooseComponent(context, intent, "timeline", scene == 1);
        AppShareIntent.start(context, intent, APP_NAME);
    }
}
