/*
 * Tests WebAppActivity under Robolectric. Each test opens a page through WebTest.open, which turns
 * a JumpParam into the started activity. The test then drives the WebView's client callbacks by
 * hand with page() and calls the native bridge with ui() or call(). Finally it checks the header,
 * the orientation, the loaded address, toasts, dialogs, broadcasts and content notifications. The
 * Page shadow keeps the title and the last POST in static fields that carry over between tests, so
 * a test that reads them sets them itself or loads first.
 */
package com.zalrevio.weizhushou;

import android.app.*;
import android.content.*;
import android.content.res.Configuration;
import android.graphics.*;
import android.graphics.drawable.*;
import android.hardware.*;
import android.media.AudioManager;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.mobileplatform.MySoftDataManager;
import com.zalrevio.mobileplatform.mine.MultiLangUtil;
import com.zalrevio.mobileplatform.webapp.*;
import com.zalrevio.widget.MySoftWebView;
import org.apache.cordova.MIm.MIm;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import java.time.Duration;
import java.util.*;
import static android.content.pm.ActivityInfo.*;
import static android.view.View.*;
import static com.zalrevio.util.ContentUrl.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every WebView created in these tests gets the Page shadow in place of the plain ShadowWebView.
 */
@Config(shadows = WebAppTest.Page.class)
public class WebAppTest extends WebTest {
    /** Keeps the page title and a POST load, which Robolectric's WebView does not. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * The activity reads the title through getTitle, so a test sets this before a load or a
         * configuration change to control what the header shows.
         */
        static String title, posted;
        static byte[] data;
        @Implementation protected String getTitle() { return title; }
        @Implementation protected void postUrl(String u, byte[] d) { posted = u; data = d; }
    }

    /**
     * Bridge answer in answer()'s form "success,status,[message],keep": success, status 0, a
     * message with code 0 and empty text, and keep false.
     */
    static final String OK = "true,0,[{\"code\":0,\"message\":\"\"}],false";

    /** The WebView's page-load events. */
    static void page(Activity a, String url, String title, boolean push) {
        Page.title = title;
        if (push) sw(a).pushEntryToHistory(url);
        sw(a).getWebViewClient().onPageStarted(web(a), url, null);
        sw(a).getWebChromeClient().onReceivedTitle(web(a), title);
        sw(a).getWebViewClient().onPageFinished(web(a), url);
        idle();
    }

    /**
     * Takes the first view whose text matches; l.get(0) throws if none does.
     */
    static View find(View root, String text) {
        ArrayList<View> l = new ArrayList<>();
        root.findViewsWithText(l, text, FIND_VIEWS_WITH_TEXT);
        return l.get(0);
    }

    /**
     * Down at x=1 and up at x=900 on the same row, 9 ms apart, is a fast left-to-right swipe from
     * the screen's edge; the result tells whether it made the activity finish.
     */
    static boolean swipedAway(Activity a) {
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 500, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 900, 500, 0));
        return a.isFinishing();
    }

    @Test
    public void pageAddressAndLoad() {
        WebAppActivity a = open("e.x/a?x=1#/p", null);
        assertTrue(url(a).matches("http://e\\.x/a\\?x=1&__from=wzs&__language__=" + MultiLangUtil.getCurrentLanguage() + "&__t__=\\d+#/p"));
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        a = open("https://e.x/feedback/feedback/index", null);
        assertTrue(url(a).startsWith(E + "feedback/feedback/index?__from=setting&"));
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        MySoftDataManager.getInstance().setMySoftCloudUrl("https://cloud.x");
        // With setAppendQueryParam(false) the address loads exactly as given.
        assertEquals("https://e.x/b", url(open("https://e.x/b", p -> p.setAppendQueryParam(false))));
        SpfUtil.setValue("name", "张三");
        SpfUtil.setValue("avatar", E + "a.png");
        SpfUtil.setValue("wzs_user_id", "u1");
        // This address is not loaded by GET, so the last loaded URL stays null. It is POSTed
        // instead, with nickname, avatar and openid form-encoded from the three stored values.
        assertNull(url(open("https://support.qq.com/product/0", p -> p.setAppendQueryParam(false))));
        assertEquals("https://support.qq.com/product/0 nickname=%E5%BC%A0%E4%B8%89&avatar=http%3A%2F%2Fe.x%2Fa.png&openid=u1", Page.posted + " " + new String(Page.data));
    }

    @Test
    public void headerTitleCloseButtonAndBack() {
        // The first page's title equals its URL, so the header shows the source "审批" instead; the
        // close button stays hidden while history holds one entry.
        WebAppActivity a = open(E, p -> p.setSource("审批"));
        View close = a.mHeadView.getLeftThree();
        page(a, E, E, true);
        assertEquals("审批" + GONE, a.mHeadView.getTitle() + close.getVisibility());
        page(a, E + "2", "详情", true);
        assertEquals("详情" + VISIBLE, a.mHeadView.getTitle() + close.getVisibility());
        a.onBackPressed();
        page(a, E, "列表", false);
        assertEquals(GONE, close.getVisibility());
        sw(a).pushEntryToHistory(E + "#/x");
        // The proxy answers every WebResourceRequest method with the same Uri, so getUrl gives E +
        // "api". The close button does not update at once on this hash-route page; it becomes
        // visible only after the main looper advances 500 ms.
        sw(a).getWebViewClient().shouldInterceptRequest(web(a), (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{WebResourceRequest.class}, (o, m, x) -> android.net.Uri.parse(E + "api")));
        assertEquals(GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(VISIBLE, close.getVisibility());
        // The first back press goes back in the WebView's history; the second, with no history
        // left, finishes the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // With canBackToPre false the left header area is hidden, and neither back nor a swipe
        // finishes the page. A default page does finish on the swipe.
        a = open(E, p -> p.setCanBackToPre(false));
        assertEquals(GONE, a.findViewById(R.id.ly_left).getVisibility());
        a.onBackPressed();
        assertFalse(swipedAway(a));
        assertTrue(swipedAway(open(E, null)));
    }

    @Test
    public void headerColourAndRightButton() {
        // yzs_nav_bgcolor carries an encoded #ff0000, which turns the header red, the title white
        // and the close icon into the custom drawable.
        WebAppActivity a = open(E + "?yzs_nav_bgcolor=%23ff0000", null);
        page(a, url(a), "A", false);
        assertEquals(Color.RED, ((ColorDrawable) a.findViewById(R.id.ralativelayout_header).getBackground()).getColor());
        assertEquals(Color.WHITE, a.mHeadView.getTitleView().getCurrentTextColor());
        assertEquals(R.drawable.icon_webview_closed_custom, shadowOf(a.mHeadView.getLeftThree().getDrawable()).getCreatedFromResId());
        page(a = open(E + "feedback/feedback/index", null), url(a), "帮助", false);
        assertEquals("吐槽", a.mHeadView.getRightTwoContent());
    }

    @Test
    public void uiControlActions() {
        WebAppActivity a = open(E, null);
        // Each of the three actions answers OK. Their effects are a new title, a hidden header and
        // USER orientation, which allows landscape.
        assertEquals(OK + OK + OK, ui(a, "setTitle", "[\"新\"]") + ui(a, "showTitleBar", "[false]") + ui(a, "enableLandscape", "[true]"));
        assertEquals("新" + GONE + SCREEN_ORIENTATION_USER, a.mHeadView.getTitle() + a.mHeadView.getVisibility() + a.getRequestedOrientation());
        sw(a).pushEntryToHistory(E);
        sw(a).pushEntryToHistory(E + "2");
        // goBack moves the WebView from E + "2" back to E.
        assertEquals(OK, ui(a, "goBack", "[]"));
        assertEquals(E, web(a).getUrl());
        // A second argument of 0 opens the address in a new WebAppActivity with it as the url
        // extra. With 1 it goes to an outside browser; no app handles that here, so the
        // file_no_browser toast appears instead.
        assertEquals(OK, ui(a, "openWindow", "[\"" + E + "n\",0]"));
        assertEquals(E + "n", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        assertEquals(OK, ui(a, "openWindow", "[\"" + E + "b\",1]"));
        assertEquals(a.getString(R.string.file_no_browser), ShadowToast.getTextOfLatestToast());
        assertEquals(OK, ui(a, "closeWindow", "[]"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void headerRightButtonAnswersTaps() {
        WebAppActivity a = open(E, null);
        // No answer comes back now: the callback is kept for later taps. A tap before
        // onPageFinished gives no answer, and after it every tap answers with keep true, so both
        // loop passes get one.
        assertNull(ui(a, "setHeadViewRight", "[true,\"完成\"]"));
        assertEquals("完成", a.mHeadView.getRightTwoContent());
        a.mHeadView.getRightTwoLayout().performClick();
        assertNull(answer(a));
        sw(a).getWebViewClient().onPageFinished(web(a), url(a));
        for (int i = 0; i < 2; i++) {
            a.mHeadView.getRightTwoLayout().performClick();
            assertEquals("true,0,[null],true", answer(a));
        }
    }

    @Test
    public void modalDialog() {
        WebAppActivity a = open(E, null);
        // The first field only shows text, and the second takes input under the name why. The call
        // returns nothing until a button is pressed.
        assertNull(ui(a, "modal", "[[{\"name\":\"t\",\"text\":\"说明\"},{\"name\":\"why\",\"text\":\"原因\",\"input\":true}],[\"否\",\"是\"]]"));
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        // The input box is the second child of the same parent as the label.
        EditText input = (EditText) ((ViewGroup) find(root, "说明").getParent()).getChildAt(1);
        input.setText("同意");
        find(root, "是").performClick();
        assertFalse(d.isShowing());
        // Pressing "是", the button at index 1, closes the dialog and answers its index, its label
        // and each input's text keyed by name.
        assertEquals("true,0,[{\"index\":1,\"label\":\"是\",\"values\":{\"why\":\"同意\"}}],false", answer(a));
        // A modal with no fields fails with status 3 and code -2.
        assertEquals("false,3,[{\"code\":-2,\"message\":\"未知错误\"}],false", ui(a, "modal", "[[],[\"是\"]]"));
    }

    @Test
    public void progressColourAndRefusals() {
        WebAppActivity a = open(E, null);
        // The colour comes percent-encoded. The bar is base_content's second child, and only layer
        // 2 of its drawable gets the green SRC_IN filter.
        assertEquals("true,0,[{\"code\":0,\"message\":\"success\"}],false", ui(a, "setProgressBarColor", "[\"%2300ff00\"]"));
        ProgressBar bar = (ProgressBar) ((ViewGroup) a.findViewById(R.id.base_content)).getChildAt(1);
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), ((LayerDrawable) bar.getProgressDrawable()).getDrawable(2).getColorFilter());
        // An unparsable colour and an empty one both fail with status 3, code -1.
        for (String bad : new String[]{"[\"zz\"]", "[\"\"]"})
            assertEquals("false,3,[{\"code\":-1,\"message\":\"参数错误\"}],false", ui(a, "setProgressBarColor", bad));
        // An unknown action and an unknown service both answer status 1, and arguments that are
        // not valid JSON answer status 2.
        assertTrue(ui(a, "nope", "[]").startsWith("false,1,"));
        assertTrue(call(a, "Nope", "setTitle", "[]").startsWith("false,1,"));
        assertTrue(ui(a, "setTitle", "{").startsWith("false,2,"));
    }

    @Test
    public void appControlNotifiesAndReloadsOnResume() {
        // The first page is set up and then paused, so it is in the background while the second
        // page sends the notifications.
        ActivityController<WebAppActivity> c = Robolectric.buildActivity(WebAppActivity.class, jump(E, null)).setup().pause();
        WebAppActivity b = open(E + "2", null);
        for (String action : new String[]{"businessStatusChanged", "businessProcessRemoved", "badgeChanged"})
            assertEquals(OK, call(b, "AppControl", action, "[]"));
        List<Object> uris = new ArrayList<>();
        for (ShadowContentResolver.NotifiedUri u : shadowOf(b.getContentResolver()).getNotifiedUris()) uris.add(u.uri);
        // The status and removed actions each notify their own URI followed by REFRESH_WEBVIEW;
        // badgeChanged notifies only BADGE_CHANGED.
        assertEquals(Arrays.asList(BUSSINESS_STATUS_CHANGED, REFRESH_WEBVIEW, BUSSINESS_PROCESS_REMOVED, REFRESH_WEBVIEW, BADGE_CHANGED), uris);
        // The paused page does not reload when notified; it reloads once, on resume.
        assertEquals(0, sw(c.get()).getReloadInvocations());
        c.resume();
        assertEquals(1, sw(c.get()).getReloadInvocations());
    }

    @Test
    public void collectContent() throws Exception {
        MySoftDataManager.getInstance().getShareBean().setLogoUrl(E + "i.png");
        WebAppActivity a = open(E + "p", p -> p.setAppendQueryParam(false));
        Page.title = "页面";
        String[] got = new String[1];
        a.createCollectContent(s -> got[0] = s);
        // The JSON is built from the WebView title, the share logo and the address opened; escaped
        // slashes are undone before the comparison.
        assertEquals("{\"title\":\"页面\",\"icon\":\"" + E + "i.png\",\"open_url\":\"" + E + "p\"}", got[0].replace("\\/", "/"));
        (a = open("http://mp.weixin.qq.com/s/x", null)).createCollectContent(s -> got[0] = s);
        assertTrue(url(a).contains("rich_media_title"));
        ((MySoftJSInterface) sw(a).getJavascriptInterface(MySoftJSInterface.name)).articleTitleCallBack(" 文章\n标题 ");
        assertEquals("文章标题", new JSONObject(got[0]).getString("title"));
    }

    @Test
    public void sensorConfigurationAndTopic() {
        // The proximity sensor's maximum range is 5. A reading of 0 switches audio to
        // in-communication with the speaker off, and a reading of 5 switches it back to normal
        // with the speaker on.
        Sensor s = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(s).setMaximumRange(5);
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(s);
        WebAppActivity a = open(E, null);
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{0}).build());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION + "false", am.getMode() + "" + am.isSpeakerphoneOn());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{5}).build());
        assertEquals(AudioManager.MODE_NORMAL + "true", am.getMode() + "" + am.isSpeakerphoneOn());
        // The bridge set the title to "x". A configuration change then resets the header to the
        // WebView's own title.
        ui(a, "setTitle", "[\"x\"]");
        Page.title = "页面";
        a.onConfigurationChanged(new Configuration(a.getResources().getConfiguration()));
        assertEquals("页面", a.mHeadView.getTitle());
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { got.add(i); }
        }, new IntentFilter("ASSOCIATE_WORK_TOPIC_ACTION"));
        // A topic is sent as a local broadcast; the receiver reads it back from the
        // associateWorkTopic extra after idle().
        a.topic(new MIm.Topic("t1", "话题"));
        idle();
        assertEquals("话题", ((MIm.Topic) got.get(0).getParcelableExtra("associateWorkTopic")).title);
    }

    @Test
    public void cardWebView() {
        MySoftWebView v = new MySoftWebView(Robolectric.buildActivity(Activity.class).setup().get());
        v.measure(0, 0);
        int w = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
        // The card is as wide as the screen and 0.54 of that high, cut to an int: a width of 320
        // gives 172, from 172.8.
        assertEquals(w + "x" + (int) (w * 0.54), v.getMeasuredWidth() + "x" + v.getMeasuredHeight());
        assertTrue(v.getSettings().getUserAgentString().endsWith(" wzs/1.0.0"));
        List<String> events = new ArrayList<>();
        v.setEventListener(new MySoftWebView.EventListener() {
            public void onPageStarted(WebView w, String u, Bitmap b) { events.add(u); }
            public void onPageFinished(WebView w, String u) { events.add(u); }
            public void onReceivedError(WebView w, WebResourceRequest r, WebResourceError e) { }
        });
        // Makes the next load call the started and finished callbacks, so the listener records the
        // loaded address twice after idle().
        shadowOf(v).performSuccessfulPageLoadClientCallbacks();
        v.loadUrl(E + "card");
        String u = shadowOf(v).getLastLoadedUrl(), lang = MultiLangUtil.getCurrentLanguage();
        // loadUrl adds the same query parameters as a page and sends the current language as
        // Accept-Language.
        assertTrue(u.matches("http://e\\.x/card\\?__from=wzs&__language__=" + lang + "&__t__=\\d+"));
        assertEquals(lang, shadowOf(v).getLastAdditionalHttpHeaders().get("Accept-Language"));
        idle();
        assertEquals(Arrays.asList(u, u), events);
    }
}
