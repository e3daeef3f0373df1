/*
 * Orders conversation rows by pin time, then by last time, both descending.
 */
package com.zalrevio.mobileplatform.im.util;

import com.zalrevio.mobileplatform.work.entity.ConversationListEntity;

import java.util.Comparator;

/**
 * 消息列表排序: 置顶的在前(后置顶的更靠前), 其余按时间从新到旧
 */
public class MsgListComparator implements Comparator<ConversationListEntity> {
    @Override
    public int compare(ConversationListEntity a, ConversationListEntity b) {
        // The arguments are swapped for descending order: pin times 5 and 0 give Long.compare(0,
        // 5) = -1, so the row pinned at 5 comes first.
        int byStickTop = Long.compare(b.getStickTopTime(), a.getStickTopTime());
        if (byStickTop != 0) {
            return byStickTop;
        }
        return Long.compare(b.getTime(), a.getTime());
    }
}
