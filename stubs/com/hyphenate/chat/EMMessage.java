// Stand-in for the Hyphenate chat SDK: one chat message with its sender, receiver, time,
// content, custom attributes and send-status callback.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT,
        IMAGE
    }

    public enum ChatType {
        Chat,
        GroupChat,
        ChatRoom
    }

    private final String msgId;
    private final Type type;
    private final EMMessageBody body;
    private final String to;
    private final Map<String, Object> attributes = new HashMap<>();
    private String from;
    private long msgTime;
    private ChatType chatType = ChatType.Chat;
    private boolean unread;
    private EMCallBack messageStatusCallback;

    private EMMessage(String msgId, Type type, EMMessageBody body, String to) {
        this.msgId = msgId;
        this.type = type;
        this.body = body;
        this.to = to;
        this.from = EMClient.getInstance().getCurrentUser();
        this.msgTime = System.currentTimeMillis();
    }

    /**
     * A text message to a user, group or room id; null when the text or the receiver is empty.
     */
    public static EMMessage createTxtSendMessage(String content, String to) {
        if (content == null || content.isEmpty() || to == null || to.isEmpty()) {
            return null;
        }
        return new EMMessage(UUID.randomUUID().toString(), Type.TXT, new EMTextMessageBody(content), to);
    }

    /**
     * An image message of a local picture file; null when the file is missing or the receiver is empty.
     * The in-process client keeps the file itself, so sendOriginal changes nothing here.
     */
    public static EMMessage createImageSendMessage(String path, boolean sendOriginal, String to) {
        if (path == null || !new File(path).isFile() || to == null || to.isEmpty()) {
            return null;
        }
        return new EMMessage(UUID.randomUUID().toString(), Type.IMAGE, new EMImageMessageBody(path), to);
    }

    /**
     * The copy a receiver gets: same id, content, sender, time and attributes, unread.
     */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(msgId, type, body, to);
        copy.from = from;
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.attributes.putAll(attributes);
        copy.unread = true;
        return copy;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }
}
