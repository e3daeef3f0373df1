/*
 * Handles callbacks from the OPPO push SDK. Only registration does real work: on code 0 the
 * register id is saved under DeviceUtil.OPPO_REGISTRATION_ID and, if the main page has already
 * been shown, uploaded through LoginUtil.uploadDeviceToken. The notification-status callback shows
 * its codes in a toast, and all other callbacks have empty bodies.
 */
package com.zalrevio.mobileplatform.receiver

import com.coloros.mcssdk.callback.PushCallback
import com.coloros.mcssdk.mode.SubscribeResult
import com.zalrevio.common.MySoftCommonDataManager
import com.zalrevio.common.util.DeviceUtil
import com.zalrevio.common.util.LogUtil
import com.zalrevio.common.util.SpfUtil
import com.zalrevio.mobileplatform.MySoftDataManager
import com.zalrevio.mobileplatform.activity.LoginUtil
import com.zalrevio.util.ToastUtil

/**
 * OPPO推送回调
 *
 */
class OPPOPushCallBack : PushCallback {

    companion object {
        /**
         * Tag passed to LogUtil for registration logs.
         */
        var TAG: String = "OPPOPushCallBack"
    }

    override fun onRegister(responseCode: Int, registerId: String?) {
        LogUtil.i(TAG, "OPPO推送 status:$responseCode registerId:$registerId")
        //如果注册成功 上传registerId到服务端
        if (responseCode == 0) {
            // The id is saved before the main-page check, so it is kept even when no upload
            // happens here.
            SpfUtil.setValue(DeviceUtil.OPPO_REGISTRATION_ID, registerId)
            // Before the main page has been shown, this callback does not upload.
            if (MySoftCommonDataManager.getInstance().isMainPageShowed) {
                LoginUtil.uploadDeviceToken(MySoftDataManager.getInstance().context, "OPPO推送")
            }
        }
    }

    override fun onGetNotificationStatus(responseCode: Int, status: Int) {
        // The raw response and status codes are shown to the user, using the context held by
        // MySoftDataManager.
        ToastUtil.showToastDefault(MySoftDataManager.getInstance().context, "OPPO推送 responseCode:$responseCode status:$status")
    }

    /**
     * The remaining overrides have empty bodies, so their codes are ignored.
     */
    override fun onUnRegister(code: Int) {

    }

    override fun onSetPushTime(code: Int, pushTime: String?) {
    }

    override fun onGetPushStatus(code: Int, status: Int) {

    }

    override fun onSetAliases(code: Int, aliases: MutableList<SubscribeResult>?) {

    }

    override fun onSetTags(code: Int, tags: MutableList<SubscribeResult>?) {

    }

    override fun onGetTags(code: Int, tags: MutableList<SubscribeResult>?) {

    }

    override fun onSetUserAccounts(code: Int, userAccounts: MutableList<SubscribeResult>?) {

    }

    override fun onUnsetUserAccounts(code: Int, userAccounts: MutableList<SubscribeResult>?) {

    }

    override fun onGetUserAccounts(code: Int, userAccounts: MutableList<SubscribeResult>?) {

    }

    override fun onUnsetTags(code: Int, tags: MutableList<SubscribeResult>?) {

    }

    override fun onGetAliases(code: Int, aliases: MutableList<SubscribeResult>?) {

    }

    override fun onUnsetAliases(code: Int, aliases: MutableList<SubscribeResult>?) {

    }
}
