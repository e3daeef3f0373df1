/*
 * Calls the DeviceInfo actions of a freshly opened web app page and compares each answer as one
 * whole string: it opens with true on success and with false on failure, followed by a status (1
 * for an unknown action, 3 for an error the action reports), the JSON argument array and a closing
 * flag. install adds packages to Robolectric's package manager so the app checks can find them,
 * and the location test sets the last known GPS position and the permissions through shadows.
 */
package com.zalrevio.weizhushou;

import android.content.pm.*;
import android.content.res.Resources;
import android.location.*;
import android.os.Build;
import android.util.DisplayMetrics;
import com.zalrevio.mobileplatform.webapp.WebAppActivity;
import org.json.JSONObject;
import org.junit.*;
import org.robolectric.shadows.*;
import static android.Manifest.permission.*;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DeviceInfoTest extends WebTest {
    /**
     * The failure answer both app actions give when the apps argument is missing or malformed.
     */
    private static final String PARAM_ERR = "false,3,[{\"code\":-1,\"message\":\"参数错误\"}],false";
    private WebAppActivity a;

    @Before
    public void openPage() {
        a = open(E, null);
    }

    private String call(String action, String args) {
        return call(a, "DeviceInfo", action, args);
    }

    private void install(String name, String label) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        // The version follows the label's length, so a one-character label such as 甲 gives 1.1, as
        // appsInfo expects.
        p.versionName = "1." + label.length();
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = name;
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(a.getPackageManager()).installPackage(p);
    }

    @Test
    public void deviceInfoAndUnknownAction() throws Exception {
        String r = call("getDeviceInfo", "[]");
        // Calling twice must give the same answer, so the device id stays stable between calls.
        assertEquals(r, call("getDeviceInfo", "[]"));
        // Cutting the 8 characters of true,0,[ and the 7 of ],false leaves the JSON object of the
        // single argument.
        JSONObject d = new JSONObject(r.substring(8, r.length() - 7));
        // The device id is removed after checking that it is 32 hex digits, so the remaining
        // fields can be compared as a whole.
        assertTrue(r, r.startsWith("true,0,[") && ((String) d.remove("deviceId")).matches("[0-9a-f]{32}"));
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        assertEquals(new JSONObject().put("appId", "com.zalrevio.weizhushou").put("osVersion", Build.VERSION.RELEASE).put("phoneType", "android")
                .put("deviceName", Build.MODEL).put("brand", Build.BRAND).put("manufacturer", Build.MANUFACTURER)
                .put("resolution", m.widthPixels + "*" + m.heightPixels).put("appVersion", "1.0.0").toString(), d.toString());
        // An unknown action fails with status 1 and names the service and the action.
        assertEquals("false,1,[\"invalid action DeviceInfo.getBattery\"],false", call("getBattery", "[]"));
    }

    @Test
    public void deviceLocation() {
        shadowOf(a.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager lm = a.getSystemService(LocationManager.class);
        Location l = new Location(GPS_PROVIDER);
        l.setLongitude(114.05);
        l.setLatitude(22.5);
        l.setAccuracy(12.5f);
        // The mock flag comes back as isFromMock, next to the provider name gps.
        l.setMock(true);
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, l);
        assertEquals("true,0,[{\"longitude\":114.05,\"latitude\":22.5,\"accuracy\":12.5,\"isFromMock\":true,\"provider\":\"gps\"}],false",
                call("getDeviceLocation", "[]"));
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, null);
        // With no last known position, the action fails with a message rather than giving an empty
        // location.
        assertEquals("false,3,[{\"code\":-1,\"message\":\"定位失败，暂无位置信息\"}],false", call("getDeviceLocation", "[]"));
        shadowOf(a.getApplication()).denyPermissions(ACCESS_FINE_LOCATION);
        // Once fine location is denied, no answer comes at once and a permission request is made
        // instead.
        assertNull(call("getDeviceLocation", "[]"));
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        // Answering the request with fine location denied and coarse granted (0) still delivers a
        // failure, and a dialog tells the user to enable location.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, 0});
        assertEquals("false,3,[{\"code\":-1,\"message\":\"没有定位权限\"}],false", answer(a));
        assertEquals("缺少定位权限，请在系统设置中开启", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void checkInstalledApps() {
        install("com.x.one", "甲");
        install("com.x.two", "乙");
        // Only the installed packages are returned, in the order asked, and the missing com.x.none
        // is dropped.
        assertEquals("true,0,[{\"data\":[\"com.x.two\",\"com.x.one\"],\"code\":0,\"message\":\"\"}],false",
                call("checkInstalledApps", "[{\"apps\":[\"com.x.two\",\"com.x.none\",\"com.x.one\"]}]"));
        for (String bad : new String[]{"[]", "[{}]"})
            assertEquals(bad, PARAM_ERR, call("checkInstalledApps", bad));
    }

    @Test
    public void appsInfo() {
        install("com.x.one", "甲");
        // Name and version come back only for installed packages, so com.x.none is left out.
        assertEquals("true,0,[{\"code\":0,\"message\":\"\",\"data\":[{\"packageName\":\"com.x.one\",\"appName\":\"甲\",\"version\":\"1.1\"}]}],false",
                call("getAppsInfo", "[{\"apps\":[\"com.x.none\",\"com.x.one\"]}]"));
        for (String bad : new String[]{"[]", "[{}]"})
            assertEquals(bad, PARAM_ERR, call("getAppsInfo", bad));
    }
}
