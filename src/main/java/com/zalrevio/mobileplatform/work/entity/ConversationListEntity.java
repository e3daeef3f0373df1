/*
 * A plain bean for one row of the merged list; it only stores the values its setters are given.
 */
package com.zalrevio.mobileplatform.work.entity;

/**
 * 合并后的消息列表中的一行: 应用消息(MessageItem)或IM会话(ImMessage)
 */
public class ConversationListEntity {
    private int msgSourceType;
    /**
     * Typed as Object, so a reader must cast it to whichever kind of message the row holds.
     */
    private Object data;
    private long time;
    private long stickTopTime;

    public int getMsgSourceType() {
        return msgSourceType;
    }

    public void setMsgSourceType(int msgSourceType) {
        this.msgSourceType = msgSourceType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getStickTopTime() {
        return stickTopTime;
    }

    public void setStickTopTime(long stickTopTime) {
        this.stickTopTime = stickTopTime;
    }
}
