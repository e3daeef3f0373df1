/*
 * A plain holder whose public fields can also be read through getters; the time stays an unparsed
 * string.
 */
package com.zalrevio.mobileplatform.work.entity;

/**
 * 一条应用消息: 所属应用的编码和最后一条消息的时间
 */
public class MessageItem {
    public String app_code;
    public String last_msg_time;

    public String getApp_code() {
        return app_code;
    }

    public String getLast_msg_time() {
        return last_msg_time;
    }
}
