package com.zalrevio.db.entity;

import com.orm.SugarRecord;

/**
 * 消息列表中一行的本地记录(置顶时间)。msgKey 为应用消息的 app_code 或 IM 会话id,
 * msgSourceType 为 MessageMergeUtil.DataSource 的值。
 */
public class MessageListDb extends SugarRecord<MessageListDb> {
    public String msgKey = "";
    public int msgSourceType;
    public long stickTopTime;

    public MessageListDb() {
    }
}
