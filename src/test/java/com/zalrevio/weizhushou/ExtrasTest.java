package com.zalrevio.weizhushou;

import android.app.Activity;
import android.content.*;
import android.graphics.BitmapFactory;
import android.view.*;
import android.view.animation.*;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import com.coloros.mcssdk.PushManager;
import com.zalrevio.common.util.*;
import com.zalrevio.db.entity.EventEntity;
import com.zalrevio.mobileplatform.activity.LoginV3Activity;
import com.zalrevio.mobileplatform.analysis.AnalysisUtil;
import com.zalrevio.mobileplatform.contact.util.ChooseStrategyProxy;
import com.zalrevio.mobileplatform.mine.adapter.MineAdapter;
import com.zalrevio.mobileplatform.mine.entity.HeaderItem;
import com.zalrevio.mobileplatform.receiver.OPPOPushCallBack;
import com.zalrevio.mobileplatform.shakefeedback.*;
import com.zalrevio.mobileplatform.webapp.SignatureActivity;
import com.zalrevio.util.*;
import com.zalrevio.widget.*;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static android.content.pm.PackageManager.FEATURE_CAMERA_ANY;
import static com.zalrevio.util.CheckInput.*;
import static com.zalrevio.weizhushou.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class ExtrasTest extends AppTest {
    private static Activity open(Class<?> c, int max) {
        return Screens.start(new Intent(getApplication(), c).putExtra("MAXPAGE", max));
    }

    private static String shown(Activity a) { // Undo Clear Add Save
        String s = "";
        for (int i = 0; i < 4; i++) s += a.findViewById(new int[]{btn_cancel, btn_clear, btn_add, btn_save}[i]).isShown() ? "UCAS".charAt(i) : "";
        return s;
    }

    private static String tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return shown(a);
    }

    private static String sign(Activity a) {
        for (int act : new int[]{0, 2, 1}) a.findViewById(signature_pad).dispatchTouchEvent(MotionEvent.obtain(0, 0, act, 20 + act * 30, 40, 0));
        return shown(a);
    }

    private static CharSequence t(View v) {
        return ((TextView) v).getText();
    }

    private static Object oppoId() {
        return SpfUtil.getValue(DeviceUtil.OPPO_REGISTRATION_ID, "");
    }

    @Test
    public void signTwoPagesUndoClearAndSave() throws Exception {
        Activity a = open(SignatureActivity.class, 2);
        assertEquals("UCAS", shown(a) + sign(a));
        assertEquals("S", tap(a, btn_add));
        assertEquals("no third page", "UCSUCS", sign(a) + sign(a));
        assertEquals("UCSS", tap(a, btn_cancel) + tap(a, btn_cancel));
        assertEquals("UCSS", sign(a) + tap(a, btn_clear));
        sign(a);
        tap(a, btn_save);
        List<String> paths = shadowOf(a).getResultIntent().getStringArrayListExtra("paths");
        assertEquals(2, paths.size());
        for (String p : paths) {
            byte[] b = Files.readAllBytes(new File(p).toPath());
            assertEquals("JPEG, quality 80, half size", "-1 -40 6 " + a.findViewById(signature_pad).getWidth() / 2,
                    b[0] + " " + b[1] + " " + b[25] + " " + BitmapFactory.decodeFile(p).getWidth());
        }
    }

    @Test
    public void backOrLeavingRemovesPages() {
        Activity a = open(SignatureActivity.class, 0);
        for (int i = 0; i < 4; i++, tap(a, btn_add)) assertEquals("UCAS", sign(a));
        assertEquals("MAXPAGE 0 means 5", "UCS", sign(a));
        File dir = new File(a.getFilesDir(), "Signature");
        assertEquals(4, dir.list().length);
        a.onBackPressed();
        assertFalse(dir.exists());
        sign(a = open(SignatureActivity.class, 0));
        tap(a, btn_add);
        assertEquals(1, dir.list().length);
        tap(a, ly_left);
        assertFalse(dir.exists());
    }

    @Test
    public void shakeSwitchStoresAndBroadcasts() {
        List<Boolean> got = new ArrayList<>();
        ShakeFeedBackUtil.registerNotifyShakeReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                got.add(i.getBooleanExtra("status", true));
            }
        });
        View sw = open(ShakeFeedBackSettingActivity.class, 0).findViewById(switchBtn);
        for (int i = 0; i < 3; i++, sw.performClick(), ShadowLooper.idleMainLooper()) {
            assertEquals(i % 2 == 0 ? R.drawable.pw_open : R.drawable.pw_close, shadowOf(sw.getBackground()).getCreatedFromResId());
            assertEquals(i % 2 == 0, ShakeFeedBackUtil.isOpenShakeFeedBack());
            assertEquals(Arrays.asList(false, true).subList(0, i), got);
        }
    }

    @Test
    public void upgradePromptForcedThenNormal() {
        Activity a = open(ShakeFeedBackSettingActivity.class, 0);
        UpgradePrompt p = new UpgradePrompt(a);
        StringBuilder clicks = new StringBuilder();
        p.setOnPromptClickListener(new UpgradePrompt.OnPromptClickListener() {
            public void leftBtnClick() { clicks.append('L'); }
            public void rightBtnClick() { clicks.append('R'); }
        });
        p.showPrompt("3.2", "修复问题", true);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("V3.2修复问题", t(forced.findViewById(version)) + "" + t(forced.findViewById(content)));
        assertFalse(forced.findViewById(btn_left).isShown());
        forced.onBackPressed();
        forced.findViewById(btn_right).performClick();
        assertTrue(forced.isShowing());
        p.showPrompt("3.3", "新功能", false);
        AlertDialog normal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(forced.isShowing());
        normal.findViewById(btn_left).performClick();
        normal.onBackPressed();
        assertEquals("RLfalse", clicks + "" + normal.isShowing());
        a.finish();
        p.showPrompt("3.4", "", false);
        assertSame(normal, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mineListBindsHeaderAndMenuRows() {
        Activity a = open(ShakeFeedBackSettingActivity.class, 0);
        MineAdapter ad = new MineAdapter(a, new ArrayList<>(Arrays.asList(new HeaderItem(0), new HeaderItem(1))));
        ad.setIbinderViewListener((pos, v, parent, h, rows) -> (pos == 0 ? h.name : h.label).setText("行" + pos + rows.size()));
        ListView list = new ListView(a);
        list.setAdapter(ad);
        a.setContentView(list);
        waitFor("rows", () -> list.getChildCount() == 2);
        View menu = list.getChildAt(1);
        assertEquals("行02行12", t(list.getChildAt(0).findViewById(name)) + "" + t(menu.findViewById(label)));
        assertSame(menu, ad.getView(1, menu, list));
    }

    @Test
    public void oppoIdStoredThenUploadedOnceMainPageShown() throws Exception {
        SpfUtil.setValue("wzs_user_id", "u1001");
        new OPPOPushCallBack().onRegister(-1, "bad");
        assertEquals("", oppoId());
        waitFor("the app's registration", () -> !"".equals(oppoId()));
        Object id = oppoId();
        SpfUtil.setValue("IsAgreePrivacy", true);
        SpfUtil.setValue("have_tip_privacy_policy", true);
        Activity login = open(LoginV3Activity.class, 0);
        ClearEdit phone = login.findViewById(phone_number_ce);
        phone.setText("13900139000");
        ((ClearEdit) login.findViewById(et_pw_ce)).setText("lisi2024");
        waitFor("area", () -> phone.getText().toString().contains(" "));
        login.findViewById(button_login).performClick();
        JSONArray users = server.getData().getJSONArray("users");
        waitFor("login and upload", () -> id.equals(users.optJSONObject(1).optString("device_token")));
        assertFalse("not before the main page", users.getJSONObject(0).has("device_token"));
        users.getJSONObject(1).remove("device_token");
        PushManager.getInstance().register(getApplication(), "k", "s", new OPPOPushCallBack());
        waitFor("upload after main page", () -> id.equals(users.optJSONObject(1).optString("device_token")));
    }

    @Test
    public void checkInputGoodAndBad() {
        String[] good = {"", "王先生", "a@b.cn", "518000", "11010519491231002x", "79927398713", "13800138000", "12", "0755", "12", "0012"};
        String[] bad = {" a", "王五", "@b.cn", "51800", "110105194912310021", "79927398712", "12800138000", "012", "75", "13", "12a"};
        for (String[] v : new String[][]{good, bad}) {
            boolean ok = v == good;
            String r = "" + isEmpty(v[0]) + NameIsOK(v[1], null) + isEmail(v[2]) + isPostcode(v[3]) + isIdCardNo(v[4])
                    + isBankCard(v[5]) + isMobileNumber(v[6]) + isInt(v[7]) + isIntLength(v[8], 4) + isMonth(v[9]) + isAllInt(v[10])
                    + isMaxLength(v[2], ok ? 6 : 4) + isMinLength(v[2], ok ? 5 : 6) + isLength(v[2], ok ? 6 : 4);
            assertEquals(("" + ok).repeat(14), r);
        }
        assertEquals("03", "" + getStrLength("  ") + getStrLength(" ab"));
    }

    @Test
    public void permissionsAnimationAndInterception() throws Exception {
        assertFalse(PermissionUtil.checkCameraPermission());
        shadowOf(getApplication().getPackageManager()).setSystemFeature(FEATURE_CAMERA_ANY, true);
        assertTrue(PermissionUtil.checkCameraPermission());
        assertFalse(PermissionUtil.checkAudioPermission("/no.amr"));
        assertTrue(PermissionUtil.checkAudioPermission(File.createTempFile("rec", ".amr").getPath()));
        for (boolean big : new boolean[]{true, false}) {
            Animation anim = AnimationUtil.getScaleAnimation(null, big);
            anim.initialize(100, 100, 100, 100);
            Transformation t = new Transformation();
            anim.getTransformation(0, t);
            anim.getTransformation(200, t);
            float[] m = new float[9];
            t.getMatrix().getValues(m);
            assertEquals(big ? "1.0 0.0" : "0.0 50.0", m[0] + " " + m[2]);
        }
        Activity a = open(ShakeFeedBackSettingActivity.class, 0);
        InterceptContainerView box = new InterceptContainerView(a);
        box.addView(new Button(a), 100, 100);
        a.setContentView(box);
        ShadowLooper.idleMainLooper();
        for (boolean intercept : new boolean[]{false, true}) {
            box.setInterceptEvent(intercept);
            assertEquals("a child takes the touch", !intercept, box.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 5, 5, 0)));
        }
    }

    @Test
    public void strategySpfEventsAndAgreement() {
        StringBuilder done = new StringBuilder();
        ChooseStrategyProxy.setStrategy((act, c) -> done.append("x"));
        ChooseStrategyProxy.doAfterChoose(null, null);
        ChooseStrategyProxy.setStrategy(null);
        ChooseStrategyProxy.doAfterChoose(null, null);
        assertEquals("x", done.toString());
        for (Object[] v : new Object[][]{{"s", ""}, {7, 0}, {true, false}, {8L, 0L}, {1.5f, 0f}}) {
            assertTrue(SpfUtil.setValue("k" + v[0], v[0]));
            assertEquals(v[0], SpfUtil.getValue("k" + v[0], v[1]));
        }
        SpfUtil.setValue("wzs_user_id", "u1001");
        AnalysisUtil.eventTriggered("10002", AnalysisUtil.EventType.EVENT_TYPE_DURATION);
        AnalysisUtil.eventTriggeredEnd(10002);
        String ev = "";
        for (EventEntity e : EventEntity.listAll(EventEntity.class)) ev += e.wzsUserId + e.eventType + (e.endTime >= e.startTime);
        assertEquals("u10012true", ev);
        Activity a = open(ShakeFeedBackSettingActivity.class, 0);
        new PrivacyPolicyView(a).toggleAgreePrivacyPolicy(true);
        ImageView icon = (ImageView) new PrivacyPolicyView(a).getChildAt(0);
        assertEquals(R.drawable.icon_pre_choose_img_press, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
