/*
 * Robolectric tests of the phone-and-password login screen. Each test builds the activity with a
 * LoginParam that holds a page mode and an optional locked phone. It then types, clicks and taps
 * dialog buttons, and checks views, toasts, preference values, saved database rows and the next
 * activity started. Some results come from background work, such as the country-area lookup and
 * the cached-user lookups, so the tests poll for them with waitFor. After every test the product
 * mode is reset, and the test waits for threads it started.
 */
package com.zalrevio.weizhushou;

import android.app.*;
import android.content.*;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.*;
import android.widget.*;

import com.zalrevio.common.aes.*;
import com.zalrevio.common.http.*;
import com.zalrevio.common.util.*;
import com.zalrevio.db.entity.*;
import com.zalrevio.mobileplatform.*;
import com.zalrevio.mobileplatform.activity.*;
import com.zalrevio.mobileplatform.webapp.WebAppActivity;
import com.zalrevio.widget.PrivacyPolicyView;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static com.zalrevio.weizhushou.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    /**
     * Kept so that a test can drive the lifecycle itself, as the wrong-password test does with
     * pause, stop, restart, start and resume.
     */
    private ActivityController<LoginV3Activity> ctl;
    /**
     * The activity under test. It is replaced on each open or start call, so helpers always act on
     * the latest screen.
     */
    private LoginV3Activity a;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit makes a new instance for each test method, so this holds the threads alive just before
     * that one test.
     */
    private final Set<Thread> before = Thread.getAllStackTraces().keySet();

    @After
    public void settle() throws InterruptedException {
        // environmentButtons switches the mode to QA and then DEVELOP, and the mode is static, so
        // it is put back for the next test.
        Constants.productMode = Constants.PRODUCT_MODE.PRODUCT;
        // Only new threads with the default "Thread-" name are joined. join has no timeout, so a
        // thread that never ends would hang the run.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(); // the user lookups (UserInfoUtil), which read the database
            }
        }
    }

    /**
     * Unlike start, this waits until the country area is known, because phone grouping and the
     * user lookup depend on it.
     */
    private void open(int mode, String phone) {
        start(mode, phone);
        waitFor("area", () -> a.getCountryArea$weizhushou() != null);
    }

    /**
     * Does not wait for the area; loginBeforeTheAreaIsKnown needs to click login before the lookup
     * finishes.
     */
    private void start(int mode, String phone) {
        LoginParam p = new LoginParam();
        p.loginPageMode = mode; p.unableEditPhone = phone;
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // views can be clicked at once.
        ctl = Robolectric.buildActivity(LoginV3Activity.class, new Intent(app, LoginV3Activity.class).putExtra("loginParam", p)).setup();
        a = ctl.get();
    }

    /**
     * Both flags let a test log in without the privacy toast and tip dialog. linksTipAndBack sets
     * only the first and then meets a dialog with btn_confirm.
     */
    private static void agreed() { SpfUtil.setValue("IsAgreePrivacy", true); SpfUtil.setValue("have_tip_privacy_policy", true); }

    /**
     * Saves one cached user row, always with user id u1001. env is the environment number that
     * environmentButtons matches against the selected server.
     */
    private static void cache(String phone, String nick, String avatar, int env) {
        UserInfo u = new UserInfo();
        u.phone = phone; u.name = nick; u.avatar = avatar; u.environment = env; u.wzsUserId = "u1001"; u.save();
    }

    private View v(int id) { return a.findViewById(id); }
    private void click(int id) { v(id).performClick(); }
    private void tapBelow(int id) { // in the enlarged touch area only
        // The point is 5 pixels below the view's hit rectangle, outside its own bounds, so the
        // click only lands if the parent routes that area to the view.
        Rect r = new Rect(); v(id).getHitRect(r);
        for (int act : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            ((View) v(id).getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, act, r.centerX(), r.bottom + 5, 0));
        // Runs the click that the view posts to the main looper on ACTION_UP.
        shadowOf(getMainLooper()).idle();
    }
    private String t(int id) { return ((TextView) v(id)).getText().toString(); }
    private boolean shown(int id) { return v(id).getVisibility() == View.VISIBLE; }
    private void toast(int res) { assertEquals(a.getString(res), ShadowToast.getTextOfLatestToast()); }
    /**
     * Text and cursor. For example, "138 0013 8000|13" is 11 digits plus two blanks, so 13
     * characters with the cursor at the end.
     */
    private String sel(EditText e) { return e.getText() + "|" + e.getSelectionStart(); }
    /**
     * n picks welcome text 1 or 2. In these tests 2 appears once a cached user matches and 1 when
     * none does. nameIcon says whether login_icon_pic has a background.
     */
    private boolean hello(int n, boolean nameIcon) {
        return t(name).equals(a.getString(n == 1 ? R.string.login_welcome_1 : R.string.login_welcome_2))
                && (v(login_icon_pic).getBackground() != null) == nameIcon;
    }

    private void type(int id, String s) {
        EditText e = (EditText) v(id);
        // Typing one character at a time at the cursor, with 5 ms of looper time after each, lets
        // the formatting watcher and posted work run between keys.
        for (char c : s.toCharArray()) {
            e.getText().insert(e.getSelectionStart(), "" + c);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    /**
     * Removes the character before the cursor; the cursor must not be at position 0.
     */
    private void del(EditText e) { e.getText().delete(e.getSelectionStart() - 1, e.getSelectionStart()); }
    /**
     * setText replaces the whole password, so earlier input or clearing does not matter.
     */
    private void login(String pw) { ((EditText) v(et_pw)).setText(pw); click(button_login); }

    private static Dialog dlg() { return ShadowDialog.getLatestDialog(); }

    private static String tap(int btn) {
        // Waits for the newest dialog to be showing and to contain the button, because some
        // dialogs appear only after the login reply.
        waitFor("dialog", () -> dlg() != null && dlg().isShowing() && dlg().findViewById(btn) != null);
        // The message is read before the click, since the click may dismiss the dialog. A dialog
        // without login_prompt_msg yields "".
        TextView m = dlg().findViewById(login_prompt_msg);
        dlg().findViewById(btn).performClick();
        return m == null ? "" : m.getText().toString();
    }

    private Intent next(Class<?> c) {
        // Removes the intent from the queue, so the next call sees the following start. It throws
        // a NullPointerException if nothing was started.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String extras(Intent i) {
        // "phone|type|area code"; type reads 0 when the extra is absent.
        return i.getStringExtra("phone") + "|" + i.getIntExtra("type", 0) + "|" + ((CountryArea) i.getParcelableExtra("COUNTRY_AREA")).getCode();
    }

    @Test // 1, 8 (product mode)
    public void openFillsOrLocksPhone() {
        SpfUtil.setValue("phone", "+8613800138000");
        open(0, "");
        assertEquals("138 0013 8000|false|true|false", t(phone_number) + "|" + shown(switchAccountClose) + "|" + shown(btn_goto_account_login) + "|" + shown(layout_environment));
        open(1, "+85261234567");
        assertEquals("6123 4567|+852", t(phone_number) + "|" + t(countryCodeView));
        assertEquals("false|false|true|false", v(phone_number).isEnabled() + "|" + v(countryCodeView).isEnabled() + "|" + shown(switchAccountClose) + "|" + shown(btn_goto_account_login));
    }

    @Test // 2, 3
    public void typingGroupsPhoneShowsCachedUserAndGatesLogin() {
        cache("+8613800138000", "张三", server.getUrl() + "/files/avatar_zhangsan.png", 0);
        open(0, "");
        EditText e = (EditText) v(phone_number), pw = (EditText) v(et_pw);
        type(phone_number, "13800138000");
        type(et_pw, "abc123");
        assertEquals("138 0013 8000|13", sel(e));
        waitFor("avatar", () -> hello(2, false) && v(button_login).isEnabled());
        del(e);
        waitFor("unknown", () -> hello(1, false) && !v(button_login).isEnabled());
        e.setSelection(4);
        del(e); // over the blank: only the cursor moves
        assertEquals("138 0013 800|3", sel(e));
        type(phone_number, "0");
        del(pw);
        assertFalse(v(button_login).isEnabled());
        type(et_pw, "3456789012345678");
        assertEquals("abc12345678901234567", t(et_pw));
        toast(R.string.login_pw_very_long);
    }

    @Test // 4
    public void areaPicker() {
        cache("+85261234567", "王五", "", 0);
        open(0, "");
        type(phone_number, "61234567");
        click(countryCodeView);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1365, r.requestCode);
        Activity picker = Robolectric.buildActivity(CountryAreaActivity.class, r.intent).setup().get();
        ((ListView) picker.findViewById(login_country_area_list)).performItemClick(null, 1, 1);
        shadowOf(a).receiveResult(r.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+852|6123 4567", t(countryCodeView) + "|" + t(phone_number));
        waitFor("王五", () -> hello(2, true));
    }

    @Test // 5
    public void privacyAgreement() {
        open(0, "");
        type(phone_number, "13800138000");
        login("abc123");
        toast(R.string.agree_privacy_policy);
        ShadowToast.reset();
        click(btn_goto_captcha_login);
        toast(R.string.agree_privacy_policy);
        PrivacyPolicyView box = (PrivacyPolicyView) v(privacyPolicyView);
        box.getChildAt(2).performClick();
        assertEquals(server.getUrl() + "/h5/privacy-file.html", next(WebAppActivity.class).getStringExtra("url"));
        box.getChildAt(0).performClick();
        login("abc123");
        tap(android.R.id.button1);
        waitFor("login", a::isFinishing);
        assertTrue(LoginUtil.haveTipPrivacyPolicy());
        box.toggleAgreePrivacyPolicy(false);
        open(0, "");
        assertTrue(PrivacyPolicyView.isAgreePrivacyPolicy());
    }

    @Test // 6
    public void rightPasswordSavesSession() {
        agreed();
        cache("+8613800138000", "旧名", "", 0);
        open(0, "");
        type(phone_number, "13800138000");
        login("abc123");
        waitFor("login", a::isFinishing);
        StringBuilder s = new StringBuilder();
        for (String k : "phone name avatar tenant_id tenant_name tenant_code wzs_user_id erp_user_code".split(" "))
            s.append(SpfUtil.getValue(k, "")).append('|');
        assertEquals("+8613800138000|张三|" + server.getUrl() + "/files/avatar_zhangsan.png|t1001|示例地产集团|demo|u1001|ZhangSan|", s.toString());
        assertTrue(AppProcessControlUtil.isLoginSuccessLast());
        assertEquals(1, EventEntity.find(EventEntity.class, "EVENT_ID=?", "20000_00_02").size());
        waitFor("cache", () -> UserInfo.find(UserInfo.class, "NAME=?", "张三").size() == 1);
        assertEquals(1, UserInfo.listAll(UserInfo.class).size());
        open(0, "");
        waitFor("avatar", () -> hello(2, false));
    }

    @Test // 6
    public void loginBeforeTheAreaIsKnown() {
        agreed();
        synchronized (CountryAreaUtil.class) { // the area lookup waits
            start(0, "");
            type(phone_number, "13800138000");
            login("abc123");
        }
        waitFor("login", a::isFinishing);
        assertEquals("+8613800138000", SpfUtil.getValue("phone", ""));
    }

    @Test // 7
    public void wrongPasswordThenCaptcha() {
        agreed();
        open(0, "");
        type(phone_number, "13800138000");
        for (int i = 0; i < 4; i++) {
            // Without this lifecycle cycle, "wrong2" would be the third failure in a row.
            if (i == 2) ctl.pause().stop().restart().start().resume(); // leaving resets the count
            login("wrong" + i);
            assertEquals("密码错误，请重新输入", tap(login_prompt_btn));
            assertEquals("", t(et_pw));
        }
        login("wrong4");
        assertEquals(a.getString(R.string.phone_login_pw_err), tap(login_prompt_right_btn));
        // The captcha screen gets the 11 digits, type 2 and +86, plus the typed password encrypted
        // in its LoginParam.
        Intent c = next(CaploginPhoneActivity.class);
        assertEquals("13800138000|2|+86", extras(c));
        assertEquals("wrong4", MysoftAesCrypt.decrypt(((LoginParam) c.getParcelableExtra("loginParam")).userPw));
    }

    @Test // 7
    public void otherErrorsAndNoNet() {
        agreed();
        SpfUtil.setValue("phone", "+85261234567");
        open(0, "");
        login("wangwu88");
        waitFor("enterprise screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent e = next(EnterprisesCodeActivity.class);
        assertEquals("61234567|0|+852|wangwu88", extras(e) + "|" + e.getStringExtra("pw"));
        type(phone_number, "9");
        login("wangwu88");
        assertEquals("该手机号尚未注册", tap(login_prompt_btn));
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        login("wangwu88");
        toast(R.string.no_net);
    }

    @Test // 8
    public void environmentButtons() {
        Constants.productMode = Constants.PRODUCT_MODE.QA;
        cache("+8613800138000", "张三", "", 2);
        open(0, "");
        assertTrue(shown(layout_environment) && v(btn_qa).isSelected());
        type(phone_number, "13800138000");
        click(btn_develop);
        assertEquals(Constant.SERVER_ADDRESS_V3_DEV + "|DEVELOP", Constant.getV3AddressURL("") + "|" + Constants.productMode);
        waitFor("develop user", () -> hello(2, true));
        click(btn_qa);
        assertEquals(Constant.SERVER_ADDRESS_V3_QA, Constant.getV3AddressURL(""));
        waitFor("no QA user", () -> hello(1, false));
    }

    @Test // 9
    public void linksTipAndBack() {
        SpfUtil.setValue("IsAgreePrivacy", true);
        open(0, "");
        tap(btn_confirm);
        type(phone_number, "13800138000");
        tapBelow(btn_goto_captcha_login);
        next(CaploginPhoneActivity.class);
        click(help_tip);
        assertEquals(server.getUrl() + "/h5/wzshelp/login/list-login.html", next(WebAppActivity.class).getStringExtra("url"));
        a.onBackPressed();
        assertTrue(shadowOf(a).isTaskMovedToBack() && !a.isFinishing());
        tapBelow(btn_goto_account_login);
        assertNotNull(next(AccountLoginActivity.class).getParcelableExtra("loginParam"));
        assertTrue(a.isFinishing());
        ShadowDialog.reset();
        open(0, "");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
