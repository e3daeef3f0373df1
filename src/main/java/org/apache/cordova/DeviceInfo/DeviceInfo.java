/*
 * Cordova plugin that answers four JavaScript actions: static device details, a one-shot location
 * fix, which of a given list of package names are installed, and the label and version of those
 * installed packages. execute compares the action name case-insensitively and sends each answer
 * through the CallbackContext. The location path is asynchronous: it asks for permission on the UI
 * thread, starts a single high-accuracy fix, and replies from the location listener. Both package
 * lookups go through the static getPackageInfo, which isInstalled wraps.
 */
package org.apache.cordova.DeviceInfo;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.zalrevio.common.util.APICompatibleUtil;
import com.zalrevio.common.util.DensityUtils;
import com.zalrevio.common.util.DeviceUtil;
import com.zalrevio.common.util.LogUtil;
import com.zalrevio.util.PermissionUtil;
import com.zalrevio.common.util.StringUtils;
import com.zalrevio.mobileplatform.MySoftDataManager;
import com.zalrevio.mobileplatform.workbench.util.MyAppUtil;
import com.zalrevio.weizhushou.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own, so each call relies only on the inherited cordova handle and the
 * shared application context.
 */
public class DeviceInfo extends CordovaPlugin {
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) {
        // Stays false for any other action name, which Cordova treats as an unknown action.
        boolean result = false;

        if (action.equalsIgnoreCase("getDeviceInfo")) {
            JSONObject deviceInfo = new JSONObject();
            try {
                deviceInfo.put("deviceId", DeviceUtil.getDeviceIdWithMD5());
                deviceInfo.put("appId", "com.zalrevio.weizhushou");
                deviceInfo.put("osVersion", Build.VERSION.RELEASE);
                deviceInfo.put("phoneType", "android");
                deviceInfo.put("deviceName", Build.MODEL);
                deviceInfo.put("brand", Build.BRAND);
                deviceInfo.put("manufacturer", Build.MANUFACTURER);
                // Joins width and height with an asterisk, so a 1080 by 2340 screen gives
                // "1080*2340".
                deviceInfo.put("resolution", DensityUtils.getScreenWidth() + "*" + DensityUtils.getScreenHeight());
                deviceInfo.put("appVersion", MyAppUtil.getVersionName());
                // If any put throws, the exception is only logged and no callback is sent, yet the
                // action still counts as handled.
                callbackContext.success(deviceInfo);
            } catch (JSONException e) {
                LogUtil.i(this.getClass(), e);
            }
            result = true;
        } else if (action.equalsIgnoreCase("getDeviceLocation")) {
            // Final so the listener lambda can fill it after execute has returned.
            final JSONObject deviceLocationInfo = new JSONObject();
            // execute returns true at once; the JavaScript callback is answered later from the
            // permission result or the listener.
            cordova.getActivity().runOnUiThread(() -> {
                // RxPermissions emits a single boolean for the pair, true only when both location
                // permissions are granted. The cast requires the host activity to be a
                // FragmentActivity.
                new RxPermissions((FragmentActivity) cordova.getActivity()).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(granted -> {
                    if (granted) {
                        // Uses the application context from MySoftDataManager rather than the
                        // activity.
                        AMapLocationClient client = new AMapLocationClient(MySoftDataManager.getInstance().getContext());
                        AMapLocationClientOption op = new AMapLocationClientOption();
                        op.setOnceLocation(true); //设置为只获取一次定位
                        op.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //设置为高精度定位
                        client.setLocationOption(op);
                        // With once-location set, the listener is expected to fire for one fix;
                        // each field falls back to -1 or an empty provider when no location object
                        // arrives.
                        client.setLocationListener(aMapLocation -> {
                            try {
                                deviceLocationInfo.put("longitude", aMapLocation == null ? -1 : aMapLocation.getLongitude());
                                deviceLocationInfo.put("latitude", aMapLocation == null ? -1 : aMapLocation.getLatitude());
                                deviceLocationInfo.put("accuracy", aMapLocation == null ? -1 : aMapLocation.getAccuracy());
                                deviceLocationInfo.put("isFromMock", APICompatibleUtil.isFromMockProvider(aMapLocation));
                                deviceLocationInfo.put("provider", aMapLocation == null ? "" : aMapLocation.getProvider());
                                // A null location is treated as error code -1 with the
                                // locate-failed string, so it follows the error branch.
                                int errorCode = aMapLocation == null ? -1 : aMapLocation.getErrorCode();
                                String errorMessage = aMapLocation == null ? cordova.getActivity().getString(R.string.plugin_locate_fail) : aMapLocation.getErrorInfo();
                                // Only code 0 succeeds; on any other code the filled fields are
                                // discarded and the caller gets code -1 with the SDK's error text.
                                if (errorCode == 0) {
                                    callbackContext.success(deviceLocationInfo);
                                } else {
                                    callbackContext.error(PluginUtils.jsonObectWithCodeAndMessage(-1, errorMessage));
                                }
                            } catch (JSONException e) {
                                callbackContext.error(PluginUtils.jsonObectWithCodeAndMessage(-1, cordova.getActivity().getString(R.string.plugin_locate_fail)));
                            }

                            if (client != null) {
                                // Releases the client after the single reply.
                                client.onDestroy();
                            }
                        });
                        // Started only after the option and listener are set, so the first result
                        // reaches this listener.
                        client.startLocation();
                    } else {
                        // Shows the permission tip before the JavaScript side gets its error.
                        PermissionUtil.showPermissionTip(cordova.getActivity(), R.string.p_locate, true);
                        callbackContext.error(PluginUtils.jsonObectWithCodeAndMessage(-1, cordova.getActivity().getString(R.string.plugin_locate_no_permission)));
                    }
                });
            });
            result = true;
        } else if (action.equalsIgnoreCase("checkInstalledApps")) {
            JSONObject json = new JSONObject();
            JSONArray data = new JSONArray();
            try {
                boolean errParam = false;
                // Expects args[0] to be an object such as {"apps":["pkg.a","pkg.b"]}; a missing
                // object or an empty or missing apps array is a parameter error.
                JSONObject arg = args.optJSONObject(0);
                if (arg != null) {
                    JSONArray apps = arg.optJSONArray("apps");
                    if (PluginUtils.isJsonArrayEmpty(apps)) {
                        errParam = true;
                    } else {
                        // If only pkg.a is installed, the reply is
                        // {"data":["pkg.a"],"code":0,"message":""}; names not found are skipped,
                        // not reported.
                        for (int index = 0; index < apps.length(); index++) {
                            String packageName = StringUtils.optString(apps, index);
                            if (isInstalled(packageName)) {
                                data.put(packageName);
                            }
                        }
                    }
                } else {
                    errParam = true;
                }

                if (errParam) {
                    if (callbackContext != null) {
                        callbackContext.error(PluginUtils.jsonObectWithCodeAndMessage(-1, cordova.getActivity().getString(R.string.plugin_param_err)));
                    }
                } else {
                    json.put("data", data);
                    json.put("code", 0);
                    json.put("message", "");
                    if (callbackContext != null) {
                        callbackContext.success(json);
                    }
                }
            } catch (JSONException e) {
                // Only logged; in that case no callback is sent.
                LogUtil.i(this.getClass(), e);
            }

            result = true;
        } else if (action.equalsIgnoreCase("getAppsInfo")) {
            try {
                JSONArray data = new JSONArray();
                boolean errParam = false;
                JSONObject arg = args.optJSONObject(0);
                if (arg != null) {
                    JSONArray apps = arg.optJSONArray("apps");
                    if (PluginUtils.isJsonArrayEmpty(apps)) {
                        errParam = true;
                    } else {
                        // Same input rules as checkInstalledApps; each installed package becomes
                        // an object with packageName, appName and version, and uninstalled ones
                        // are left out.
                        for (int index = 0; index < apps.length(); index++) {
                            String packageName = StringUtils.optString(apps, index);
                            PackageManager packageManager = MySoftDataManager.getInstance().getContext().getPackageManager();
                            PackageInfo packageInfo = getPackageInfo(packageName);
                            if (packageInfo != null) {
                                JSONObject appInfo = new JSONObject();
                                appInfo.put("packageName", packageName);
                                // loadLabel resolves the label to display for the app through the
                                // package manager.
                                appInfo.put("appName", packageInfo.applicationInfo.loadLabel(packageManager).toString());
                                appInfo.put("version", packageInfo.versionName);
                                data.put(appInfo);
                            }
                        }
                    }
                } else {
                    errParam = true;
                }
                if (errParam) {
                    if (callbackContext != null) {
                        callbackContext.error(PluginUtils.jsonObectWithCodeAndMessage(-1, cordova.getActivity().getString(R.string.plugin_param_err)));
                    }
                } else {
                    if (callbackContext != null) {
                        // The array is wrapped with code 0 and an empty message by PluginUtils.
                        callbackContext.success(PluginUtils.jsonObectWithCodeAndMessageAndDataArr(0, "", data));
                    }
                }
            } catch (JSONException e) {
                if (callbackContext != null) {
                    // Sends the exception text as a plain string, not a coded object as the other
                    // error paths do.
                    callbackContext.error(e.toString());
                }
            }
            result = true;
        }

        return result;
    }

    /**
     * Returns the PackageInfo for a package name, or null when the package is not found or no
     * PackageManager is available.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        PackageInfo packageInfo = null;

        PackageManager packageManager = MySoftDataManager.getInstance().getContext().getPackageManager();
        if (packageManager != null) {
            try {
                // Flags 0 asks for no optional sections, only the basic fields such as versionName
                // and applicationInfo that the callers read. A null name is first passed through
                // getNoneNullString.
                packageInfo = packageManager.getPackageInfo(StringUtils.getNoneNullString(packageName), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return packageInfo;
    }

    public static boolean isInstalled(String packageName) {
        // True exactly when getPackageInfo finds the package, so it shares the same null and
        // not-found handling.
        return getPackageInfo(packageName) != null;
    }

}
