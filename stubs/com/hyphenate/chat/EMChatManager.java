// Stand-in for the Hyphenate chat SDK: conversations and messages of the chat service, kept in
// memory per user. Sending stores the message in the sender's conversation, hands an unread copy
// to the receiver (the user, or every other member of the group) and reports success through the
// message's status callback on the client's worker thread.
// Message listeners are not kept: the stand-in has no message events to report to them.
package com.hyphenate.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.easeui.utils.EaseImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class EMChatManager {
    private static final int THUMBNAIL_MAX_SIDE = 200;

    private final EMClient client;
    /** user id (lower case) -> conversation id -> conversation */
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        String key = user.toLowerCase(Locale.ROOT);
        Map<String, EMConversation> conversations = conversationsByUser.get(key);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            conversationsByUser.put(key, conversations);
        }
        return conversations;
    }

    private EMConversation conversationOf(String user, String conversationId, EMConversation.EMConversationType type) {
        Map<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new EMConversation(conversationId, type);
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }

    /**
     * Conversations live in memory, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    /**
     * A snapshot of the signed-in user's conversations by id; empty when nobody is signed in.
     */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        if (user == null) {
            return new LinkedHashMap<>();
        }
        return new LinkedHashMap<>(conversationsOf(user));
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Removes the signed-in user's conversation; deleteMessages also empties it.
     * Returns whether there was such a conversation.
     */
    public synchronized boolean deleteConversation(String conversationId, boolean deleteMessages) {
        String user = client.getCurrentUser();
        if (user == null) {
            return false;
        }
        EMConversation removed = conversationsOf(user).remove(conversationId);
        if (removed != null && deleteMessages) {
            removed.clearMessages();
        }
        return removed != null;
    }

    public void addMessageListener(EMMessageListener listener) {
    }

    public void removeMessageListener(EMMessageListener listener) {
    }

    public void sendMessage(final EMMessage message) {
        if (message == null) {
            return;
        }
        final String user = client.getCurrentUser();
        if (user != null) {
            store(user, message);
        }
        client.runAsync(() -> {
            EMCallBack callBack = message.getMessageStatusCallback();
            if (callBack == null) {
                return;
            }
            if (user == null) {
                callBack.onError(EMClient.ERROR_NOT_LOGGED_IN, "not logged in");
            } else {
                callBack.onSuccess();
            }
        });
    }

    private synchronized void store(String user, EMMessage message) {
        message.setFrom(user);
        String to = message.getTo();
        EMConversation.EMConversationType type = EMConversation.typeOf(message.getChatType());
        conversationOf(user, to, type).appendMessage(message);
        if (type == EMConversation.EMConversationType.Chat) {
            if (!to.equalsIgnoreCase(user)) {
                conversationOf(to, user, type).appendMessage(message.copyForReceiver());
            }
        } else if (type == EMConversation.EMConversationType.GroupChat) {
            EMGroup group = client.groupManager().findGroup(to);
            if (group != null) {
                for (String member : group.getMembers()) {
                    if (!member.equalsIgnoreCase(user)) {
                        conversationOf(member, to, type).appendMessage(message.copyForReceiver());
                    }
                }
            }
        }
    }

    /**
     * Makes the thumbnail of an image message from its picture file (at most
     * THUMBNAIL_MAX_SIDE pixels a side, at EaseImageUtils' thumbnail path) and reports through
     * the message's status callback; an error when the picture cannot be read.
     */
    public void downloadThumbnail(EMMessage message) {
        if (message == null || !(message.getBody() instanceof EMImageMessageBody)) {
            return;
        }
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        EMCallBack callBack = message.getMessageStatusCallback();
        File picture = new File(body.getLocalUrl());
        Bitmap bitmap = picture.isFile() ? BitmapFactory.decodeFile(picture.getPath()) : null;
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            if (callBack != null) {
                callBack.onError(EMClient.ERROR_FILE_NOT_FOUND, "cannot read " + picture.getPath());
            }
            return;
        }
        float scale = Math.min(1f, (float) THUMBNAIL_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        File thumbnailFile = new File(EaseImageUtils.getThumbnailImagePath(body.getLocalUrl()));
        try (OutputStream out = new FileOutputStream(thumbnailFile)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            if (callBack != null) {
                callBack.onError(EMClient.ERROR_FILE_NOT_FOUND, e.getMessage());
            }
            return;
        }
        body.setThumbnailLocalPath(thumbnailFile.getPath());
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}
