/*
 * Shows one IM conversation as plain-text rows in a ListView. SoftBaseActivity.onCreate calls
 * onCreateView, which finds the conversation by the "sessionId" extra among the chat manager's
 * loaded conversations. It turns each message into a row with messageRow and marks the whole
 * conversation as read. Nothing is sent to mHandler, so handleMessage ignores everything.
 */
package com.zalrevio.mobileplatform.im.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.zalrevio.common.util.StringUtils;
import com.zalrevio.mobileplatform.activity.SoftBaseActivity;
import com.zalrevio.weizhushou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面: 标题为对方或群的名称, 列出会话中的消息(发送人: 内容), 打开即标为已读。
 * 传入 "sessionId"、"chatType"、"title", 以及可选的 "data"(含 "discussGroupInfo")。
 */
public class ConversationActivity extends SoftBaseActivity {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_activity_conversation);
        setLeftLayoutVisibility(View.VISIBLE);
        setLeftLabelVisibility(View.VISIBLE);
        // The title goes into the header's left label, beside the back area.
        setLeftLableText(StringUtils.getNoneNullString(getIntent().getStringExtra("title")));

        List<CharSequence> rows = new ArrayList<>();
        String sessionId = getIntent().getStringExtra("sessionId");
        // A null sessionId, or an id with no loaded conversation, leaves rows empty and marks
        // nothing read.
        EMConversation conversation = sessionId == null ? null
                : EMClient.getInstance().chatManager().getAllConversations().get(sessionId);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                rows.add(messageRow(message));
            }
            conversation.markAllMessagesAsRead();
        }
        ListView listView = findViewById(R.id.im_conversation_messages);
        // With no rows, the empty view replaces the list.
        listView.setEmptyView(findViewById(R.id.im_conversation_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * "发送人: 内容"; 分享消息另起一行带上链接
     */
    private CharSequence messageRow(EMMessage message) {
        String from = StringUtils.getNoneNullString(message.getFrom());
        String sender;
        // The current IM user is matched case-insensitively and labelled with the
        // im_conversation_me string instead of an id.
        if (from.equalsIgnoreCase(EMClient.getInstance().getCurrentUser())) {
            sender = getString(R.string.im_conversation_me);
        } else {
            EaseUser user = EaseUserUtils.getUserInfo(from);
            // With no cached user, or an empty nickname, the raw sender id is used; for example, a
            // sender with id "u1001" and no nickname gives "u1001: hi".
            sender = user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : from;
        }
        SpannableStringBuilder row = new SpannableStringBuilder(sender).append(": ")
                .append(EaseSmileUtils.getSmiledText(this, EaseCommonUtils.getMessageDigest(message, this)));
        // A share message gets its open URL on a second line; a missing URL attribute appends ""
        // after the newline.
        if (message.getBooleanAttribute("MYSOFT_SHARE_MSG", false)) {
            row.append("\n").append(message.getStringAttribute("MYSOFT_SHARE_MSG_OPEN_URL", ""));
        }
        return row;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
