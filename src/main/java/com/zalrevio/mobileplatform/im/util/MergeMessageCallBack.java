/*
 * Callback that receives the merged list of app messages and IM conversations from one merge run.
 */
package com.zalrevio.mobileplatform.im.util;

import com.zalrevio.mobileplatform.work.entity.ConversationListEntity;

import java.util.ArrayList;

/**
 * 应用消息与IM会话合并的回调; isUiRefresh 为 false 表示已有更新的合并开始, 结果作废
 */
public interface MergeMessageCallBack {
    void onResult(ArrayList<ConversationListEntity> result, boolean isUiRefresh);
}
