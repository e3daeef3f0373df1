/*
 * Two-outcome callback with no payload for either result.
 */
package com.zalrevio.mobileplatform.im.util;

/**
 * IM操作的结果回调
 */
public interface ResultCallback {
    void onSuccess();

    void onError();
}
