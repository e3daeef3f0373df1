/*
 * Single-method callback for one conversation read and its refresh flag.
 */
package com.zalrevio.mobileplatform.im.util;

/**
 * 获取会话列表的回调: 本次读取开始的时间, 以及是否更新了全局会话列表
 */
public interface ConversationCallBack {
    void onResult(long time, boolean isUiRefresh);
}
