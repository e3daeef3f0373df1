/*
 * Static facade over one shared ImInterface instance, through which init, login, listeners,
 * connection state, time formatting and the current user are routed. init must succeed before
 * login is attempted, and checkApiAvailable combines the stored enable flag with the live
 * connection state. Also maps message sends to analytics count events and message types to
 * lowercase names.
 */
package com.zalrevio.mobileplatform.im.util;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;
import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.db.entity.ImUserInfo;
import com.zalrevio.mobileplatform.analysis.AnalysisUtil;

import java.util.Locale;

/**
 * 应用使用IM功能的入口, 所有操作经由 ImInterface(环信实现 ImActionImplement)完成
 */
public class ImHelper {
    /** 发送消息统计的事件id: 单聊、群聊、聊天室 */
    private static final String EVENT_SEND_CHAT = "30000_00_01";
    private static final String EVENT_SEND_GROUP = "30000_00_02";
    private static final String EVENT_SEND_ROOM = "30000_00_03";

    /**
     * Created once at class load and shared by every static method, so all calls act on the same
     * SDK wrapper.
     */
    private static final ImInterface imInterface = new ImActionImplement();

    /** 全局的消息监听, 登录后加入SDK */
    private static final EMMessageListener emMessageListener = new EMMessageListener() {
    };

    /**
     * 当前用户是否开启了IM(登录时随会话保存)
     */
    public static boolean enableIM() {
        // Boolean.TRUE.equals yields false for a null or non-Boolean stored value as well as for
        // false.
        return Boolean.TRUE.equals(SpfUtil.getValue("im_enable", false));
    }

    /**
     * 初始化SDK及其数据提供者, 成功后用保存的IM账号登录
     */
    public static boolean init() {
        // A failed init skips login entirely and reports false to the caller.
        if (!imInterface.init()) {
            return false;
        }
        imInterface.login(null);
        return true;
    }

    public static void addMessageListener(EMMessageListener listener) {
        imInterface.addMessageListener(listener);
    }

    public static EMMessageListener getEMMessageListener() {
        return emMessageListener;
    }

    /**
     * IM已开启且已连上服务器
     */
    public static boolean checkApiAvailable() {
        // Both conditions must hold; an enabled user who is still connecting or disconnected gets
        // false.
        return enableIM() && imInterface.getConnectState() == ImInterface.ConnectState.CONNECTED;
    }

    public static String convertImTime(long time) {
        return imInterface.convertImTime(time);
    }

    /**
     * 统计一次消息发送, 按聊天类型(1 单聊, 2 群聊, 3 聊天室)
     */
    public static void msgSendCountEvent(String sessionId, int chatType, EMMessage message) {
        // A null message records no event.
        if (message == null) {
            return;
        }
        String eventId;
        // Any chatType other than 2 or 3, including 1 and unexpected values, counts as a
        // single-chat send.
        if (chatType == 2) {
            eventId = EVENT_SEND_GROUP;
        } else if (chatType == 3) {
            eventId = EVENT_SEND_ROOM;
        } else {
            eventId = EVENT_SEND_CHAT;
        }
        AnalysisUtil.eventTriggered(eventId, AnalysisUtil.EventType.EVENT_TYPE_COUNT);
    }

    public static ImUserInfo getCurrentUser() {
        return imInterface.getCurrentUser();
    }

    /**
     * 消息类型的名称, 如 "txt"、"image"
     */
    public static String messageTypeToString(EMMessage.Type type) {
        // Locale.ROOT keeps the lowercasing independent of the device language, so TXT always
        // becomes "txt".
        return type == null ? "" : type.name().toLowerCase(Locale.ROOT);
    }
}
