/*
 * Robolectric tests of the launch screen and the launch configuration behind it. splash() forgets
 * tracked activities and starts the manifest's launcher activity through Screens. The JSON file
 * stored at launchConfigPath decides the picture, the logo and whether the detail link shows.
 * Pictures are checked by the drawable's source resource id, or by waiting until a bitmap other
 * than the launcher icon is set. Later jobs cover deep links, a launch while the app already runs,
 * the pattern lock fetch, config download at login, and keeping the last good config when a fetch
 * fails.
 */
package com.zalrevio.weizhushou;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zalrevio.common.util.*;
import com.zalrevio.mobileplatform.AppProcessControlUtil;
import com.zalrevio.mobileplatform.MyApplication;
import com.zalrevio.mobileplatform.activity.*;
import com.zalrevio.mobileplatform.mine.SetGesturePwActivity;
import com.zalrevio.mobileplatform.mine.http.SettingV3HttpService;
import com.zalrevio.stub.server.BackendServer;
import com.zalrevio.util.FileUtil;
import com.zalrevio.widget.ClearEdit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity splash() {
        // Clears the tracked activities so one left by an earlier step does not make the app count
        // as running; job6 shows the launch screen then returns to that activity.
        MyActivityManager.getActivityManager().getActivities().clear();
        return Screens.launch();
    }

    private static int resOf(Activity a, int id) {
        // The resource id the drawable was created from, used to tell the built-in pictures from
        // loaded ones.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void waitBitmap(Activity a, int id) {
        // A loaded picture ends as a BitmapDrawable not made from the launcher icon, which is the
        // condition polled here.
        waitFor("picture", () -> ((ImageView) a.findViewById(id)).getDrawable() instanceof BitmapDrawable && resOf(a, id) != R.mipmap.ic_launcher);
    }

    private static boolean shown(Activity a) {
        return a.findViewById(R.id.show_detail).getVisibility() == View.VISIBLE;
    }

    private void store(String json) {
        FileUtil.writeFileInStorage(app, YzsLaunchConfigService.launchConfigPath(), json.getBytes());
    }

    private static String read(Context c, String name) {
        byte[] b = FileUtil.readFileFromStorage(c, name);
        // null means the file is absent, which the job8 tests use to see that nothing was written.
        return b == null ? null : new String(b);
    }

    @Test
    public void job1_defaultSplash() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, new Notification.Builder(app, "c").setSmallIcon(R.mipmap.ic_launcher).build());
        Activity s = splash();
        assertEquals(R.drawable.splash_introduce, resOf(s, R.id.custom_pic));
        assertEquals(R.mipmap.ic_launcher, resOf(s, R.id.logo));
        assertFalse(shown(s));
        assertTrue(Screens.describe(s).contains("让地产生态链更智慧"));
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void job2_tenantSplash() throws Exception {
        byte[] png = BackendServer.class.getResourceAsStream("splash_tenant.png").readAllBytes();
        FileUtil.writeFileInStorage(app, SplashActivity.getTenantPicFilePath("m1"), png);
        String logo = server.getUrl() + "/files/logo_demo.png";
        MyApplication.getInstance().imageLoader.getDiskCache().save(logo, BackendServer.class.getResourceAsStream("logo_demo.png"), null);
        store("{\"config\":{\"pic_url\":\"x\",\"md5\":\"m1\",\"open_url\":\"http://o/t\",\"tenant_logo_url\":\"" + logo + "\"}}");
        Activity s = splash();
        assertTrue(shown(s));
        waitBitmap(s, R.id.custom_pic);
        waitBitmap(s, R.id.logo);
    }

    @Test
    public void job3_platformWindow() {
        // Each row is active_time, deadline and expected visibility. Started 9 s ago with deadline
        // 0 or 90 s ahead shows the platform picture. Deadline 1 ms ago, or start 90 s ahead,
        // keeps the default. The logo stays the launcher icon in every row.
        long now = System.currentTimeMillis();
        String pic = server.getUrl() + "/files/splash_platform.png";
        long[][] windows = {{now - 9000, 0, 1}, {now - 9000, now + 90000, 1}, {now - 9000, now - 1, 0}, {now + 90000, 0, 0}};
        for (long[] w : windows) {
            store("{\"config\":{\"pic_url\":\"" + pic + "\",\"md5\":\"none\",\"open_url\":\"http://o/t\",\"tenant_logo_url\":\"" + pic + "?logo"
                    + "\"},\"yzs_config\":{\"pic_url\":\"" + pic + "\",\"open_url\":\"http://o/p\",\"active_time\":" + w[0] + ",\"deadline\":" + w[1] + "}}");
            Activity s = splash();
            assertEquals(w[2] == 1, shown(s));
            if (w[2] == 1) {
                waitBitmap(s, R.id.custom_pic);
            } else {
                assertEquals(R.drawable.splash_introduce, resOf(s, R.id.custom_pic));
            }
            assertEquals(R.mipmap.ic_launcher, resOf(s, R.id.logo));
        }
    }

    @Test
    public void job4_detailLinkOpensPageOnce() {
        store("{\"yzs_config\":{\"pic_url\":\"\",\"open_url\":\"http://o/p\",\"active_time\":0,\"deadline\":0}}");
        Activity s = splash();
        s.findViewById(R.id.show_detail).performClick();
        assertTrue(s.isFinishing());
        assertEquals(GuideActivity.class, Screens.next(0).getClass());
        assertEquals(LoginV3Activity.class, Screens.next(0).getClass());
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("http://o/p", web.getStringExtra("url"));
        Screens.start(new Intent(app, LoginV3Activity.class));
        assertNull(Screens.next(3));
    }

    @Test
    public void job5_deepLink() {
        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wzs://open?id=1"), app, SplashActivity.class));
        assertTrue(AppProcessControlUtil.isSchemeJump());
        splash();
        assertFalse(AppProcessControlUtil.isSchemeJump());
    }

    @Test
    public void job6_appRunning() {
        for (boolean scheme : new boolean[]{true, false}) {
            SetGesturePwActivity.appRunningJumpByScheme = false;
            Screens.start(new Intent(app, SetGesturePwActivity.class));
            Intent start = new Intent(app, SplashActivity.class).setData(scheme ? Uri.parse("wzs://open") : null);
            Activity s = Screens.start(start);
            Intent back = shadowOf(app).getNextStartedActivity();
            assertEquals(SetGesturePwActivity.class.getName(), back.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
            assertTrue(s.isFinishing());
            assertFalse(MyActivityManager.getActivityManager().getActivities().contains(s));
            assertEquals(scheme, SetGesturePwActivity.appRunningJumpByScheme);
        }
    }

    @Test
    public void job7_patternLock() {
        SpfUtil.setValue("wzs_user_id", "u1001");
        AppProcessControlUtil.setLoginSuccessLast(true);
        Constants.userMode = Constants.USER_MODE.AUTO_TEST;
        try {
            splash();
            waitFor("pattern lock", () -> ((String) SpfUtil.getValue(SettingV3HttpService.KEY_PATTERN_LOCK, "")).contains("\"pattern_lock\":1"));
        } finally {
            Constants.userMode = Constants.USER_MODE.NORMAL;
        }
    }

    @Test
    public void job8_loginFetchesConfig() throws Exception {
        SpfUtil.setValue("IsAgreePrivacy", true);
        SpfUtil.setValue("have_tip_privacy_policy", true);
        server.getData().getJSONObject("platform_splash").put("deadline", 1);
        Activity login = Screens.start(new Intent(app, LoginV3Activity.class));
        ClearEdit phone = login.findViewById(R.id.phone_number_ce);
        phone.setText("13800138000");
        ((ClearEdit) login.findViewById(R.id.et_pw_ce)).setText("abc123");
        waitFor("area", () -> phone.getText().toString().contains(" "));
        login.findViewById(R.id.button_login).performClick();
        waitFor("config", () -> read(app, "launch_config.json") != null);
        JSONObject config = new JSONObject(read(app, "launch_config.json"));
        String md5 = config.getJSONObject("config").getString("md5");
        assertEquals(1, config.getJSONObject("yzs_config").getLong("deadline"));
        waitFor("picture", () -> new File(FileUtil.getStoragePath(app), "launch_pic_" + md5).length() > 0);
    }

    @Test
    public void job8_keptFailedAndErrorReply() throws Exception {
        String missing = server.getUrl() + "/files/missing.png";
        FileUtil.writeFileInStorage(app, "launch_pic_kept", "x".getBytes());
        TenantLaunchConfigService.parseLaunchConfig(app, new JSONObject().put("config", new JSONObject().put("pic_url", missing).put("md5", "bad")));
        String last = new JSONObject().put("config", new JSONObject().put("pic_url", missing).put("md5", "kept")).toString();
        TenantLaunchConfigService.parseLaunchConfig(app, new JSONObject(last));
        SpfUtil.setValue("wzs_user_id", "u1001");
        SpfUtil.setValue("tenant_id", "t9999");
        TenantLaunchConfigService.getLaunchConfig(app);
        quiet();
        assertNull(read(app, "launch_pic_bad"));
        assertEquals("x", read(app, "launch_pic_kept"));
        assertEquals(last, read(app, "launch_config.json"));
    }
}
