/*
 * Exercises the app's IM layer, ImActionImplement, on top of the chat SDK: sign-in and sign-out,
 * sending, the conversation list, groups and opening the chat screen. Asynchronous answers all
 * meet in the volatile got array: the callbacks rc and dg or a lambda write it, and await clears
 * it, runs the action and lets the main looper spin until it is set. imAs signs the SDK in as a
 * given user, and out signs it out again after each test. row renders one conversation through the
 * shared list holder h.
 */
package com.zalrevio.weizhushou;

import android.app.Activity;
import android.content.*;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.*;

import com.hyphenate.chat.*;
import com.zalrevio.common.aes.*;
import com.zalrevio.common.util.*;
import com.zalrevio.db.entity.*;
import com.zalrevio.mobileplatform.*;
import com.zalrevio.mobileplatform.activity.*;
import com.zalrevio.mobileplatform.im.entity.*;
import com.zalrevio.mobileplatform.im.http.*;
import com.zalrevio.mobileplatform.im.receiver.*;
import com.zalrevio.mobileplatform.im.util.*;
import com.zalrevio.mobileplatform.work.adapter.*;
import com.zalrevio.mobileplatform.work.entity.*;

import org.junit.*;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.*;

import static com.zalrevio.mobileplatform.im.receiver.GroupInfoChangeReceiver.*;
import static com.zalrevio.mobileplatform.im.util.MessageStatusCallback.MessageStatus.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {
    /**
     * The two IM user ids; row titles ZS as 张三 and LI as 李四.
     */
    static final String ZS = "im_u1001", LI = "im_u1002";
    final ImActionImplement im = new ImActionImplement();
    final EMClient sdk = EMClient.getInstance();
    /**
     * The app-wide IM message list: logout empties it and getConversations refills it.
     */
    final List<ImMessage> shared = MySoftDataManager.getInstance().getImMsgList();
    final WorkListV3Adapter.Holder h = new WorkListV3Adapter.Holder();
    /**
     * Written by callbacks and polled by await, so volatile keeps a write from another thread
     * visible to the polling loop.
     */
    volatile Object[] got;
    Activity a;
    /**
     * Success is recorded as 1 and error as 2 in got[0].
     */
    final ResultCallback rc = new ResultCallback() {
        public void onSuccess() { got = new Object[]{1}; }
        public void onError() { got = new Object[]{2}; }
    };
    /**
     * On success got[0] is the group id; on failure got[0] is null and the message sits in got[1].
     */
    final ImHttpService.DiscussGroupCallBack dg = new ImHttpService.DiscussGroupCallBack() {
        public void onSuccess(String id) { got = new Object[]{id}; }
        public void onFailure(String m) { got = new Object[]{null, m}; }
    };

    Object[] await(Runnable r) {
        // Clearing got first keeps an answer left by an earlier call from ending the wait at once.
        got = null;
        r.run();
        waitFor("answer", () -> got != null);
        return got;
    }

    @After
    public void out() {
        // Logging out only when connected lets both the per-test cleanup and imAs call this
        // whatever state the SDK is in.
        if (sdk.isConnected()) await(() -> im.logout(rc));
    }

    void imAs(String id) {
        out();
        var li = new ImUserInfo();
        li.imUserId = LI; li.name = "李四";
        // Putting 李四 at the front of the tenant user list lets conversations with LI be titled by
        // name, as the titles check in listsMergesAndShowsConversations expects.
        MySoftDataManager.getInstance().getTenantImUser().add(0, li);
        SpfUtil.setValue("im_enable", true); SpfUtil.setValue("im_user_id", id);
        // The password is stored encrypted, as ImHelper.init reads it, and the wait below ends
        // once the SDK reports this user as signed in.
        SpfUtil.setValue("im_user_password", MysoftAesCrypt.encrypt("pw"));
        ImHelper.init();
        waitFor("IM login", () -> id.equals(sdk.getCurrentUser()));
        // A bare activity serves as context for binding rows and for starting chat screens.
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Creates a discussion group owned by ZS with LI as the other member and returns the id that
     * dg received.
     */
    String group(String name) {
        var info = new DiscussGroupInfo();
        info.name = name; info.creator = ZS;
        return (String) await(() -> im.createDiscussionGroup(info, new String[]{LI}, dg))[0];
    }

    EMConversation conv(String id) {
        return sdk.chatManager().getAllConversations().get(id);
    }

    /**
     * Builds a message for the conversation with a title chosen by id (groups show as 组) and only
     * ZS given an avatar, binds it into h and returns title, description, unread count when
     * visible (visibility 0) and icon resource, joined by bars.
     */
    String row(String id) {
        var m = new ImMessage();
        m.setTitle(id.equals(LI) ? "李四" : id.equals(ZS) ? "张三" : "组"); m.setConversation(conv(id));
        if (id.equals(ZS)) m.setAvatar("/files/avatar_zhangsan.png");
        im.bindImMsgView(a, null, null, h, m);
        return h.title.getText() + "|" + h.description.getText() + "|" + (h.countIcon.getVisibility() == 0 ? h.countIcon.getText() : "")
                + "|" + shadowOf(h.msgIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startUpSignsIntoChatAndLogoutSignsOut() {
        out();
        var c = Robolectric.buildActivity(Activity.class).setup();
        // The handler's callback records the message's what value and returns true, since the
        // comparison with null never fails.
        assertEquals(2, await(() -> new LoginUtil(c.get()).Login("+8613800138000", "abc123", "", 1, new Handler(m -> (got = new Object[]{m.what}) != null), false, ""))[0]);
        LoginUtil.checkLoginReturnValue(c.get(), null, null, "");
        c.destroy();
        // Launching the app after a successful login must sign the SDK in as ZS and save a
        // notification config with IM notices on.
        Screens.launch();
        waitFor("IM login", () -> ZS.equals(sdk.getCurrentUser()));
        waitFor("config", () -> SpfUtil.getValue("message_notification_config", "").toString().contains("\"im_notify\":1"));
        assertEquals(1, await(() -> im.login(rc))[0]);
        shared.add(new ImMessage());
        assertEquals(1, await(() -> im.logout(rc))[0]);
        assertTrue(shared.isEmpty() && !sdk.isConnected());
        SpfUtil.setValue("im_user_password", "");
        // got is read straight away, without waiting, because with an empty password the error
        // arrives before login returns.
        got = null;
        im.login(rc);
        assertEquals("no password: error before the SDK", 2, got[0]);
    }

    @Test
    public void sendsTextImageAndShareMessages() throws Exception {
        imAs(ZS);
        String g = group("项目组");
        var sent = new ArrayList<String>();
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { sent.add(i.getStringExtra("sessionId")); }
        }, new IntentFilter("MSG_CHANGE_ACTION"));
        // Synchronized because status callbacks may arrive on threads other than the test's.
        var st = Collections.synchronizedList(new ArrayList<MessageStatusCallback.MessageStatus>());
        // The empty text fails while the other three succeed; chat types 1, 2 and 3 give a single,
        // a group and a chat room conversation, as the type checks below confirm.
        im.sendTxtMessage(LI, 1, "", st::add);
        im.sendTxtMessage(LI, 1, "你好", st::add);
        im.sendImageMessage(g, 2, File.createTempFile("pic", ".png").getPath(), st::add);
        var share = new MysoftShareMessage();
        share.title = "通知"; share.openUrl = "http://a/b";
        im.sendMysoftShareMessage("r1", 3, share, st::add);
        // Only the three successful sends broadcast MSG_CHANGE_ACTION, each with its conversation
        // id, in send order.
        waitFor("sent", () -> st.size() == 4 && sent.size() == 3);
        assertEquals(List.of(onError, onSuccess, onSuccess, onSuccess), st);
        assertEquals(List.of(LI, g, "r1"), sent);
        assertEquals("GroupChat IMAGE ChatRoom http://a/b", conv(g).getType() + " " + conv(g).getLastMessage().getType() + " "
                + conv("r1").getType() + " " + conv("r1").getLastMessage().getStringAttribute("MYSOFT_SHARE_MSG_OPEN_URL", null));
        sent.clear();
        // Each successful send also stored an event whose ids follow the send order.
        for (EventEntity e : EventEntity.listAll(EventEntity.class)) sent.add(e.eventId);
        assertEquals(List.of("30000_00_01", "30000_00_02", "30000_00_03"), sent);
    }

    @Test
    public void listsMergesAndShowsConversations() {
        imAs(ZS);
        String g1 = group("周会"), g2 = group("月会");
        // g0 is created through the SDK directly rather than as a discussion group, and its
        // conversation must stay out of the titles below.
        sdk.groupManager().createGroupOnServer("g0", "", ZS, null);
        im.sendTxtMessage("g0", 2, "?", null);
        imAs(LI);
        im.sendTxtMessage(g1, 2, "收到[微笑]", null);
        im.sendGroupNameChangeTipMsg(LI, g2, "月会", "李四改了群名");
        im.sendTxtMessage(ZS, 1, "在吗", null);
        h.msgIcon = new ImageView(a);
        h.title = new TextView(a); h.description = new TextView(a); h.time = new TextView(a); h.countIcon = new TextView(a);
        // Seen by LI, ZS has an avatar and so gets the mid avatar icon; the unread count may be
        // any number or hidden.
        assertTrue(row(ZS).matches("张三\\|在吗\\|\\d*\\|" + R.drawable.icon_avatar_mid));
        imAs(ZS);
        long t0 = MessageMergeUtil.getGlobalT2();
        shared.add(null);
        // The first read runs while this step holds the chat manager's monitor and bumps time
        // stamp 2 once the read has moved it; that read reports false and leaves one entry in
        // shared, and a second, undisturbed read reports true.
        assertEquals(false, await(() -> { synchronized (sdk.chatManager()) { im.getConversations((t, ok) -> got = new Object[]{ok});
            waitFor("read", () -> MessageMergeUtil.getGlobalT2() > t0); MessageMergeUtil.updateTime(2); } })[0]);
        assertEquals(1, shared.size());
        assertEquals(true, await(() -> im.getConversations((t, ok) -> got = new Object[]{ok}))[0]);
        var titles = new HashMap<String, String>();
        for (ImMessage m : shared) titles.put(m.getConversation().conversationId(), m.getTitle());
        // g1 keeps its group name, LI is titled from the tenant list, and g0 is absent.
        assertEquals("周会 李四 false", titles.get(g1) + " " + titles.get(LI) + " " + titles.containsKey("g0"));

        ArrayList<MessageItem> app = MySoftDataManager.getInstance().getMsgList();
        app.clear();
        for (String t : new String[]{"2019-05-01 08:00:00", "2019-05-02 08:00:00"}) {
            var i = new MessageItem();
            i.app_code = i.last_msg_time = t;
            app.add(i);
        }
        var pin = new MessageListDb();
        // Pins g1 with stick-top time 2, so the merge must put it first.
        pin.msgKey = g1; pin.stickTopTime = pin.msgSourceType = 2; pin.save();
        long t1 = MessageMergeUtil.updateTime(1), t2 = MessageMergeUtil.getGlobalT2();
        var r = (List<ConversationListEntity>) await(() -> im.mergeMessage(t1, t2, (x, ok) -> got = new Object[]{x, ok}))[0];
        int n = r.size();
        // The merge succeeds with pinned g1 first and the two app messages last, newest first: the
        // 2019-05-02 item comes before the 2019-05-01 one.
        assertEquals(List.of(true, g1, app.get(1), app.get(0)),
                List.of(got[1], ((ImMessage) r.get(0).getData()).getConversation().conversationId(), r.get(n - 2).getData(), r.get(n - 1).getData()));
        // A time 1 that no longer matches the stored one makes the merge report false.
        assertEquals(false, await(() -> im.mergeMessage(t1 - 1, t2, (x, ok) -> got = new Object[]{ok}))[0]);

        // Three unread messages: one each in g1, g2 and LI, matching the count of 1 in each row
        // below.
        assertEquals(3, im.getUnreadCount());
        int d = R.drawable.icon_discussion;
        // A group text is prefixed with its sender and its [微笑] code shown as an emoji, the rename
        // tip shows bare, and LI, without an avatar, gets the default one.
        assertEquals(List.of("组|李四: 收到🙂|1|" + d, "组|李四改了群名|1|" + d, "李四|在吗|1|" + R.drawable.avatar_default), List.of(row(g1), row(g2), row(LI)));
        // The time column shows hour and minute of the last message (24-hour, as %tR gives).
        assertEquals(String.format("%tR", conv(LI).getLastMessage().getMsgTime()), h.time.getText().toString());
        im.markConversationAsRead(conv(g1));
        assertEquals(2, im.getUnreadCount());
        im.sendTxtMessage(g1, 2, "好", null);
        // After ZS's own message the group row drops the sender prefix and hides its count.
        assertEquals("组|好||" + d, row(g1));
        // Month 2 is March in GregorianCalendar, so 7 March 2019 reads 3月7日.
        assertEquals("3月7日", ImHelper.convertImTime(new GregorianCalendar(2019, 2, 7).getTimeInMillis()));
        assertEquals(1, await(() -> im.removeConversation(conv(LI), rc))[0]);
        // Joining both into one string checks at once that LI's conversation is gone (null) and
        // that removing null reports error 2, giving null2.
        assertEquals(null + "2", conv(LI) + "" + await(() -> im.removeConversation(null, rc))[0]);
    }

    @Test
    public void createsRenamesAndChangesGroups() throws Exception {
        imAs(ZS);
        String g = group("项目组");
        // Adding a member answers with the group id, and the members keep the order creator, LI,
        // new member.
        assertEquals(g, await(() -> im.addMemberToGroup(g, new String[]{"im_u1003"}, dg))[0]);
        EMGroup eg = im.getGroupFromLocalOrServer(g, false);
        assertEquals(List.of(ZS, LI, "im_u1003"), eg.getMembers());
        // A group that does not exist fails with 讨论组不存在 in got[1], and the lookup gives null.
        assertEquals("讨论组不存在", await(() -> im.addMemberToGroup("nope", null, dg))[1]);
        assertNull(im.getGroupFromLocalOrServer("nope", true));
        var heard = new ArrayList<String>();
        // Each heard broadcast is reduced to event type, group id and new name, run together in
        // one string.
        var r = new GroupInfoChangeReceiver((c, i) ->
                heard.add(i.getIntExtra(EVENT_TYPE_KEY, -1) + i.getStringExtra(GROUP_ID_KEY) + i.getStringExtra(CHANGED_NAME_KEY)));
        registerGroupInfoChangeReceiver(r);
        im.changeGroupName(g, "新组", new com.hyphenate.EMCallBack() {
            // The rename broadcast is only sent from the success callback, so heard grows only
            // once the SDK accepted the new name.
            public void onSuccess() { sendGroupNameChangeBroadcast(g, "新组", null); }
            public void onError(int c, String s) { }  public void onProgress(int p, String s) { }
        });
        waitFor("name", () -> heard.size() == 1);
        assertEquals("新组", eg.getGroupName());
        sendGroupMemberChangeBroadcast();
        waitFor("member", () -> heard.size() == 2);
        unregisterGroupInfoChangeReceiver(r);
        // A rename arrives as type 0 with group id and name, and a member change as type 1 without
        // either.
        assertEquals(List.of("0" + g + "新组", "1nullnull"), heard);
        // Removing a member as LI leaves all three members; as ZS, the group's creator, it removes
        // im_u1003.
        im.removeUserFromGroup(LI, g, "im_u1003");
        assertEquals(3, eg.getMembers().size());
        im.removeUserFromGroup(ZS, g, "im_u1003");
        assertEquals(List.of(ZS, LI), eg.getMembers());
    }

    @Test
    public void opensTheChatScreen() {
        imAs(ZS);
        im.sendTxtMessage(LI, 1, "明天见", null);
        im.startConversationActivity(a, LI, "李四", 1);
        String text = Screens.describe(Screens.next(0));
        // The chat screen must show LI's name and ZS's own message prefixed with 我.
        assertTrue(text, text.startsWith("ConversationActivity") && text.contains("李四") && text.contains("我: 明天见"));
        var info = new DiscussGroupInfo();
        info.creator = ZS;
        im.startConversationActivity(a, "g9", "组", 2, info);
        Intent i = shadowOf(a).getNextStartedActivity();
        // Creator and chat type are joined into one string, so the expected value is im_u1001
        // followed by 2.
        assertEquals(ZS + 2, ((DiscussGroupInfo) i.getBundleExtra("data").getParcelable("discussGroupInfo")).creator + i.getIntExtra("chatType", 0));
        im.startConversationActivity(a, "", "李四", 1);
        // An empty conversation id shows the 创建聊天不成功 toast.
        assertEquals("创建聊天不成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        SpfUtil.setValue("im_user_id", "");
        im.startConversationActivity(a, "g9", "组", 2);
        // Without a stored IM user id, no chat screen is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
