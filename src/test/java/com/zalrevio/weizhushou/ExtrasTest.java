/*
 * Exercises several screens, widgets and helpers of the app under Robolectric, driving real views
 * by clicks and touch events and then reading back what is shown, stored or sent. The signature
 * tests share small helpers: open starts a screen with a MAXPAGE extra, sign draws one stroke and
 * tap clicks a view, and both of the latter return the list of bottom buttons then visible, which
 * is compared with the constant lists. The other tests reach into shared preferences, broadcasts,
 * dialogs, the test server's user records and the event database, so their checks depend on the
 * order of calls within each test.
 */
package com.zalrevio.weizhushou;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.coloros.mcssdk.PushManager;
import com.zalrevio.common.util.DeviceUtil;
import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.db.entity.EventEntity;
import com.zalrevio.mobileplatform.activity.LoginV3Activity;
import com.zalrevio.mobileplatform.analysis.AnalysisUtil;
import com.zalrevio.mobileplatform.contact.util.ChooseStrategyProxy;
import com.zalrevio.mobileplatform.mine.adapter.MineAdapter;
import com.zalrevio.mobileplatform.mine.entity.HeaderItem;
import com.zalrevio.mobileplatform.receiver.OPPOPushCallBack;
import com.zalrevio.mobileplatform.shakefeedback.ShakeFeedBackSettingActivity;
import com.zalrevio.mobileplatform.shakefeedback.ShakeFeedBackUtil;
import com.zalrevio.mobileplatform.webapp.SignatureActivity;
import com.zalrevio.util.AnimationUtil;
import com.zalrevio.util.CheckInput;
import com.zalrevio.util.PermissionUtil;
import com.zalrevio.widget.ClearEdit;
import com.zalrevio.widget.InterceptContainerView;
import com.zalrevio.widget.PrivacyPolicyView;
import com.zalrevio.widget.UpgradePrompt;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.pm.PackageManager.FEATURE_CAMERA_ANY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class ExtrasTest extends AppTest {
    /**
     * Expected lists of visible buttons, always in the undo, clear, add, save order that buttons()
     * reports: ALL is a drawn page that may still add one, NO_ADD a drawn page at the page limit,
     * and SAVE a blank page after an earlier one was kept.
     */
    private static final List<String> ALL = List.of("undo", "clear", "add", "save");
    private static final List<String> NO_ADD = List.of("undo", "clear", "save");
    private static final List<String> SAVE = List.of("save");

    /**
     * Every screen in this class is started through here. The signature screen takes MAXPAGE as
     * its page limit, and the tests use 2 and also 0, which behaves as 5.
     */
    private static Activity open(Class<?> c, int max) {
        return Screens.start(new Intent(getApplication(), c).putExtra("MAXPAGE", max));
    }

    /** The signature screen's bottom buttons that are shown, in order. */
    private static List<String> buttons(Activity a) {
        // words and ids are parallel arrays, so index i names the button with ids[i]; isShown is
        // true only when the view and all its parents are visible.
        String[] words = {"undo", "clear", "add", "save"};
        int[] ids = {R.id.btn_cancel, R.id.btn_clear, R.id.btn_add, R.id.btn_save};
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            if (a.findViewById(ids[i]).isShown()) {
                shown.add(words[i]);
            }
        }
        return shown;
    }

    /**
     * Clicks the view with the given id and reports the buttons visible afterwards, so one
     * assertion checks the whole effect of a click.
     */
    private static List<String> tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return buttons(a);
    }

    /** Draws a stroke on the pad; returns the buttons shown then. */
    private static List<String> sign(Activity a) {
        View pad = a.findViewById(R.id.signature_pad);
        // Down, move and up make one full stroke; x = 20 + action * 30 gives 20 for ACTION_DOWN
        // (0), 80 for ACTION_MOVE (2) and 50 for ACTION_UP (1), all at y 40, so the stroke has
        // real extent.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + action * 30, 40, 0));
        }
        return buttons(a);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Reads the stored push registration id, with the empty string as the default when none has
     * been saved.
     */
    private static Object oppoId() {
        return SpfUtil.getValue(DeviceUtil.OPPO_REGISTRATION_ID, "");
    }

    @Test
    public void signTwoPagesUndoClearAndSave() throws Exception {
        Activity a = open(SignatureActivity.class, 2);
        // A fresh pad shows no buttons at all until the first stroke.
        assertEquals(List.of(), buttons(a));
        assertEquals(ALL, sign(a));
        // Adding keeps the signed page and opens a blank second one, where only save is offered.
        assertEquals(SAVE, tap(a, R.id.btn_add));
        // With MAXPAGE 2 the second page is the last, so signing it shows no add button, and a
        // second stroke does not bring it back.
        assertEquals("no third page", NO_ADD, sign(a));
        assertEquals("no third page", NO_ADD, sign(a));
        // The first undo leaves one stroke and so keeps the buttons; the second empties the page
        // and leaves only save.
        assertEquals(NO_ADD, tap(a, R.id.btn_cancel));
        assertEquals(SAVE, tap(a, R.id.btn_cancel));
        assertEquals(NO_ADD, sign(a));
        assertEquals(SAVE, tap(a, R.id.btn_clear));
        sign(a);
        tap(a, R.id.btn_save);
        // The result intent carries the saved page files under paths, one entry for each of the
        // two pages.
        List<String> paths = shadowOf(a).getResultIntent().getStringArrayListExtra("paths");
        assertEquals(2, paths.size());
        for (String p : paths) {
            byte[] b = Files.readAllBytes(new File(p).toPath());
            // Each file must begin with the JPEG start-of-image marker FF D8; byte 25 and the
            // decoded width are checked against the values that the assertion messages name.
            assertEquals("JPEG", (byte) 0xFF, b[0]);
            assertEquals("JPEG", (byte) 0xD8, b[1]);
            assertEquals("quality 80", 6, b[25]);
            // Integer division by 2, so a 481-pixel pad would expect a 240-pixel image.
            int half = a.findViewById(R.id.signature_pad).getWidth() / 2;
            assertEquals("half size", half, BitmapFactory.decodeFile(p).getWidth());
        }
    }

    @Test
    public void aPageThatCannotBeWrittenIsNotReturned() throws Exception {
        Activity a = open(SignatureActivity.class, 2);
        // A plain file named Signature takes the place where the page folder would be made, so
        // writing the pages fails and save returns an empty paths list.
        assertTrue(new File(a.getFilesDir(), "Signature").createNewFile()); // no folder can go there
        sign(a);
        tap(a, R.id.btn_save);
        assertEquals(List.of(), shadowOf(a).getResultIntent().getStringArrayListExtra("paths"));
    }

    @Test
    public void backOrLeavingRemovesPages() {
        Activity a = open(SignatureActivity.class, 0);
        // Each add stores the current page as a file, so after four adds there are four files
        // while the fifth page is still open.
        for (int i = 0; i < 4; i++) {
            assertEquals(ALL, sign(a));
            tap(a, R.id.btn_add);
        }
        assertEquals("MAXPAGE 0 means 5", NO_ADD, sign(a));
        File dir = new File(a.getFilesDir(), "Signature");
        assertEquals(4, dir.list().length);
        // Back deletes the whole folder, not only the open page.
        a.onBackPressed();
        assertFalse(dir.exists());
        a = open(SignatureActivity.class, 0);
        sign(a);
        tap(a, R.id.btn_add);
        assertEquals(1, dir.list().length);
        // Clicking ly_left removes the folder just as back does.
        tap(a, R.id.ly_left);
        assertFalse(dir.exists());
    }

    @Test
    public void shakeSwitchStoresAndBroadcasts() {
        List<Boolean> got = new ArrayList<>();
        // The receiver is registered before the screen opens so that the broadcast of every toggle
        // is captured; a missing status extra would read as true.
        ShakeFeedBackUtil.registerNotifyShakeReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                got.add(i.getBooleanExtra("status", true));
            }
        });
        View sw = open(ShakeFeedBackSettingActivity.class, 0).findViewById(R.id.switchBtn);
        for (int i = 0; i < 3; i++) {
            // The switch starts on, so even rounds expect on and odd rounds off; got gains one
            // entry per click: i = 0 expects [], i = 1 [false], i = 2 [false, true].
            boolean on = i % 2 == 0;
            assertEquals(on ? R.drawable.pw_open : R.drawable.pw_close, shadowOf(sw.getBackground()).getCreatedFromResId());
            assertEquals(on, ShakeFeedBackUtil.isOpenShakeFeedBack());
            assertEquals(List.of(false, true).subList(0, i), got);
            sw.performClick();
            // The broadcast reaches the receiver only after the main looper runs its queued work.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void upgradePromptForcedThenNormal() {
        Activity a = open(ShakeFeedBackSettingActivity.class, 0);
        // The prompt is built on a live activity; a third showPrompt argument of true gives the
        // forced form, as the checks below show.
        UpgradePrompt p = new UpgradePrompt(a);
        List<String> clicks = new ArrayList<>();
        p.setOnPromptClickListener(new UpgradePrompt.OnPromptClickListener() {
            public void leftBtnClick() {
                clicks.add("left");
            }

            public void rightBtnClick() {
                clicks.add("right");
            }
        });
        p.showPrompt("3.2", "修复问题", true);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        // The version is shown with a V prefix.
        assertEquals("V3.2", text(forced.findViewById(R.id.version)));
        assertEquals("修复问题", text(forced.findViewById(R.id.content)));
        assertFalse(forced.findViewById(R.id.btn_left).isShown());
        // In the forced form back does nothing, and the right button reports its click yet leaves
        // the dialog showing.
        forced.onBackPressed();
        forced.findViewById(R.id.btn_right).performClick();
        assertTrue(forced.isShowing());
        // Showing a new prompt dismisses the forced one that is still open.
        p.showPrompt("3.3", "新功能", false);
        AlertDialog normal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(forced.isShowing());
        // In the normal form the left button reports and closes the dialog; back afterwards adds
        // no click.
        normal.findViewById(R.id.btn_left).performClick();
        normal.onBackPressed();
        assertEquals(List.of("right", "left"), clicks);
        assertFalse(normal.isShowing());
        a.finish();
        // Once the activity is finishing, showPrompt opens no dialog, so the latest dialog is
        // still the normal one.
        p.showPrompt("3.4", "", false);
        assertSame(normal, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mineListBindsHeaderAndMenuRows() {
        Activity a = open(ShakeFeedBackSettingActivity.class, 0);
        // The two items are bound as a header row at position 0, which has a name view, and a menu
        // row at position 1, which has a label view.
        MineAdapter ad = new MineAdapter(a, new ArrayList<>(Arrays.asList(new HeaderItem(0), new HeaderItem(1))));
        // The bind listener writes 行 + position + row count, so with two rows position 0 gets 行02
        // and position 1 gets 行12.
        ad.setIbinderViewListener((pos, v, parent, h, rows) -> (pos == 0 ? h.name : h.label).setText("行" + pos + rows.size()));
        ListView list = new ListView(a);
        list.setAdapter(ad);
        a.setContentView(list);
        // The rows appear only after layout runs, so the test waits until both child views exist.
        waitFor("rows", () -> list.getChildCount() == 2);
        View menu = list.getChildAt(1);
        assertEquals("行02", text(list.getChildAt(0).findViewById(R.id.name)));
        assertEquals("行12", text(menu.findViewById(R.id.label)));
        // Passing a row back as convertView returns that same view, so rows are reused rather than
        // built again.
        assertSame(menu, ad.getView(1, menu, list));
    }

    @Test
    public void oppoIdStoredThenUploadedOnceMainPageShown() throws Exception {
        SpfUtil.setValue("wzs_user_id", "u1001");
        // A failing result code stores nothing, so the stored id stays empty.
        new OPPOPushCallBack().onRegister(-1, "bad");
        assertEquals("", oppoId());
        // A stored id appears later through the app's own registration; it is kept for the
        // comparisons below.
        waitFor("the app's registration", () -> !"".equals(oppoId()));
        Object id = oppoId();
        SpfUtil.setValue("IsAgreePrivacy", true);
        SpfUtil.setValue("have_tip_privacy_policy", true);
        Activity login = open(LoginV3Activity.class, 0);
        ClearEdit phone = login.findViewById(R.id.phone_number_ce);
        phone.setText("13900139000");
        ((ClearEdit) login.findViewById(R.id.et_pw_ce)).setText("lisi2024");
        // Login waits until the phone field's text contains a space.
        waitFor("area", () -> phone.getText().toString().contains(" "));
        login.findViewById(R.id.button_login).performClick();
        // users is the server's JSON, read while the uploads happen, so the wait sees the token
        // once it is written to the record at index 1.
        JSONArray users = server.getData().getJSONArray("users");
        waitFor("login and upload", () -> id.equals(users.optJSONObject(1).optString("device_token")));
        // The record at index 0 has no token, which the message ties to the upload waiting for the
        // main page.
        assertFalse("not before the main page", users.getJSONObject(0).has("device_token"));
        // With the token removed, a new registration made while the main page is shown must upload
        // the same id again.
        users.getJSONObject(1).remove("device_token");
        PushManager.getInstance().register(getApplication(), "k", "s", new OPPOPushCallBack());
        waitFor("upload after main page", () -> id.equals(users.optJSONObject(1).optString("device_token")));
    }

    @Test
    public void checkInputGoodAndBad() {
        // Each pair gives one accepted and one rejected input; the rejected ID number and bank
        // card differ from the accepted ones only in the last character.
        assertTrue(CheckInput.isEmpty(""));
        assertFalse(CheckInput.isEmpty(" a"));
        assertTrue(CheckInput.NameIsOK("王先生", null));
        assertFalse(CheckInput.NameIsOK("王五", null));
        assertTrue(CheckInput.isEmail("a@b.cn"));
        assertFalse(CheckInput.isEmail("@b.cn"));
        assertTrue(CheckInput.isPostcode("518000"));
        assertFalse(CheckInput.isPostcode("51800"));
        assertTrue(CheckInput.isIdCardNo("11010519491231002x"));
        assertFalse(CheckInput.isIdCardNo("110105194912310021"));
        assertTrue(CheckInput.isBankCard("79927398713"));
        assertFalse(CheckInput.isBankCard("79927398712"));
        assertTrue(CheckInput.isMobileNumber("13800138000"));
        assertFalse(CheckInput.isMobileNumber("12800138000"));
        assertTrue(CheckInput.isInt("12"));
        // A leading zero fails isInt but passes isAllInt and isIntLength.
        assertFalse(CheckInput.isInt("012"));
        assertTrue(CheckInput.isIntLength("0755", 4));
        assertFalse(CheckInput.isIntLength("75", 4));
        assertTrue(CheckInput.isMonth("12"));
        assertFalse(CheckInput.isMonth("13"));
        assertTrue(CheckInput.isAllInt("0012"));
        assertFalse(CheckInput.isAllInt("12a"));
        // A six-character string passes max 6, min 5 and exact 6, while a five-character one fails
        // max 4, min 6 and exact 4.
        assertTrue(CheckInput.isMaxLength("a@b.cn", 6));
        assertFalse(CheckInput.isMaxLength("@b.cn", 4));
        assertTrue(CheckInput.isMinLength("a@b.cn", 5));
        assertFalse(CheckInput.isMinLength("@b.cn", 6));
        assertTrue(CheckInput.isLength("a@b.cn", 6));
        assertFalse(CheckInput.isLength("@b.cn", 4));
        // Blank-only input counts as 0, while a leading space before text is still counted, giving
        // 3 for " ab".
        assertEquals(0, CheckInput.getStrLength("  "));
        assertEquals(3, CheckInput.getStrLength(" ab"));
    }

    @Test
    public void permissionsAnimationAndInterception() throws Exception {
        // The camera check follows the package manager: it is false until FEATURE_CAMERA_ANY is
        // reported.
        assertFalse(PermissionUtil.checkCameraPermission());
        shadowOf(getApplication().getPackageManager()).setSystemFeature(FEATURE_CAMERA_ANY, true);
        assertTrue(PermissionUtil.checkCameraPermission());
        // The audio check is false for a path with no file and true once the file exists.
        assertFalse(PermissionUtil.checkAudioPermission("/no.amr"));
        assertTrue(PermissionUtil.checkAudioPermission(File.createTempFile("rec", ".amr").getPath()));
        for (boolean big : new boolean[]{true, false}) {
            // Both scale animations run from time 0 to 200 on a 100 by 100 view; at 200 the big
            // one has scale 1 and no shift, and the small one has scale 0 with an x shift of 50,
            // which is 50 - 0 * 50 for a pivot at the 50-pixel centre.
            Animation anim = AnimationUtil.getScaleAnimation(null, big);
            anim.initialize(100, 100, 100, 100);
            Transformation t = new Transformation();
            anim.getTransformation(0, t);
            anim.getTransformation(200, t);
            float[] m = new float[9];
            t.getMatrix().getValues(m);
            assertEquals(big ? 1f : 0f, m[Matrix.MSCALE_X], 0f);
            assertEquals(big ? 0f : 50f, m[Matrix.MTRANS_X], 0f);
        }
        Activity a = open(ShakeFeedBackSettingActivity.class, 0);
        InterceptContainerView box = new InterceptContainerView(a);
        // The button fills 100 by 100 at the top left, so a touch at (5, 5) lands on it.
        box.addView(new Button(a), 100, 100);
        a.setContentView(box);
        // Lets layout finish so that the child has its bounds before any touch is sent.
        ShadowLooper.idleMainLooper();
        for (boolean intercept : new boolean[]{false, true}) {
            box.setInterceptEvent(intercept);
            // Action 0 is ACTION_DOWN; without interception the button consumes it and dispatch
            // returns true, and with interception the container returns false.
            assertEquals("a child takes the touch", !intercept, box.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 5, 5, 0)));
        }
    }

    @Test
    public void strategySpfEventsAndAgreement() {
        StringBuilder done = new StringBuilder();
        // The set strategy runs once; after null is set, doAfterChoose does nothing, so done holds
        // a single x.
        ChooseStrategyProxy.setStrategy((act, c) -> done.append("x"));
        ChooseStrategyProxy.doAfterChoose(null, null);
        ChooseStrategyProxy.setStrategy(null);
        ChooseStrategyProxy.doAfterChoose(null, null);
        assertEquals("x", done.toString());
        // Each row pairs a value with a default of the same type, keyed as ks, k7, ktrue, k8 and
        // k1.5; getValue must return the value with its type, so 8L cannot come back as an
        // Integer.
        for (Object[] v : new Object[][]{{"s", ""}, {7, 0}, {true, false}, {8L, 0L}, {1.5f, 0f}}) {
            assertTrue(SpfUtil.setValue("k" + v[0], v[0]));
            assertEquals(v[0], SpfUtil.getValue("k" + v[0], v[1]));
        }
        SpfUtil.setValue("wzs_user_id", "u1001");
        // The event starts with its id as a string and ends with the same id as a number; this
        // gives one database row with the stored user id, type 2 and an end time not before the
        // start.
        AnalysisUtil.eventTriggered("10002", AnalysisUtil.EventType.EVENT_TYPE_DURATION);
        AnalysisUtil.eventTriggeredEnd(10002);
        List<EventEntity> events = EventEntity.listAll(EventEntity.class);
        assertEquals(1, events.size());
        assertEquals("u1001", events.get(0).wzsUserId);
        assertEquals(2, events.get(0).eventType);
        assertTrue(events.get(0).endTime >= events.get(0).startTime);
        Activity a = open(ShakeFeedBackSettingActivity.class, 0);
        // Agreement is set on one view and read from a second new view, so the state outlives the
        // instance that set it.
        new PrivacyPolicyView(a).toggleAgreePrivacyPolicy(true);
        ImageView icon = (ImageView) new PrivacyPolicyView(a).getChildAt(0);
        assertEquals(R.drawable.icon_pre_choose_img_press, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
