/*
 * Shows a dialog listing each share way whose bit is set in the mask, and runs the chosen way
 * against the page's activity. openShare finds the activity, builds the labels and ways lists in
 * lockstep, and hands the tapped index to doShare. doShare routes it to the WeChat or QQ handlers,
 * to an IM chat picker, or to page actions on the first WebView in the window. Font size goes
 * through WebAppActivity.setTextZoom, and feedback targets depend on the HIDE-TUCAO gray flag. The
 * content, mask and panel type are fixed at construction and read by every later step.
 */
package com.zalrevio.mobileplatform.share.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.zalrevio.common.http.Constant;
import com.zalrevio.common.util.MyActivityManager;
import com.zalrevio.db.entity.CollectEntity;
import com.zalrevio.gray.GrayUtil;
import com.zalrevio.mobileplatform.im.entity.MysoftShareMessage;
import com.zalrevio.mobileplatform.im.util.ImActionImplement;
import com.zalrevio.mobileplatform.im.util.MessageStatusCallback;
import com.zalrevio.mobileplatform.webapp.JumpParam;
import com.zalrevio.mobileplatform.webapp.WebAppActivity;
import com.zalrevio.util.ToastUtil;
import com.zalrevio.weizhushou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The share panel of a web page: a list of exactly the ways in the mask it is given (WeChat
 * friend and moments, QQ, in-app sharing to a chat, refresh, font size, feedback).
 */
public class ShareUtil {

    /**
     * Share ways as bit flags; ALL holds every way.
     */
    public enum ShareWay {
        /**
         * Each way is one bit, so masks combine with OR; for example WEIXIN | QQ = 1 | 4 = 5.
         */
        WEIXIN(1), WEIXIN_CIRCLE(1 << 1), QQ(1 << 2), YZS(1 << 3), REFRESH(1 << 4),
        /**
         * (1 << 7) - 1 = 127 sets all seven way bits above.
         */
        CHANGE_FONT(1 << 5), FEEDBACK(1 << 6), ALL((1 << 7) - 1);

        private final int value;

        ShareWay(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum PanelType {
        SHARE
    }

    /**
     * What is shared: a page (title, description, link, logo) or, with contentType IMAGE, the
     * image file at imagePath.
     */
    public static class ShareContent {
        public String title;
        public String content;
        public String url;
        public int logoId;
        public String logoUrl;
        public CollectEntity collect;
        /**
         * Compared against ExtContentType.IMAGE; any other value is shared as page text.
         */
        public int contentType;
        public String imagePath;

        public ShareContent(String title, String content, String url, int logoId, String logoUrl) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.logoId = logoId;
            this.logoUrl = logoUrl;
        }

        /**
         * Title, description and link, one a line, leaving out empty ones.
         */
        String toText() {
            // Example: title "A", empty content and url "u" give "A\nu", with no blank line for
            // the skipped part.
            StringBuilder sb = new StringBuilder();
            for (String part : new String[]{title, content, url}) {
                if (!TextUtils.isEmpty(part)) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(part);
                }
            }
            return sb.toString();
        }
    }

    /**
     * Parallel to FONT_NAMES: the zoom percent at each index goes with the name at the same index.
     */
    private static final int[] FONT_ZOOMS = {85, 100, 115, 130};
    private static final String[] FONT_NAMES = {"小", "标准", "大", "超大"};

    private final ShareContent shareContent;
    private final int shareWayBits;
    private final PanelType panelType;

    public ShareUtil(ShareContent shareContent, int shareWayBits, PanelType panelType) {
        this.shareContent = shareContent;
        this.shareWayBits = shareWayBits;
        this.panelType = panelType;
    }

    /**
     * Shows the panel over the page's activity (the context's, else the top one). The page state
     * is not needed by the plain panel.
     */
    public void openShare(Context context, Object pageState) {
        // A null or finishing activity shows nothing, since a dialog cannot be attached to it.
        final Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<ShareWay> ways = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // values() order fixes the panel order, and ALL is skipped because its bits overlap every
        // real way; mask 5 lists WEIXIN then QQ.
        for (ShareWay way : ShareWay.values()) {
            if (way != ShareWay.ALL && (shareWayBits & way.value()) != 0) {
                ways.add(way);
                labels.add(labelOf(activity, way));
            }
        }
        // A mask with no way bits, such as 0, opens no dialog at all.
        if (ways.isEmpty()) {
            return;
        }
        // which indexes ways directly, because labels were added at the same positions.
        new AlertDialog.Builder(activity)
                .setTitle("分享")
                .setItems(labels.toArray(new String[0]), (dialog, which) -> doShare(activity, ways.get(which)))
                .setNegativeButton("取消", null)
                .show();
    }

    private String labelOf(Activity activity, ShareWay way) {
        switch (way) {
            case WEIXIN:
                return "微信好友";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case QQ:
                return "QQ好友";
            case YZS:
                return "发送给同事";
            case REFRESH:
                return "刷新";
            case CHANGE_FONT:
                return "字体大小";
            case FEEDBACK:
                // Uses the same gray flag as the FEEDBACK branch in doShare, so the label matches
                // where the tap leads.
                return activity.getString(GrayUtil.hasGray("HIDE-TUCAO") ? R.string.share_feed : R.string.mine_tu_cao);
            default:
                return way.name();
        }
    }

    private void doShare(Activity activity, ShareWay way) {
        switch (way) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                // Passes 0 for WEIXIN and 1 for WEIXIN_CIRCLE; a fresh handler is created and
                // registered on each tap.
                WXShareHandler wx = new WXShareHandler(activity, way == ShareWay.WEIXIN ? 0 : 1, panelType);
                wx.registered();
                wx.doAction(shareContent);
                break;
            case QQ:
                QQShareHandler qq = new QQShareHandler(activity, panelType);
                qq.registered();
                qq.doAction(shareContent);
                break;
            case YZS:
                shareToChat(activity);
                break;
            case REFRESH:
                // Reloads the first WebView found depth-first in the window; with none found the
                // tap does nothing.
                WebView webView = findWebView(activity.getWindow().getDecorView());
                if (webView != null) {
                    webView.reload();
                }
                break;
            case CHANGE_FONT:
                chooseFontSize(activity);
                break;
            case FEEDBACK:
                // Without the gray flag the feedback handler opens; with it, a V3 feedback page
                // opens in WebAppActivity.
                if (!GrayUtil.hasGray("HIDE-TUCAO")) {
                    TuCaoHandler.jumpTuCao();
                } else {
                    WebAppActivity.jumpToWebPage(new JumpParam(activity, Constant.getV3AddressURL("/feedback/feedback/feedback")));
                }
                break;
            default:
                break;
        }
    }

    private void chooseFontSize(final Activity activity) {
        // Only WebAppActivity has setTextZoom, so on any other activity this choice does nothing.
        if (!(activity instanceof WebAppActivity)) {
            return;
        }
        // Defaults to index 1 (100); a missing WebView or a zoom not in the table, such as 120,
        // keeps it.
        int checked = 1;
        WebView webView = findWebView(activity.getWindow().getDecorView());
        if (webView != null) {
            for (int i = 0; i < FONT_ZOOMS.length; i++) {
                if (FONT_ZOOMS[i] == webView.getSettings().getTextZoom()) {
                    checked = i;
                }
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("字体大小")
                .setSingleChoiceItems(FONT_NAMES, checked, (dialog, which) -> {
                    ((WebAppActivity) activity).setTextZoom(FONT_ZOOMS[which]);
                    // Applies the zoom and closes the dialog on the first tap, with no confirm
                    // step.
                    dialog.dismiss();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * In-app sharing: the page is sent as a share message (title, logo, description, link) to one of the user's chats.
     */
    private void shareToChat(final Activity activity) {
        // Takes every conversation the SDK holds locally, in the map's value order; that order is
        // the order the list shows.
        Map<String, EMConversation> all = EMClient.getInstance().chatManager().getAllConversations();
        final List<EMConversation> conversations = new ArrayList<>();
        if (all != null) {
            conversations.addAll(all.values());
        }
        if (conversations.isEmpty()) {
            ToastUtil.showToastDefault(activity, "暂无可发送的会话");
            return;
        }
        String[] names = new String[conversations.size()];
        for (int i = 0; i < names.length; i++) {
            EMConversation conversation = conversations.get(i);
            // The conversation id is the fallback label; group chats switch to the group name when
            // the SDK knows a non-empty one.
            names[i] = conversation.conversationId();
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
                if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                    names[i] = group.getGroupName();
                }
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("发送给")
                .setItems(names, (dialog, which) -> {
                    EMConversation conversation = conversations.get(which);
                    // Group chats send as type 2; any other conversation type is sent as 1.
                    int chatType = conversation.getType() == EMConversation.EMConversationType.GroupChat ? 2 : 1;
                    // The application context and a main-looper handler let the toasts run on the
                    // UI thread, whatever thread the status arrives on, and even after this
                    // activity is gone.
                    final Context appContext = activity.getApplicationContext();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    MysoftShareMessage message = new MysoftShareMessage();
                    message.title = shareContent.title;
                    message.icon = shareContent.logoUrl;
                    message.description = shareContent.content;
                    message.openUrl = shareContent.url;
                    new ImActionImplement().sendMysoftShareMessage(conversation.conversationId(), chatType, message, status -> {
                        // onProgress statuses are ignored; only success and error show a toast.
                        if (status == MessageStatusCallback.MessageStatus.onSuccess) {
                            handler.post(() -> ToastUtil.showToastDefault(appContext, "已发送"));
                        } else if (status == MessageStatusCallback.MessageStatus.onError) {
                            handler.post(() -> ToastUtil.showToastDefault(appContext, "发送失败"));
                        }
                    });
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Walks the ContextWrapper chain until it reaches an Activity, then falls back to the top
     * activity, which may be null.
     */
    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return MyActivityManager.getActivityManager().getTopActivity();
    }

    /**
     * Depth-first over the view tree, returning the first WebView found, or null if there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
