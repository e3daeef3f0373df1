/*
 * Action to run once users have been chosen, given the current activity and the conversation to
 * create.
 */
package com.zalrevio.mobileplatform.contact.util;

import com.zalrevio.mobileplatform.activity.SoftBaseActivity;
import com.zalrevio.mobileplatform.im.entity.ConversationCreate;

public interface ChooseUserStrategy {
    void doAfterChoose(SoftBaseActivity activity, ConversationCreate conversationCreate);
}
