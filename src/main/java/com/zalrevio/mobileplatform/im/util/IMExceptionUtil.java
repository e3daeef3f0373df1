/*
 * Writes each IM failure as one info-level log line under a single tag, with its code, message and
 * context. Nothing is thrown or retried, so callers go on after the call.
 */
package com.zalrevio.mobileplatform.im.util;

import com.zalrevio.common.util.LogUtil;
import com.zalrevio.db.entity.ImUserInfo;

/**
 * IM异常的上报(写入日志)
 */
public class IMExceptionUtil {
    private static final String TAG = "IMException";

    public static void imSdkInitException() {
        LogUtil.i(TAG, "环信初始化失败");
    }

    public static void imLoginException(int code, String msg, ImUserInfo imUserInfo) {
        // A null user still logs the failure, just with an empty id.
        String imUserId = imUserInfo == null ? "" : imUserInfo.imUserId;
        LogUtil.i(TAG, "环信登录失败 code=" + code + " msg=" + msg + " imUserId=" + imUserId);
    }

    public static void imRemoveConversationException(int code, String msg, String conversationId) {
        LogUtil.i(TAG, "环信删除会话失败 code=" + code + " msg=" + msg + " conversationId=" + conversationId);
    }

    public static void imSendMsgException(int code, String msg, String msgType, CharSequence digest, String to) {
        // The digest is concatenated as is, so its toString() text appears in the log.
        LogUtil.i(TAG, "环信发送消息失败 code=" + code + " msg=" + msg + " type=" + msgType
                + " content=" + digest + " to=" + to);
    }

    public static void imLogoutException(int code, String msg) {
        LogUtil.i(TAG, "环信退出登录失败 code=" + code + " msg=" + msg);
    }
}
