/*
 * In-app broadcast channel for group changes. Static senders post a GROUP_INFO_CHANGE intent
 * carrying an EventType value, and each registered receiver passes matching intents to its
 * GroupInfoReceiverCallBack. A member change is broadcast immediately with only the event type. A
 * name change first refreshes the joined groups from the chat server and is broadcast only when
 * that refresh succeeds, with the group id and new name added. Registering and unregistering both
 * use the LocalBroadcastManager of the app context from MySoftDataManager, so the same receiver
 * instance must be passed to both.
 */
package com.zalrevio.mobileplatform.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.zalrevio.common.util.StringUtils;
import com.zalrevio.mobileplatform.MySoftDataManager;

import java.util.List;

public class GroupInfoChangeReceiver extends BroadcastReceiver {
    /**
     * When this is null, received intents are dropped.
     */
    private GroupInfoReceiverCallBack groupInfoReceiverCallBack;

    /*****广播部分*****/
    public static final String GROUP_INFO_CHANGE = "GROUP_INFO_CHANGE";
    /**
     * Holds the int from EventType.value(), which tells receivers which kind of change occurred.
     */
    public static final String EVENT_TYPE_KEY = "EVENT_TYPE_KEY";
    public static final String GROUP_ID_KEY = "GROUP_ID_KEY";
    public static final String CHANGED_NAME_KEY = "CHANGED_NAME_KEY";

    /**
     * value() is what goes into EVENT_TYPE_KEY, for example 1 for a member change and 0 for a name
     * change.
     */
    public enum EventType{
        GROUP_NAME_CHANGE(0),
        MEMBER_CHANGE(1);
        private int value = 0;
        private EventType(int value){
            this.value = value;
        }
        public int value(){
            return this.value;
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null){
            return;
        }

        // A null action is turned into a non-null string first. The action is then matched
        // ignoring case, so the callback only sees GROUP_INFO_CHANGE intents.
        if (!StringUtils.getNoneNullString(intent.getAction()).equalsIgnoreCase(GROUP_INFO_CHANGE)){
            return;
        }

        if ( groupInfoReceiverCallBack != null){
            groupInfoReceiverCallBack.onResult(context, intent);
        }
    }

    public GroupInfoChangeReceiver(GroupInfoReceiverCallBack groupInfoReceiverCallBack){
        this.groupInfoReceiverCallBack = groupInfoReceiverCallBack;
    }

    public interface GroupInfoReceiverCallBack{
        void onResult(Context context, Intent intent);
    }

    public interface AsyncGetJoinedGroupsFromServerCallBack{
        void onResult(boolean isSucc);
    }

    /*****静态方法部分*****/

    public static void registerGroupInfoChangeReceiver(GroupInfoChangeReceiver groupInfoChangeReceiver){
        //广播部分
        IntentFilter intentFilter = new IntentFilter();
        // Only the action is filtered, so both event types reach every registered receiver.
        // Callbacks must read EVENT_TYPE_KEY to tell them apart.
        intentFilter.addAction(GROUP_INFO_CHANGE);

        LocalBroadcastManager.getInstance(MySoftDataManager.getInstance().getContext()).registerReceiver(
                groupInfoChangeReceiver, intentFilter);
    }
    public static void unregisterGroupInfoChangeReceiver(GroupInfoChangeReceiver groupInfoChangeReceiver){
        // A null receiver is ignored here, but registerGroupInfoChangeReceiver has no such check.
        if (groupInfoChangeReceiver != null){
            LocalBroadcastManager.getInstance(MySoftDataManager.getInstance().getContext()).unregisterReceiver(
                    groupInfoChangeReceiver);
        }
    }


    /***** 事件触发部分*****/
    //成员变更
    public static void sendGroupMemberChangeBroadcast(){
        Intent intent = new Intent(GroupInfoChangeReceiver.GROUP_INFO_CHANGE);
        // A member change carries no group id or name extras.
        intent.putExtra(EVENT_TYPE_KEY, GroupInfoChangeReceiver.EventType.MEMBER_CHANGE.value());
        LocalBroadcastManager.getInstance(MySoftDataManager.getInstance().getContext()).sendBroadcast(intent);
    }

    //群聊变更
    public static void sendGroupNameChangeBroadcast(final String groupId, final String changedName, final AsyncGetJoinedGroupsFromServerCallBack callBack){
        try {
            // The groups list returned by the server is not used; only success or failure decides
            // what happens next.
            EMClient.getInstance().groupManager().asyncGetJoinedGroupsFromServer(
                    new EMValueCallBack<List<EMGroup>>() {
                        @Override
                        public void onSuccess(List<EMGroup> emGroups) {
                            // The caller's callback runs with true before the broadcast is sent.
                            if (callBack != null){
                                callBack.onResult(true);
                            }
                            //发送一个广播
                            Intent intent = new Intent(GroupInfoChangeReceiver.GROUP_INFO_CHANGE);
                            intent.putExtra(EVENT_TYPE_KEY, GroupInfoChangeReceiver.EventType.GROUP_NAME_CHANGE.value());
                            // Null id or name values are replaced by getNoneNullString, so
                            // receivers never read a null extra.
                            intent.putExtra(GROUP_ID_KEY, StringUtils.getNoneNullString(groupId));
                            intent.putExtra(CHANGED_NAME_KEY, StringUtils.getNoneNullString(changedName));
                            LocalBroadcastManager.getInstance(MySoftDataManager.getInstance().getContext()).sendBroadcast(intent);
                        }

                        @Override
                        public void onError(int code, String error) {
                            //失败不需要变更
                            if (callBack != null){
                                callBack.onResult(false);
                            }
                        }
                    });
        }catch (Exception e){
            // An exception thrown while starting the request is also reported as false, and no
            // broadcast is sent.
            if (callBack != null){
                callBack.onResult(false);
            }
        }
    }
}
