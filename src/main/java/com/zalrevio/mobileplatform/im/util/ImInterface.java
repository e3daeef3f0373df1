/*
 * Declares the contract for the app's instant-messaging layer, built on the Hyphenate chat SDK. It
 * covers the session (init, login, logout, connection state), listener registration, conversation
 * listing and read state, discussion-group management, and sending text, image and share messages.
 * It also has UI hooks that bind message rows and open conversation screens. Most operations
 * report back through callbacks instead of return values.
 */
package com.zalrevio.mobileplatform.im.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.zalrevio.db.entity.ImUserInfo;
import com.zalrevio.mobileplatform.im.entity.DiscussGroupInfo;
import com.zalrevio.mobileplatform.im.entity.ImMessage;
import com.zalrevio.mobileplatform.im.entity.MysoftShareMessage;
import com.zalrevio.mobileplatform.im.http.ImHttpService;
import com.zalrevio.mobileplatform.work.adapter.WorkListV3Adapter;

public interface ImInterface
{
    /**
     * 环信连接状态
     */
    enum ConnectState
    {
        /**
         * 连上服务器
         */
        CONNECTED,
        /**
         * 连接中
         */
        CONNECTING,
        /**
         * 连接断开
         */
        DISCONNECTED
    }

    /**
     * 初始化
     * @return 是否初始化成功
     */
    boolean init();

    /**
     * 登录
     */
    void login(ResultCallback callback);

    /**
     * Reports completion through the callback rather than by return value, like login.
     */
    void logout(ResultCallback callback);

    void setGlobalListeners();

    void addMessageListener(EMMessageListener listener);

    void removeMessageListener(EMMessageListener listener);

    void addConnectionListener(EMConnectionListener listener);

    /**
     * The group is created with the given member ids; the result comes back through
     * ImHttpService's group callback, as with addMemberToGroup.
     */
    void createDiscussionGroup(DiscussGroupInfo groupInfo,String[] memberIds,ImHttpService.DiscussGroupCallBack callBack);
    void addMemberToGroup(String groupId, String[] memberIds, ImHttpService.DiscussGroupCallBack callBack);

    void getConversations(ConversationCallBack callBack);

    void removeConversation(EMConversation conversation, ResultCallback callback);

    void markConversationAsRead(EMConversation conversation);

    /**
     * Fills a work-list row, reached through the adapter's holder, with the data of one IM
     * message.
     */
    void bindImMsgView(Activity context, View view, ViewGroup viewGroup, WorkListV3Adapter.Holder holder, ImMessage msg);
    void startConversationActivity(Activity activity, String userId, String title, int chatType);
    void startConversationActivity(Activity activity, String userId, String title, int chatType, DiscussGroupInfo groupInfo);

    int getUnreadCount();

    /**
     * chatType selects single or group delivery for toUser; delivery progress and outcome go to
     * the status callback, as for the other send methods.
     */
    void sendTxtMessage(String toUser, int chatType, String content, final MessageStatusCallback messageStatusCallback);

    void sendImageMessage(String toUser, int chatType, String imagePath, MessageStatusCallback callback);

    void sendMysoftShareMessage(String toUser, int chatType, MysoftShareMessage shareMessage, final MessageStatusCallback messageStatusCallback);

    void setEaseUIProviders();

    /**
     * Attaches the status callback to a message that already exists, so its send result can be
     * observed.
     */
    void setMessageStatusCallback(EMMessage message, final MessageStatusCallback callBack);

    /**
     * Unlike most operations here, failure surfaces as a checked HyphenateException thrown to the
     * caller instead of through a callback.
     */
    void removeUserFromGroup(final String creatorId, final String groupId, final String memberId) throws HyphenateException;

    /**
     * t1 and t2 are the MessageMergeUtil read times (app messages, IM conversations) this merge is
     * for; if a newer read moves the global times past them, the callback gets false. Results are
     * delivered to the callback.
     */
    void mergeMessage(long t1, long t2, MergeMessageCallBack callback);

    void changeGroupName(String groupId,String newName,EMCallBack callBack);

    void sendGroupNameChangeTipMsg(String modifyPersonId,String groupId,String groupName,String content);

    void onMessageClick(final Activity activity,final EMConversation conversation,String nickName);

    /**
     * Returns one of the three ConnectState values.
     */
    ConnectState getConnectState();

    ImUserInfo getCurrentUser();

    /**
     * Reads the group locally, else from the server; syncDataToLocal also fetches all joined
     * groups.
     */
    EMGroup getGroupFromLocalOrServer(String groupId, boolean syncDataToLocal);

    String convertImTime(long time);
}
