/*
 * Wraps the Hyphenate chat SDK (EMClient and EaseUI) behind ImInterface. It covers SDK setup,
 * login and logout, sending text, image, share and tip messages, discussion-group calls, and
 * building the IM rows of the app's message list. init installs EaseUI providers that later supply
 * names, avatars and chat images from the preference-backed current user and MySoftDataManager's
 * tenant user list. getConversations fills MySoftDataManager's IM message list on a worker thread,
 * and mergeMessage combines that list with the app message list; both drop results as stale when
 * MessageMergeUtil's global times move past the times they started with. Each text, image and
 * share send attaches a status callback, records a send event and broadcasts MSG_CHANGE_ACTION so
 * list views refresh.
 */
package com.zalrevio.mobileplatform.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.PinYinUtil;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;
import com.hyphenate.exceptions.HyphenateException;
import com.zalrevio.common.aes.MysoftAesCrypt;
import com.zalrevio.common.util.LogUtil;
import com.zalrevio.common.util.MyActivityManager;
import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.common.util.StringUtils;
import com.zalrevio.util.ViewUtil;
import com.zalrevio.db.MessageListDbUtil;
import com.zalrevio.db.entity.ImUserInfo;
import com.zalrevio.db.entity.MessageListDb;
import com.zalrevio.mobileplatform.MyApplication;
import com.zalrevio.mobileplatform.MySoftDataManager;
import com.zalrevio.mobileplatform.ThirdPartyServicesUtil;
import com.zalrevio.mobileplatform.im.activity.ConversationActivity;
import com.zalrevio.mobileplatform.im.entity.DiscussGroupInfo;
import com.zalrevio.mobileplatform.im.entity.ImMessage;
import com.zalrevio.mobileplatform.im.entity.MysoftShareMessage;
import com.zalrevio.mobileplatform.im.http.ImHttpService;
import com.zalrevio.mobileplatform.im.receiver.GroupInfoChangeReceiver;
import com.zalrevio.mobileplatform.mine.http.SettingV3HttpService;
import com.zalrevio.mobileplatform.work.adapter.WorkListV3Adapter;
import com.zalrevio.mobileplatform.work.entity.ConversationListEntity;
import com.zalrevio.mobileplatform.work.entity.MessageItem;
import com.zalrevio.mobileplatform.workbench.util.MyAppUtil;
import com.zalrevio.util.DateUtil;
import com.zalrevio.util.DrawableUtil;
import com.zalrevio.util.FileUtil;
import com.zalrevio.util.ListUtil;
import com.zalrevio.util.PictureUtil;
import com.zalrevio.util.ToastUtil;
import com.zalrevio.weizhushou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 环信IM功能的统一的接口的实现类
 */

public class ImActionImplement implements ImInterface{
    /**
     * Log tag used by the send, group and conversation methods; login, init and logout log with
     * getClass() instead.
     */
    private final String TAG = "ImActionImplement";

    /**
     * Returns true only when MySoftDataManager has a context and EaseUI.init accepts the options
     * built by ThirdPartyServicesUtil. With no context it returns false without reporting an SDK
     * init exception; only a rejected EaseUI.init is reported through IMExceptionUtil.
     */
    @Override
    public boolean init() {
        boolean result = false;
        if (MySoftDataManager.getInstance().getContext() != null) {
            EMOptions options = ThirdPartyServicesUtil.initEMOptions();
            if (EaseUI.getInstance().init(MySoftDataManager.getInstance().getContext(), options)) {
                //更新环信的Appkey
                ThirdPartyServicesUtil.updateHuanXinAppkey();
                result = true;
                LogUtil.i(getClass(), "初始化成功");
                // Providers and listeners are installed only after a successful init, so a failed
                // init leaves EaseUI without this class's settings, profile and image providers.
                setEaseUIProviders();
                setGlobalListeners();
            } else {
                IMExceptionUtil.imSdkInitException();
                LogUtil.i(getClass(), "初始化失败");
            }
        }
        return result;
    }

    /**
     * 登录
     */
    @Override
    public void login(final ResultCallback resultCallback){
        // Credentials are read fresh from preferences on each login, so a stored id or password
        // that is empty sends the call to the parameter-error branch below.
        final ImUserInfo imUserInfo = getCurrentUser();
        // When the SDK is already connected there is no new authentication: the message listener
        // is registered again and groups and conversations are reloaded, then success is reported
        // synchronously on the caller's thread.
        if (EMClient.getInstance().isConnected()) {
            /** 当前已连接 */
            LogUtil.i(getClass(), "CONNECTED");
            ImHelper.addMessageListener(ImHelper.getEMMessageListener());
            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
            if (resultCallback != null) {
                resultCallback.onSuccess();
            }
        } else if (!TextUtils.isEmpty(imUserInfo.imUserId) && !TextUtils.isEmpty(imUserInfo.passWord)) {
            /** 连接中 */
            LogUtil.i(getClass(),"CONNECTING");
            // The SDK login runs asynchronously, and resultCallback is invoked from inside its
            // callback rather than on the caller's thread.
            EMClient.getInstance().login(imUserInfo.imUserId, imUserInfo.passWord, new EMCallBack() {
                @Override
            public void onSuccess() {
                LogUtil.i(getClass(), "登录成功");
                LogUtil.i(getClass(), "CONNECTED");
                ImHelper.addMessageListener(ImHelper.getEMMessageListener());
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // The top activity serves only as the context and UI thread for the
                // notification-config request; if there is none or it is finishing, that request
                // is skipped but success is still reported.
                final Activity activity = MyActivityManager.getActivityManager().getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SettingV3HttpService.getMessageNotificationConfig(activity, null, 0L);
                        }
                    });
                }
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                LogUtil.i(getClass(),"登录中");
                LogUtil.i(getClass(), "CONNECTING");
            }

            @Override
            public void onError(int code, String message) {
                // Failures are reported with the SDK's code and message plus the user info that
                // was tried, before the caller hears onError.
                IMExceptionUtil.imLoginException(code, message, imUserInfo);
                LogUtil.i(getClass(),"登录失败:" + message);
                LogUtil.i(getClass(), "DISCONNECTED");
                if (resultCallback != null) {
                    resultCallback.onError();
                }
            }
        });
        } else {
            // No SDK call was made here, so a fixed code of -1 and a fixed message are reported
            // instead of SDK values.
            IMExceptionUtil.imLoginException(-1, "登录失败", imUserInfo);
            LogUtil.i(getClass(), "登录失败:参数错误");
            LogUtil.i(getClass(), "DISCONNECTED");
            if (resultCallback != null) {
                resultCallback.onError();
            }
        }

    }


    /**
     * 获取环信IM的连接状态
     */
    @Override
    public ConnectState getConnectState(){
        // Any Throwable from the SDK check is swallowed and treated as DISCONNECTED, so callers
        // never see an exception from this method.
        try {
            return EMClient.getInstance().isConnected()?ConnectState.CONNECTED:ConnectState.DISCONNECTED;
        }catch (Throwable t){
            ;
        }
        return ConnectState.DISCONNECTED;
    }

    /**
     * 跳转到单聊的聊天页面
     */
    @Override
    public void startConversationActivity(Activity activity,String sessionId,String title, int conversationType) {
        // Passes null group info, so the started activity gets no "data" bundle.
        startConversationActivity(activity, sessionId, title, conversationType,null);
    }


    /**
     * 跳转到单聊的聊天页面,附带参数
     */
    @Override
    public void startConversationActivity(Activity activity, String sessionId,String title,int conversationType,DiscussGroupInfo discussGroupInfo){
        // Without a stored IM user id no chat is opened, whatever the type; the user only sees a
        // toast.
        ImUserInfo imUserInfo = getCurrentUser();
        if(TextUtils.isEmpty(imUserInfo.imUserId)){
            ToastUtil.showToastDefault(MySoftDataManager.getInstance().getContext(), "创建聊天不成功");
            return;
        }
        //单聊必须有会话id
        if(conversationType == 1 && TextUtils.isEmpty(sessionId)){
            // Only chat type 1 requires a session id; other types, such as a group being created,
            // may start the activity with an empty session id.
            ToastUtil.showToastDefault(MySoftDataManager.getInstance().getContext(), "创建聊天不成功");
        }else{
            // The extra keys "sessionId", "chatType", "title" and, optionally, "data" holding
            // "discussGroupInfo" are read by ConversationActivity.
            Intent intent = new Intent(activity, ConversationActivity.class);
            intent.putExtra("sessionId", sessionId);
            intent.putExtra("chatType",conversationType);
            intent.putExtra("title",title);
            if(discussGroupInfo != null){
                Bundle bundle = new Bundle();
                bundle.putParcelable("discussGroupInfo",discussGroupInfo);
                intent.putExtra("data",bundle);
            }
            // The activity must be non-null here because it is dereferenced to start the next
            // screen.
            activity.startActivity(intent);

        }
    }

    /**
     * 得到当前的IM用户信息
     */
    @Override
    public ImUserInfo getCurrentUser() {
        // Builds a new object on every call from SpfUtil values, so changing the returned fields
        // does not update what is stored. The password is kept encrypted and decrypted with
        // MysoftAesCrypt here; a missing key yields the empty default.
        ImUserInfo imUserInfo = new ImUserInfo();
        imUserInfo.imUserId =  (String)SpfUtil.getValue("im_user_id","");
        imUserInfo.passWord = MysoftAesCrypt.decrypt((String)SpfUtil.getValue("im_user_password", ""));
        imUserInfo.avatar = (String)SpfUtil.getValue("avatar", "");
        imUserInfo.name = (String)SpfUtil.getValue("name", "");
        imUserInfo.userId = (String)SpfUtil.getValue("user_id", "");
        imUserInfo.wzsUserId =(String)SpfUtil.getValue("wzs_user_id", "");
        return imUserInfo;
    }


    /**
     * 环信的当前的消息与app的消息进行合并
     */
    @Override
    public void mergeMessage(final long t1, final long t2, final MergeMessageCallBack mergeMessageCallBack) {
        // Runs on its own thread, and the callback is invoked on that thread. t1 and t2 are the
        // caller's snapshot times; whenever MessageMergeUtil's global T1 or T2 has moved past
        // them, the merge is stale and reported with false. For example, with t2 = 500, a
        // getConversations call that raises global T2 to 600 makes 600 > 500, so the partial
        // result is delivered with false.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ConversationListEntity> result = new ArrayList<>();
                boolean isUiRefresh = true;
                // Iterates the list returned by ListUtil.copyArrayList rather than the shared list
                // held by MySoftDataManager.
                ArrayList<MessageItem> tempAppMsg = ListUtil.copyArrayList(MySoftDataManager.getInstance().getMsgList());
                for (MessageItem item : tempAppMsg) {
                    //app消息与 全局时间不匹配
                    if (MessageMergeUtil.getGlobalT1() > t1 || MessageMergeUtil.getGlobalT2() > t2) {
                        isUiRefresh = false;
                        break;
                    }
                    if (item != null) {
                        ConversationListEntity entity = new ConversationListEntity();
                        entity.setMsgSourceType(MessageMergeUtil.DataSource.APP.value());
                        entity.setData(item);
                        try {
                            // The raw time is normalised by DateUtil.preProcessTime and parsed in
                            // the default time zone; if parsing fails the entity keeps its default
                            // time but is still added.
                            entity.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DateUtil.preProcessTime(item.getLast_msg_time())).getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        //设置置顶时间
                        MessageListDb messageListDb = MessageListDbUtil.getMessageListDb(item.getApp_code(), entity.getMsgSourceType());
                        if (messageListDb != null) {
                            entity.setStickTopTime(messageListDb.stickTopTime);
                        }
                        result.add(entity);
                    }
                }
                // A stale app pass reports only the app entries gathered so far with false, and IM
                // entries are never added.
                if (isUiRefresh == false) {
                    if (mergeMessageCallBack != null) {
                        mergeMessageCallBack.onResult(result, false);
                    }
                } else {

                    //添加IM的消息
                    if(ImHelper.checkApiAvailable()) {
                        ArrayList<ImMessage> tempImMsg = ListUtil.copyArrayList(MySoftDataManager.getInstance().getImMsgList());
                        for (ImMessage imMessage : tempImMsg) {
                            //IM消息与 全局时间不匹配
                            if (MessageMergeUtil.getGlobalT1() > t1 || MessageMergeUtil.getGlobalT2() > t2) {
                                isUiRefresh = false;
                                break;
                            } else {
                                //需要处理合并的数据
                                if (isNeedMerge(imMessage)) {
                                    ConversationListEntity entity = new ConversationListEntity();
                                    entity.setMsgSourceType(MessageMergeUtil.DataSource.IM.value());
                                    entity.setData(imMessage);
                                    // A conversation with no last message keeps the entity's
                                    // default time.
                                    if (imMessage.getConversation().getLastMessage() != null) {
                                        entity.setTime(imMessage.getConversation().getLastMessage().getMsgTime());
                                    }
                                    //设置置顶时间
                                    MessageListDb messageListDb = MessageListDbUtil.getMessageListDb(imMessage.getConversation().conversationId(), entity.getMsgSourceType());
                                    if (messageListDb != null) {
                                        entity.setStickTopTime(messageListDb.stickTopTime);
                                    }
                                    result.add(entity);
                                }
                            }

                        }
                    }
                    // Checked again after the loops because the in-loop checks cannot see a change
                    // made after the last item was read.
                    if (MessageMergeUtil.getGlobalT1() > t1 || MessageMergeUtil.getGlobalT2() > t2) {
                        isUiRefresh = false;
                    }
                    if (isUiRefresh == false) {
                        if (mergeMessageCallBack != null) {
                            mergeMessageCallBack.onResult(result, false);
                        }
                    } else {
                        //将结果集排序
                        Collections.sort(result, new MsgListComparator());
                        // Only when every check has passed does the callback receive true; the
                        // sorted list is delivered either way.
                        if (MessageMergeUtil.getGlobalT1() > t1 || MessageMergeUtil.getGlobalT2() > t2) {
                            if (mergeMessageCallBack != null) {
                                mergeMessageCallBack.onResult(result, false);
                            }
                        } else {
                            if (mergeMessageCallBack != null) {
                                mergeMessageCallBack.onResult(result, true);
                            }
                        }

                    }

                }
            }
        }).start();
    }


    /**
     * 获取当前环信IM的未读会话条数
     */
    @Override
    public int getUnreadCount() {
        // Returns the SDK's total of unread messages over all conversations, a message count
        // rather than a conversation count.
        return EMClient.getInstance().chatManager().getUnreadMsgsCount();
    }


    /**
     * 绑定IM的数据到view
     */
    @Override
    public void bindImMsgView(final Activity activity, View convertView, ViewGroup parent, WorkListV3Adapter.Holder holder, ImMessage imMessage) {
        // Every step is inside one try; any exception is printed and the row keeps whatever was
        // set before the failure.
        try {
            // Icon, background and texts are reset first so a reused row never shows a previous
            // conversation's data.
            MyAppUtil.displayImageView(R.drawable.icon_micro_app_default, R.drawable.icon_micro_app_default,
                    holder.msgIcon, "", 0.0f, false);
            ViewUtil.setBackground(holder.msgIcon, null);
            holder.title.setText("");
            holder.description.setText("");
            holder.time.setText("");

            if(imMessage != null && imMessage.getConversation() != null) {
                EMConversation conversation = imMessage.getConversation();
                // Group rows always show the discussion icon. Chat rows use the avatar URL, or
                // else a background derived from the title's full pinyin under the default avatar,
                // or else the error avatar. Other conversation types keep the reset icon and empty
                // title.
                if(conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                    holder.msgIcon.setVisibility(View.VISIBLE);
                    MyAppUtil.displayImageView(R.drawable.icon_discussion, R.drawable.icon_discussion,
                            holder.msgIcon, "", 0.0f, false);
                    holder.title.setText(imMessage.getTitle());
                }else if(conversation.getType() == EMConversation.EMConversationType.Chat){
                    if(!TextUtils.isEmpty(imMessage.getAvatar())){
                        MyAppUtil.displayImageView(R.drawable.icon_avatar_mid, R.drawable.icon_avatar_mid,
                                holder.msgIcon, imMessage.getAvatar(), 0.0f, false);
                    }else if(!TextUtils.isEmpty(imMessage.getTitle())){
                        ViewUtil.setBackground(holder.msgIcon, DrawableUtil.getDefaultIconDrawable(PinYinUtil.getInstance().getFullPinYin(imMessage.getTitle())));
                        holder.msgIcon.setImageResource(R.drawable.avatar_default);
                    }else{
                        holder.msgIcon.setVisibility(View.VISIBLE);
                        holder.msgIcon.setImageResource(R.drawable.avatar_error);
                    }
                    holder.title.setText(imMessage.getTitle());
                }

                // The badge is set INVISIBLE rather than GONE, so the row layout keeps its space
                // when there are no unread messages.
                if(conversation.getUnreadMsgCount() > 0) {
                    holder.countIcon.setText(String.valueOf(conversation.getUnreadMsgCount()));
                    holder.countIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.countIcon.setVisibility(View.INVISIBLE);
                }

                // Description and time are filled only when the conversation holds messages and
                // the SDK returns a last message.
                if (conversation.getAllMsgCount() != 0) {
                    String senderPrefix ="";
                    EMMessage lastMessage = conversation.getLastMessage();
                    if (lastMessage != null) {
                        // A "nickname: " prefix is added only to group messages that are not tip
                        // texts marked MYSOFT_TIP_MSG, as sent by sendGroupNameChangeTipMsg. The
                        // sender must also differ from the current user, ignoring case, and have a
                        // known nickname. A sender nicknamed Tester whose digest is "hi" shows
                        // "Tester: hi".
                        if(conversation.getType() == EMConversation.EMConversationType.GroupChat && !(lastMessage.getType() == EMMessage.Type.TXT && lastMessage.getBooleanAttribute("MYSOFT_TIP_MSG",false))){
                            ImUserInfo imUserInfo = getCurrentUser();
                            if(!StringUtils.getNoneNullString(lastMessage.getFrom()).equalsIgnoreCase(imUserInfo.imUserId)){
                                //来自其他用户的群组消息 需要调整
                                EaseUser easeUser =  EaseUserUtils.getUserInfo(lastMessage.getFrom());
                                if(easeUser != null && !TextUtils.isEmpty(easeUser.getNickname())) {
                                    senderPrefix = easeUser.getNickname() + ": ";
                                }
                            }
                        }
                        // The digest text is turned into a spannable with emoji images by
                        // EaseSmileUtils, which is why SPANNABLE is passed.
                        holder.description.setText(EaseSmileUtils.getSmiledText(activity, senderPrefix+EaseCommonUtils.getMessageDigest(lastMessage, (activity))),
                                TextView.BufferType.SPANNABLE);
                        holder.time.setText(ImHelper.convertImTime(lastMessage.getMsgTime()));
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 源码中点击某个会话的处理
     */
    @Override
    public void onMessageClick(Activity activity,EMConversation conversation,String nickName) {
        // Null activity or conversation is ignored. The SDK conversation type is mapped to the int
        // chat type that startConversationActivity checks, where 1 requires a session id.
        if(activity != null && conversation != null) {
            startConversationActivity(activity, conversation.conversationId(), nickName, EaseCommonUtils.conversationTypeToChatType(conversation.getType()));
        }
    }


    /**
     * 删除会话的操作
     */
    @Override
    public void removeConversation(final EMConversation conversation, final ResultCallback resultCallback) {
        LogUtil.i(TAG," 环信删除会话");
        // Deletion runs on a new thread, and resultCallback is invoked from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(conversation != null) {
                    try {
                        // Passes false as the SDK's delete-messages flag, and only a true return
                        // counts as success.
                        if (EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), false)) {
                            if(resultCallback != null){
                                resultCallback.onSuccess();
                            }
                        } else {
                            // A false return and a thrown exception are reported the same way,
                            // with code -1 and the conversation id.
                            IMExceptionUtil.imRemoveConversationException(-1,"删除会话失败", conversation.conversationId());
                            if(resultCallback != null){
                                resultCallback.onError();
                            }
                        }
                    }catch (Exception e){
                        IMExceptionUtil.imRemoveConversationException(-1,"删除会话失败", conversation.conversationId());
                        if(resultCallback != null){
                            resultCallback.onError();
                        }
                    }
                }else{
                    // A null conversation is reported with an empty id and still ends in onError.
                    IMExceptionUtil.imRemoveConversationException(-1,"删除会话失败","");
                    if(resultCallback != null){
                        resultCallback.onError();
                    }
                }
            }
        }).start();
    }


    @Override
    public void addMessageListener(EMMessageListener emMessageListener){
        // A null listener is ignored rather than passed to the SDK.
        if(emMessageListener != null){
            EMClient.getInstance().chatManager().addMessageListener(emMessageListener);
        }
    }


    @Override
    public void removeMessageListener(EMMessageListener emMessageListener){
        if(emMessageListener != null){
            EMClient.getInstance().chatManager().removeMessageListener(emMessageListener);
        }
    }

    /**
     * 标记会话的消息为已读
     */
    @Override
    public void markConversationAsRead(EMConversation conversation){
        if(conversation != null){
            // Clears the unread state of every message in the SDK conversation, which lowers
            // getUnreadCount.
            conversation.markAllMessagesAsRead();
        }
    }


    /**
     * 将时间戳处理成当天的 12:00 具体时间，或者 x月x日
     */
    @Override
    public String convertImTime(long time) {
        // Same year and same day of year gives "HH:mm" from the 24-hour clock; anything else, past
        // or future, gives month and day without the year. A message at 9:05 today shows "09:05";
        // one on the third day of the third month shows "3月3日", because Calendar months start at 0
        // and 1 is added. Locale.US keeps the digits ASCII.
        Date curDate = new Date(System.currentTimeMillis());
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTime(curDate);
        Calendar timeCalendar = Calendar.getInstance();
        Date timeDate = new Date(time);
        timeCalendar.setTime(timeDate);
        String display = "";
        if (curCalendar.get(Calendar.YEAR) == timeCalendar.get(Calendar.YEAR)
                && curCalendar.get(Calendar.DAY_OF_YEAR) - timeCalendar.get(Calendar.DAY_OF_YEAR) == 0) {
            display = String.format(Locale.US, "%02d:%02d",
                    timeCalendar.get(Calendar.HOUR_OF_DAY),
                    timeCalendar.get(Calendar.MINUTE));
        } else {
            display = String.format(Locale.US, "%d月%d日",
                    timeCalendar.get(Calendar.MONTH) + 1,
                    timeCalendar.get(Calendar.DAY_OF_MONTH));
        }
        return display;
    }


    /**
     * 设置消息提醒的Provider
     */
    private void setSettingsProvider(){

        // The answers are fixed and ignore the message: notifications are always allowed, while
        // sound and vibration are never allowed.
        EaseUI.getInstance().setSettingsProvider(new EaseUI.EaseSettingsProvider() {

            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return true;
            }
            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                return false;
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return false;
            }
        });

    }

    /**
     * 设置头像显示的Provider
     */
    private void setUserProfileProvider(){
        // Each lookup builds a new EaseUser. The logged-in SDK user, matched ignoring case, is
        // filled from preferences; anyone else is searched in the tenant user list. With no match
        // the user carries only the username, with no avatar or nickname set.
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                EaseUser easeUser = new EaseUser(username);
                if(StringUtils.getNoneNullString(username).equalsIgnoreCase(EMClient.getInstance().getCurrentUser())){
                    //当前登录用户
                    ImUserInfo imUserInfo = getCurrentUser();
                    easeUser.setAvatar(imUserInfo.avatar);
                    easeUser.setNick(imUserInfo.name);
                    easeUser.setNickname(imUserInfo.name);
                    easeUser.setWzsUserId(imUserInfo.wzsUserId);
                }else{
                    if(ListUtil.isEmpty(MySoftDataManager.getInstance().getTenantImUser()) == false){
                        // Iterates its own list filled with addAll, not the manager's tenant list
                        // directly.
                        List<ImUserInfo> imUserInfos = new ArrayList<>();
                        imUserInfos.addAll(MySoftDataManager.getInstance().getTenantImUser());
                        //遍历匹配
                        for(ImUserInfo temp : imUserInfos){
                            if(temp != null){
                                if(StringUtils.getNoneNullString(temp.imUserId).equalsIgnoreCase(username)){
                                    easeUser.setAvatar(temp.avatar);
                                    easeUser.setNick(temp.name);
                                    easeUser.setNickname(temp.name);
                                    easeUser.setWzsUserId(temp.wzsUserId);
                                    // The first entry whose id matches ignoring case wins; later
                                    // duplicates are not read.
                                    break;
                                }
                            }
                        }
                    }
                }
                return easeUser;
            }
        });
    }


    /**
     * 设置EaseUserUtils里面头像显示的UIInterface及聊天图片的显示
     */
    private void setUIInterface(){
        // Avatars use the same order as bindImMsgView: the avatar URL, then the nickname's pinyin
        // background under the default avatar, then the error avatar, which is also shown when the
        // lookup returns null.
        EaseUserUtils.setUiInterface(new EaseUserUtils.UIInterface() {
            @Override
            public void setUserAvatar(Context context, String username, ImageView imageView, int default_avatar) {
                // The background is cleared first so a pinyin background from an earlier bind does
                // not stay behind a loaded avatar.
                ViewUtil.setBackground(imageView, null);
                EaseUser easeUser = EaseUserUtils.getUserInfo(username);
                if(easeUser != null){
                    if(!TextUtils.isEmpty(easeUser.getAvatar())){
                        MyAppUtil.displayImageView(R.drawable.icon_avatar_mid, R.drawable.icon_avatar_mid,
                                imageView, easeUser.getAvatar(), 0.0f, false);
                    }else if(!TextUtils.isEmpty(easeUser.getNickname())){
                        ViewUtil.setBackground(imageView, DrawableUtil.getDefaultIconDrawable(PinYinUtil.getInstance().getFullPinYin(easeUser.getNickname())));
                        imageView.setImageResource(R.drawable.avatar_default);
                    }else{
                        imageView.setImageResource(R.drawable.avatar_error);
                    }
                }else{
                    imageView.setImageResource(R.drawable.avatar_error);
                }
            }
        });

        //修改原来的图片处理逻辑
        EaseChatRowImage.setEaseChatRowImageUI(new EaseChatRowImage.EaseChatRowImageUI() {
            @Override
            public void bindView(ImageView imageView, final EMMessage message) {
                if(imageView != null & message != null){
                    // The body is cast to an image body, so this renderer expects image messages.
                    // The path is chosen in order: the SDK thumbnail, then the thumbnail path
                    // EaseImageUtils derives from the full-size path, then the full-size file.
                    EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
                    if(imgBody != null){
                        String fullSizePath = StringUtils.getNoneNullString(imgBody.getLocalUrl());
                        String thumbPath = StringUtils.getNoneNullString(imgBody.thumbnailLocalPath());
                        File file =new File(thumbPath);
                        if(!file.exists()){
                            thumbPath = EaseImageUtils.getThumbnailImagePath(fullSizePath);
                        }
                        String finalPath;
                        if(FileUtil.isFileExists(thumbPath)){
                            finalPath = thumbPath;
                        }else{
                            finalPath = fullSizePath;
                        }
                        if(FileUtil.isFileExists(finalPath)){
                            //计算显示的图片宽高
                            ImageSize imageSize =  PictureUtil.computeImageSize(finalPath,EaseChatRowImage.IMAGE_MAX_WIDTH,EaseChatRowImage.IMAGE_MAX_HEIGHT);
                            //本地文件展示
                            finalPath = "file://" + finalPath;
                            DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                                    .cacheOnDisc(true)
                                    .considerExifParams(true)
                                    .showImageOnFail(R.drawable.ic_picture_preview_loadfailed)
                                    .build();
                            MyApplication.getInstance().imageLoader.
                                    displayImage(finalPath,new ImageViewAware(imageView) ,displayOptions,imageSize,null,null);
                        }else{
                            // With no local file, a thumbnail download starts on a new thread;
                            // this call does not update the image view afterwards.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    EMClient.getInstance().chatManager().downloadThumbnail(message);
                                }
                            }).start();

                        }
                    }
                }
            }
        });
    }

    /**
     * 设置EaseUI里面的数据提供者
     */
    @Override
    public void setEaseUIProviders(){
        // All three are EaseUI or EaseUserUtils hooks, and init calls this right after EaseUI
        // accepts its options.
        setSettingsProvider();
        setUserProfileProvider();
        setUIInterface();
    }

    /**
     * 设置全局的监听
     */
    @Override
    public void setGlobalListeners(){
        registerEventListener();
    }

    /**
     * 发送href包消息
     */
    @Override
    public void sendMysoftShareMessage(String sessionId, int chatType, MysoftShareMessage mysoftShareMessage, MessageStatusCallback messageStatusCallback) {
        // 创建一条文本的消息体，第一个参数是文件内容，第二个参数是接收人（聊天对象）id（群聊时为群id）
        EMMessage message = mysoftShareMessage == null ? null : EMMessage.createTxtSendMessage(StringUtils.getNoneNullString(mysoftShareMessage.title), StringUtils.getNoneNullString(sessionId));
        // Chat type 2 maps to GroupChat, 3 to ChatRoom, and any other value, such as 0 or 1, to
        // Chat; the send methods share this mapping.
        if(message != null) {
            //发送的是群聊消息
            if(chatType == 2){
                message.setChatType(EMMessage.ChatType.GroupChat);
            }else if(chatType == 3){
                message.setChatType(EMMessage.ChatType.ChatRoom);
            }else{
                message.setChatType(EMMessage.ChatType.Chat);
            }
            //差异字段,用于区分判断是文本
            message.setAttribute("MYSOFT_SHARE_MSG", true);
            // The title is used as both the text body and the MYSOFT_SHARE_MSG_TITLE attribute.
            // Each attribute is set through getNoneNullString, so a null field never reaches the
            // message.
            if(mysoftShareMessage != null) {
                message.setAttribute("MYSOFT_SHARE_MSG_TITLE", StringUtils.getNoneNullString(mysoftShareMessage.title));
                message.setAttribute("MYSOFT_SHARE_MSG_ICON", StringUtils.getNoneNullString(mysoftShareMessage.icon));
                message.setAttribute("MYSOFT_SHARE_MSG_DESCR", StringUtils.getNoneNullString(mysoftShareMessage.description));
                message.setAttribute("MYSOFT_SHARE_MSG_OPEN_URL", StringUtils.getNoneNullString(mysoftShareMessage.openUrl));
            }
            //添加消息发送的监听器
            setMessageStatusCallback(message, messageStatusCallback);
            //发送消息
            EMClient.getInstance().chatManager().sendMessage(message);
            //IM的额外进行一次消息发送的统计
            ImHelper.msgSendCountEvent(sessionId, chatType, message);

            //发送本地广播，用于刷新ui
            LocalBroadcastManager.getInstance(MySoftDataManager.getInstance().getContext()).sendBroadcast(new Intent("MSG_CHANGE_ACTION").putExtra("sessionId", sessionId));
        }else if(messageStatusCallback != null){
            // When there is no share message or no message could be created, the caller hears
            // onError directly and nothing is sent or broadcast.
            messageStatusCallback.onResult(MessageStatusCallback.MessageStatus.onError);
        }
    }


    /**
     * 发送文本消息
     */
    @Override
    public void sendTxtMessage(String sessionId, int chatType, String content,MessageStatusCallback messageStatusCallback) {
        // 创建一条文本的消息体，第一个参数是文件内容，第二个参数是接收人（聊天对象）id（群聊时为群id）
        EMMessage message = EMMessage.createTxtSendMessage(content, sessionId);
        // Unlike the share path, content and sessionId are passed as given, without the
        // null-to-empty conversion.
        LogUtil.i(TAG," 环信发送文本");
        // On success the same order as the share path applies: set the chat type, attach the
        // callback, send, count, then broadcast.
        if(message != null) {
            //发送的是群聊消息
            if(chatType == 2){
                message.setChatType(EMMessage.ChatType.GroupChat);
            }else if(chatType == 3){
                message.setChatType(EMMessage.ChatType.ChatRoom);
            }else{
                message.setChatType(EMMessage.ChatType.Chat);
            }
            //添加消息发送的监听器
            setMessageStatusCallback(message, messageStatusCallback);
            //发送消息
            EMClient.getInstance().chatManager().sendMessage(message);
            //IM的额外进行一次消息发送的统计
            ImHelper.msgSendCountEvent(sessionId, chatType, message);

            //发送本地广播，用于刷新ui
            LocalBroadcastManager.getInstance(MySoftDataManager.getInstance().getContext()).sendBroadcast(new Intent("MSG_CHANGE_ACTION").putExtra("sessionId", sessionId));
        }else if(messageStatusCallback != null){
            // When the SDK cannot create a message, the caller hears onError and nothing is sent
            // or broadcast.
            messageStatusCallback.onResult(MessageStatusCallback.MessageStatus.onError);
        }
    }

    /**
     * 压缩图片发送
     */
    @Override
    public void sendImageMessage(String sessionId,int chatType,String filePath,MessageStatusCallback messageStatusCallback) {
        // 创建一条图片的消息体，第一个参数是文件内容，第二个参数是接收人（聊天对象）id（群聊时为群id）
        EMMessage message = EMMessage.createImageSendMessage(filePath,false,sessionId);
        // Passes false as the SDK's send-original-image flag; filePath and sessionId are passed as
        // given.
        LogUtil.i(TAG," 环信发送图片");
        // The steps after creation mirror the text send, including the statistic and the
        // MSG_CHANGE_ACTION broadcast.
        if(message != null) {
            // 如果是群聊，设置chattype,默认是单聊
            if(chatType == 2){
                message.setChatType(EMMessage.ChatType.GroupChat);
            }else if(chatType == 3){
                message.setChatType(EMMessage.ChatType.ChatRoom);
            }else{
                message.setChatType(EMMessage.ChatType.Chat);
            }
            //添加消息发送的监听器
            setMessageStatusCallback(message, messageStatusCallback);
            //发送消息
            EMClient.getInstance().chatManager().sendMessage(message);
            //IM的额外进行一次消息发送的统计
            ImHelper.msgSendCountEvent(sessionId, chatType, message);
            //发送本地广播，用于刷新ui
            LocalBroadcastManager.getInstance(MySoftDataManager.getInstance().getContext()).sendBroadcast(new Intent("MSG_CHANGE_ACTION").putExtra("sessionId", sessionId));
        }else if(messageStatusCallback != null){
            messageStatusCallback.onResult(MessageStatusCallback.MessageStatus.onError);
        }
    }

    /**
     * 创建讨论组
     *
     * @param discussGroupInfo 讨论组对应的信息
     * @param memberIds        请求的新成员id列表
     * @param discussGroupCallBack 回调
     */
    @Override
    public void createDiscussionGroup(DiscussGroupInfo discussGroupInfo,
                                      String[] memberIds,ImHttpService.DiscussGroupCallBack discussGroupCallBack) {
        LogUtil.i(TAG," 环信创建讨论组");
        // Group creation goes through the app's HTTP service with the global context rather than a
        // direct SDK call; the result reaches discussGroupCallBack.
        ImHttpService.createDiscussionGroup(MySoftDataManager.getInstance().getContext(), discussGroupInfo, memberIds, discussGroupCallBack);
    }

    @Override
    public void addMemberToGroup(String groupId, final String[] memberIds, ImHttpService.DiscussGroupCallBack discussGroupCallBack) {
        LogUtil.i(TAG," 环信增加成员");
        // Adding members also goes through ImHttpService, with the global context and the caller's
        // callback.
        ImHttpService.addMembersToDiscussionGroup(MySoftDataManager.getInstance().getContext(), groupId, memberIds, discussGroupCallBack);

    }

    @Override
    public void removeUserFromGroup(String creatorId,String groupId, String memberId) throws HyphenateException {
        LogUtil.i(TAG," 环信删除成员");
        // Returns silently when any id is empty or the current IM user is not the creator,
        // compared ignoring case, so callers cannot tell a skipped removal from a done one. Only
        // the SDK call can throw HyphenateException, which reaches the caller.
        if(TextUtils.isEmpty(creatorId)||TextUtils.isEmpty(groupId)||TextUtils.isEmpty(memberId)){
            return;
        }else if(creatorId.equalsIgnoreCase(ImHelper.getCurrentUser().imUserId)){
            //只有创建者本人才能删除成员
            EMClient.getInstance().groupManager().removeUserFromGroup(groupId, memberId);
        }
    }

    @Override
    public void setMessageStatusCallback(final EMMessage message, final MessageStatusCallback messageStatusCallback) {
        // Maps the SDK's three callback events onto MessageStatus values. onProgress is forwarded
        // on every progress event, and errors are first reported with message type, digest and
        // recipient. A null message gets no callback, so its caller hears nothing.
        if(message != null) {
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    if(messageStatusCallback != null) {
                        messageStatusCallback.onResult(MessageStatusCallback.MessageStatus.onSuccess);
                    }
                }

                @Override
                public void onError(int code, String error) {
                    IMExceptionUtil.imSendMsgException(code, error, ImHelper.messageTypeToString(message.getType()), EaseSmileUtils.getSmiledText(EaseCommonUtils.getMessageDigest(message, MySoftDataManager.getInstance().getContext())), message.getTo());
                    if (messageStatusCallback != null) {
                        messageStatusCallback.onResult(MessageStatusCallback.MessageStatus.onError);
                    }
                }

                @Override
                public void onProgress(int progress, String status) {
                    if(messageStatusCallback != null){
                        messageStatusCallback.onResult(MessageStatusCallback.MessageStatus.onProgress);
                    }
                }
            });
        }
    }

    /**
     * 修改讨论组名字
     *
     * @param groupId          目标组id
     * @param changedGroupName 修改后的组名
     * @param emCallBack       回调
     */
    @Override
    public void changeGroupName(String groupId, String changedGroupName,EMCallBack emCallBack){
        LogUtil.i(TAG," 环信修改讨论组名字");
        // Asynchronous SDK call; success and failure reach only the emCallBack passed in.
        EMClient.getInstance().groupManager().asyncChangeGroupName(groupId, changedGroupName, emCallBack);
    }

    /**
     * 发送讨论组名字变化的tip信息给环信后台
     */
    @Override
    public void sendGroupNameChangeTipMsg(String modifyPersonId,String sessionId,String name,String content){
        // The tip is always sent as a group chat. Its MYSOFT_TIP_MSG attribute makes bindImMsgView
        // leave out the sender prefix, and TIP_TYPE carries GroupInfoChangeReceiver's
        // group-name-change value. Unlike the other sends, there is no caller callback, statistic
        // or broadcast, and only errors are reported.
        EMMessage message = EMMessage.createTxtSendMessage(StringUtils.getNoneNullString(content), StringUtils.getNoneNullString(sessionId));
        if (message != null) {
             message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("MYSOFT_TIP_MSG",true);
            message.setAttribute("TIP_TYPE", GroupInfoChangeReceiver.EventType.GROUP_NAME_CHANGE.value());
            message.setAttribute("MODIFY_PERSON_ID", StringUtils.getNoneNullString(modifyPersonId));
            message.setAttribute("GROUP_ID", StringUtils.getNoneNullString(sessionId));
            message.setAttribute("GROUP_NAME", StringUtils.getNoneNullString(name));
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String error) {
                    IMExceptionUtil.imSendMsgException(code, error,ImHelper.messageTypeToString(message.getType()), EaseSmileUtils.getSmiledText(EaseCommonUtils.getMessageDigest(message,MySoftDataManager.getInstance().getContext())),message.getTo());
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
            // 发送消息
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }


    /**
     * 添加环信连接监听
     */
    @Override
    public void addConnectionListener(EMConnectionListener emConnectionListener) {
        // Passes the listener straight to the SDK, without the null check used for message
        // listeners.
        EMClient.getInstance().addConnectionListener(emConnectionListener);
    }

    /**
     * 从环信本地获取讨论组，如果本地没有，则从服务器获取。
     * @param groupId 讨论组的id
     * @param syncDataToLocal 是否同步你所有的群到本地，可能需要耗费流量，建议false
     */
    @Override
    public EMGroup getGroupFromLocalOrServer(String groupId, boolean syncDataToLocal){
        // An empty id returns null without any SDK call. Local lookup comes first; only when it
        // yields nothing is the server queried. Every Throwable is swallowed, so a failure simply
        // returns null, and getConversations calls this from its worker thread.
        EMGroup emGroup = null;
        if(!TextUtils.isEmpty(groupId)){
            try {
                emGroup = EMClient.getInstance().groupManager().getGroup(groupId);
            }catch (Throwable throwable){
                ;
            }
            if(emGroup == null){
                try {
                    emGroup  = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    // The joined-groups sync runs only when requested and only after
                    // getGroupFromServer has returned without throwing.
                    if(syncDataToLocal) {
                        EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    }
                }catch (Throwable throwable){
                    ;
                }
            }
        }
        return emGroup;
    }

    private void registerEventListener(){

    }

    /**
     * 退出IM登录状态
     */
    @Override
    public void logout(final ResultCallback resultCallback) {
        //将全局的会话列表清除
        MySoftDataManager.getInstance().getImMsgList().clear();
        // The shared conversation list is cleared before the connection check, so it is empty
        // after this call even when no logout is sent (the caller then hears onError).
        if (EMClient.getInstance().isConnected()) {
            // 异步调用退出登录方法
            EMClient.getInstance().logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    LogUtil.i(getClass(), "IM退出登录成功");
                    if(resultCallback != null){
                        resultCallback.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String error) {
                    LogUtil.i(getClass(), "IM退出登录失败");
                    IMExceptionUtil.imLogoutException(code, error);
                    if(resultCallback != null){
                        resultCallback.onError();
                    }
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        } else if (resultCallback != null) {
            resultCallback.onError();
        }
    }

    /**
     * 获取所有的会话列表
     */
    @Override
    public void getConversations(final ConversationCallBack conversationCallBack) {
        LogUtil.i(TAG," 环信获取会话");
        new Thread(new Runnable() {
            @Override
            public void run() {
                //记录获取imMsgList的时机
                long time = MessageMergeUtil.updateTime(MessageMergeUtil.DataSource.IM.value());
                ArrayList<ImMessage> temp = new ArrayList<>();
                boolean isUiRefresh = true;
                // The staleness check runs before each entry, so a newer fetch stops this one
                // before the next group lookup, which may hit the server.
                Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
                if (conversations != null && conversations.isEmpty() == false) {
                    Iterator<Map.Entry<String, EMConversation>> iterator = conversations.entrySet().iterator();
                    while (iterator.hasNext()) {
                        if (MessageMergeUtil.getGlobalT2() > time) {
                            isUiRefresh = false;
                            break;
                        } else {
                            Map.Entry<String, EMConversation> entry = iterator.next();
                            if (entry != null) {
                                EMConversation emConversation = entry.getValue();
                                if (emConversation != null) {
                                    ImMessage imMessage = null;
                                    if (emConversation.getType() == EMConversation.EMConversationType.GroupChat) {
                                        // Group entries take their title from the local or server
                                        // group; groups with no name are left out of the list.
                                        EMGroup group = getGroupFromLocalOrServer(emConversation.conversationId(),false);
                                        if(group != null && !TextUtils.isEmpty(group.getGroupName())) {
                                            imMessage = new ImMessage();
                                            imMessage.setTitle(group.getGroupName());
                                            imMessage.setConversation(emConversation);
                                        }
                                    } else if (emConversation.getType() == EMConversation.EMConversationType.Chat) {
                                        // Chat entries are kept only when EaseUserUtils returns a
                                        // user, and its avatar and nickname are copied as they
                                        // are, possibly empty. Conversations of any other type are
                                        // not added.
                                        EaseUser easeUser = EaseUserUtils.getUserInfo(emConversation.conversationId());
                                        if (easeUser != null) {
                                            imMessage = new ImMessage();
                                            imMessage.setAvatar(easeUser.getAvatar());
                                            imMessage.setTitle(easeUser.getNickname());
                                            imMessage.setConversation(emConversation);
                                        }
                                    }
                                    if (imMessage != null) {
                                        temp.add(imMessage);
                                    }
                                }
                            }
                        }
                    }
                }
                if (MessageMergeUtil.getGlobalT2() > time) {
                    isUiRefresh = false;
                }
                // The shared list is replaced only by a fresh result, so a stale one is thrown
                // away. The callback is always invoked from the worker thread with the start time
                // and the flag.
                if (isUiRefresh == true) {
                    MySoftDataManager.getInstance().getImMsgList().clear();
                    MySoftDataManager.getInstance().getImMsgList().addAll(temp);
                }
                if(conversationCallBack != null){
                    conversationCallBack.onResult(time,isUiRefresh);
                }
            }
        }).start();
    }

    /**
     * Chat entries with an empty title still pass, while group entries need a title; bindImMsgView
     * shows the error avatar for a chat row with neither avatar nor title.
     */
    private static boolean isNeedMerge(ImMessage imMessage) {
        boolean result = true;
        if (imMessage == null) {
            result = false;
        } else if (imMessage.getConversation() == null) {
            result = false;
        } else if (imMessage.getConversation().getAllMsgCount() == 0) {
            result = false;
        } else if (imMessage.getConversation().getType() == EMConversation.EMConversationType.GroupChat && TextUtils.isEmpty(imMessage.getTitle())) {
            result = false;
        }
        return result;
    }
}
