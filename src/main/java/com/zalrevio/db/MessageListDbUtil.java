/*
 * Looks up one stored message-list record by key and source type through Sugar ORM's Select.
 */
package com.zalrevio.db;

import com.zalrevio.db.entity.MessageListDb;
import com.orm.query.Select;

/**
 * 消息列表本地记录的查询
 */
public class MessageListDbUtil {

    /**
     * 按 key 和消息来源查出本地记录,没有则为 null
     */
    public static MessageListDb getMessageListDb(String key, int msgSourceType) {
        if (key == null) {
            return null;
        }
        // first() returns the first matching row, or null when no row matches.
        return Select.from(MessageListDb.class)
                .where("MSG_KEY=? AND MSG_SOURCE_TYPE=?", new String[]{key, String.valueOf(msgSourceType)})
                .first();
    }
}
