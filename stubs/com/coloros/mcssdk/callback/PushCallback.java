/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk): the callback interface the push service
 * answers through. The app's OPPOPushCallBack implements it.
 */
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    void onRegister(int responseCode, String registerId);

    void onUnRegister(int responseCode);

    void onGetNotificationStatus(int responseCode, int status);

    void onGetPushStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String pushTime);

    void onSetAliases(int responseCode, List<SubscribeResult> aliases);

    void onGetAliases(int responseCode, List<SubscribeResult> aliases);

    void onUnsetAliases(int responseCode, List<SubscribeResult> aliases);

    void onSetTags(int responseCode, List<SubscribeResult> tags);

    void onGetTags(int responseCode, List<SubscribeResult> tags);

    void onUnsetTags(int responseCode, List<SubscribeResult> tags);

    void onSetUserAccounts(int responseCode, List<SubscribeResult> userAccounts);

    void onGetUserAccounts(int responseCode, List<SubscribeResult> userAccounts);

    void onUnsetUserAccounts(int responseCode, List<SubscribeResult> userAccounts);
}
