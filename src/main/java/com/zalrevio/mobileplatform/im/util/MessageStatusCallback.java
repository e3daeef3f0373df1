/*
 * Callback that reports a send's status as one of three enum values.
 */
package com.zalrevio.mobileplatform.im.util;

/**
 * 消息发送状态回调
 */
public interface MessageStatusCallback {

    enum MessageStatus {
        onSuccess,
        onError,
        onProgress
    }

    void onResult(MessageStatus status);
}
