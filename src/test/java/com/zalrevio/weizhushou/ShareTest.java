/*
 * Robolectric tests of the share panel in web pages. A page is opened with a share type. The
 * header button opens a dialog whose list of ways depends on that type, on whether the page can go
 * back, and on whether it is a feedback page. Choosing a way is simulated with a dialog item
 * click. Results are checked through toasts, the next started intent, the chat client's last
 * message, the web view's zoom and reload count, and the collect entity held by the panel. The
 * page's "share" and "share2" bridge actions are driven through ui, and install registers apps so
 * the installed checks pass.
 */
package com.zalrevio.weizhushou;

import android.app.*;
import android.content.*;
import android.net.Uri;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.*;
import com.zalrevio.db.entity.CollectEntity;
import com.zalrevio.mobileplatform.*;
import com.zalrevio.mobileplatform.share.util.*;
import com.zalrevio.mobileplatform.webapp.WebAppActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends WebTest {

    /**
     * The full list a first page of share type 1 offers, in this order.
     */
    private static final String ALL = "[微信好友, 微信朋友圈, QQ好友, 发送给同事, 刷新, 字体大小, 吐槽]";

    @Test
    public void headerButtonSharesTheBeanOrThePageByEveryWayOfTheFirstPage() throws Exception {
        // The share bean is a shared singleton set before opening, so the page shares its title
        // and URL instead of its own.
        login("+8613800138000", "abc123", "");
        ShareBean bean = MySoftDataManager.getInstance().getShareBean();
        bean.setTitle("周报");
        bean.setUrl("http://news.example/w1");
        WebAppActivity a = open(news(1));
        loaded(a);
        assertEquals(ALL, panel(a));
        // Before any install the first choice only toasts, and after installing com.tencent.mm the
        // chat share sends "title\nURL" to that package.
        pick(a, "QQ好友");
        assertEquals("您还未安装QQ", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        pick(a, "微信好友");
        Intent sent = next();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("周报\nhttp://news.example/w1", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Logging in and sending one message creates a conversation with im_u1002, which the
        // colleague picker then lists. The shared message carries the title as text and the URL in
        // an attribute.
        EMClient im = EMClient.getInstance();
        im.login("im_u1001", "pw", callback());
        waitFor("chat login", () -> im.getCurrentUser() != null);
        im.chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", "im_u1002"));
        pick(a, "发送给同事");
        pickItem("im_u1002");
        waitFor("sent", () -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        EMMessage shared = im.chatManager().getAllConversations().get("im_u1002").getLastMessage();
        assertEquals("周报 http://news.example/w1", ((EMTextMessageBody) shared.getBody()).getMessage() + " " + shared.getStringAttribute("MYSOFT_SHARE_MSG_OPEN_URL", null));
        im.logout(true, callback());
        waitFor("chat logout", () -> im.getCurrentUser() == null);

        pick(a, "刷新");
        assertEquals(1, sw(a).getReloadInvocations());
        pick(a, "字体大小");
        // The largest font choice sets the text zoom to 130.
        pickItem("超大");
        assertEquals(130, web(a).getSettings().getTextZoom());
        pick(a, "吐槽");
        Intent tuCao = next();
        assertEquals("https://support.qq.com/product/0", tuCao.getStringExtra("url"));
        MySoftDataManager.getInstance().setMySoftCloudUrl("https://cloud.zalrevio.com");
        WebAppActivity t = open(tuCao);
        loaded(t);
        assertEquals("[刷新, 字体大小]", panel(t));

        // After page.destroy() the bean's title and URL are both empty, so a later page shares its
        // "source" extra and its own URL.
        page.destroy();
        assertEquals("", bean.getTitle() + bean.getUrl());
        WebAppActivity b = open(page(server.getUrl() + "/h5/b.html", 1).putExtra("source", "新闻"));
        loaded(b);
        pick(b, "微信好友");
        assertEquals("新闻\n" + web(b).getUrl(), next().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void laterPagesAndFeedbackPagesOfferFewerWays() {
        login("+85261234567", "wangwu88", "demo");
        WebAppActivity a = open(news(2));
        loaded(a);
        assertEquals("[发送给同事, 刷新, 字体大小, 反馈]", panel(a));
        sw(a).setCanGoBack(true);
        assertEquals("[刷新, 字体大小, 反馈]", panel(a));
        pick(a, "反馈");
        WebAppActivity f = open(next());
        assertTrue(web(f).getUrl(), web(f).getUrl().startsWith(server.getUrl() + "/feedback/feedback/feedback?"));
        loaded(f);
        assertEquals("[刷新, 字体大小]", panel(f));
    }

    @Test
    public void shareActionOpensThePanelOfItsTypeForItsOwnContent() throws Exception {
        install("com.tencent.mm");
        WebAppActivity a = open(news(0));
        loaded(a);
        String answer = ui(a, "share", "[1,\"http://news.example/s\",\"标题\",\"内容\",\"http://news.example/i.png\"]");
        assertTrue(answer, answer.contains("\"code\":0"));
        assertEquals(ALL, items());
        pickItem("微信好友");
        assertEquals("标题\n内容\nhttp://news.example/s", next().getStringExtra(Intent.EXTRA_TEXT));
        ui(a, "share", "[2,\"\",\"\",\"\",\"\"]");
        assertEquals("[发送给同事, 刷新, 字体大小, 吐槽]", items());
        ui(a, "share", "[0,\"\",\"\",\"\",\"\"]");
        assertEquals("[刷新, 字体大小, 吐槽]", items());
    }

    @Test
    public void share2SendsALocalImageStraightToQqOrWeChat() throws Exception {
        WebAppActivity a = open(news(0));
        loaded(a);
        File image = new File(a.getFilesDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        String args = ",\"" + image + "\"]";
        ui(a, "share2", "[1" + args);
        assertEquals("您还未安装QQ", ShadowToast.getTextOfLatestToast());
        ui(a, "share2", "[3" + args);
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mobileqq");
        install("com.tencent.mm", "ui.tools.ShareImgUI", "ui.tools.ShareToTimeLineUI");
        ui(a, "share2", "[1" + args);
        Intent qq = next();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("image/*", qq.getType());
        assertEquals(Uri.parse("content://com.zalrevio.weizhushou.fileprovider/files/shot.png"), qq.getParcelableExtra(Intent.EXTRA_STREAM));
        ui(a, "share2", "[2" + args);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", next().getComponent().getClassName());
        ui(a, "share2", "[3" + args);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", next().getComponent().getClassName());
    }

    @Test
    public void shareCarriesTheCollectEntityOfThePage() throws Exception {
        login("+8613900139000", "lisi2024", "");
        WebAppActivity a = open(news(2).putExtra("collectId", 7));
        loaded(a);
        panel(a);
        assertEquals("7 0 2 李四", collect());
        a = open(news(0).putExtra("source", "公告"));
        loaded(a);
        ui(a, "share", "[1,\"\",\"\",\"\",\"\"]");
        assertEquals("-1 0 0 公告", collect());
    }

    private Intent news(int shareType) {
        return page(server.getUrl() + "/h5/news.html", shareType);
    }

    private static String panel(Activity a) {
        // Clicking the header button opens the panel as a new dialog, so the latest alert dialog
        // is the panel.
        a.findViewById(R.id.layout_right_two).performClick();
        return items();
    }

    private static String items() {
        // Arrays.toString gives the "[a, b]" form the constants above use.
        return Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    private static void pick(Activity a, String way) {
        panel(a);
        pickItem(way);
    }

    private static void pickItem(String item) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // indexOf returns -1 when the item is missing, so a wrong label clicks no valid row.
        shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf(item));
        // Runs the work the chosen item posts, such as starting an activity or showing a toast.
        idle();
    }

    private static Intent next() {
        // Removes the intent from the queue, so each call sees the following start, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void install(String pkg, String... shareScreens) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addPackage(pkg);
        for (String screen : shareScreens) {
            ComponentName name = new ComponentName(pkg, pkg + "." + screen);
            pm.addActivityIfNotPresent(name);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(name, filter);
        }
    }

    private static EMCallBack callback() {
        // Does nothing; the test instead polls the client's current user to know when login or
        // logout has finished.
        return new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        };
    }

    /** The collect entity of what the open panel shares (held by its item listener): id, type, share type, source. */
    private static String collect() throws Exception {
        // Walks private fields by reflection: the list listener's enclosing instance, its click
        // listener, that lambda's first captured value, then its share content. Any renamed field
        // makes field() throw NoSuchFieldException.
        Object listener = field(ShadowAlertDialog.getLatestAlertDialog().getListView().getOnItemClickListener(), "this$0");
        Object share = field(field(listener, "mOnClickListener"), "arg$1");
        CollectEntity c = ((ShareUtil.ShareContent) field(share, "shareContent")).collect;
        return c.getCollectId() + " " + c.getType() + " " + c.getShareType() + " " + c.getSource();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
