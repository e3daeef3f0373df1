/*
 * A link card sent into a chat, held in plain public fields.
 */
package com.zalrevio.mobileplatform.im.entity;

/**
 * 分享到聊天中的链接消息
 */
public class MysoftShareMessage {
    public String title;
    public String icon;
    public String description;
    public String openUrl;
}
