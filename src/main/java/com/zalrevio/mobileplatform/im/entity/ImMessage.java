/*
 * Holds one row of the message list: the SDK conversation plus the title and avatar shown for it.
 * Plain getters and setters store each value as given, with no checks, so any of the three may be
 * null.
 */
package com.zalrevio.mobileplatform.im.entity;

import com.hyphenate.chat.EMConversation;

/**
 * 消息列表中的一个IM会话: 会话、标题(群名或对方昵称)和头像
 */
public class ImMessage {
    private EMConversation conversation;
    private String title;
    private String avatar;

    public EMConversation getConversation() {
        return conversation;
    }

    public void setConversation(EMConversation conversation) {
        this.conversation = conversation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
