/*
 * ChooseUserStrategy that acts on the conversation's mode. Share mode opens the share dialog. Talk
 * mode records the choice, sends the pending messages and opens the chat. The backActivity given
 * to the constructor is passed on in both cases.
 */
package com.zalrevio.mobileplatform.contact.util;

import android.app.Activity;

import com.zalrevio.common.util.MyActivityManager;
import com.zalrevio.mobileplatform.activity.SoftBaseActivity;
import com.zalrevio.mobileplatform.im.entity.ConversationCreate;
import com.zalrevio.mobileplatform.im.util.ImHelper;

import org.apache.cordova.MIm.MIm;

public class ShareOrTalkStrategy implements  ChooseUserStrategy {
    private Class<? extends Activity> backActivity;

    public ShareOrTalkStrategy(Class<? extends Activity> backActivity){
        this.backActivity = backActivity;
    }


    @Override
    public void doAfterChoose(SoftBaseActivity activity, ConversationCreate conversationCreate) {
        // A null activity or a null conversation makes the call a no-op.
        if (activity == null){
            return;
        }

        if(conversationCreate == null){
            return;
        }

        // Modes are compared ignoring case. A mode that is neither share nor talk is ignored.
        if(MIm.Mode.SHARE.value().equalsIgnoreCase(conversationCreate.mode)){
            activity.showImShareDialog(conversationCreate,backActivity);
        }else if(MIm.Mode.TALK.value().equalsIgnoreCase(conversationCreate.mode)) {
            // Continues only if setChooseUserResult returns true. Messages are sent only when
            // there is a top activity to open the conversation from, and they are sent before that
            // activity starts the chat.
            if(ImHelper.setChooseUserResult(backActivity)){
                Activity topActivity = MyActivityManager.getActivityManager().getTopActivity();
                if(topActivity != null){
                    ImHelper.sendMultipleMessage(conversationCreate);
                    ImHelper.startConversationActivity(topActivity,conversationCreate.imUserId,conversationCreate.name,conversationCreate.chatType);
                }
            }
        }
    }
}
