// Stand-in for the Hyphenate EaseUI kit: the one-line digest of a message, and the kit's chat-type
// numbers (1 single chat, 2 group, 3 room) for a conversation type.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {
    private static final int CHAT_TYPE_SINGLE = 1;
    private static final int CHAT_TYPE_GROUP = 2;
    private static final int CHAT_TYPE_ROOM = 3;

    /**
     * The text of a text message, "[图片]" for a picture, "" for no message.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null) {
            return "";
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            return "[图片]";
        }
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }

    public static int conversationTypeToChatType(EMConversation.EMConversationType type) {
        if (type == EMConversation.EMConversationType.GroupChat) {
            return CHAT_TYPE_GROUP;
        } else if (type == EMConversation.EMConversationType.ChatRoom) {
            return CHAT_TYPE_ROOM;
        }
        return CHAT_TYPE_SINGLE;
    }
}
