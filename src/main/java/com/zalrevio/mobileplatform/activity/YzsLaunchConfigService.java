package com.zalrevio.mobileplatform.activity;

import android.content.Context;
import android.text.TextUtils;

import com.zalrevio.mobileplatform.MySoftDataManager;
import com.zalrevio.mobileplatform.splash.LaunchConfig;
import com.zalrevio.util.FileUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * Reads the stored launch configuration, as the backend's get-launch-config answers it and
 * TenantLaunchConfigService stores it:
 * {"config": {"pic_url", "md5", "open_url", "tenant_logo_url"},
 *  "yzs_config": {"pic_url", "open_url", "active_time", "deadline"}}.
 */
public class YzsLaunchConfigService {
    /** Key of the platform's (YZS) splash in the stored configuration. */
    public static final String KEY_YZS_CONFIG = "yzs_config";
    /** Key of the tenant's splash in the stored configuration. */
    public static final String KEY_TENANT_CONFIG = "config";

    private static final String LAUNCH_CONFIG_FILE = "launch_config.json";

    /**
     * Path of the stored configuration, relative to the app's storage.
     */
    public static String launchConfigPath() {
        return LAUNCH_CONFIG_FILE;
    }

    /**
     * The tenant's splash first: it is used when its picture (the file named by its md5) is
     * stored, and then shows that stored file. Otherwise the platform's splash. The tenant's
     * configuration is kept in both cases (its logo is shown either way). Null for a null object.
     */
    public static LaunchConfig parseLaunchConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LaunchConfig.TenantConfig tenantConfig = null;
        boolean tenantPicStored = false;
        JSONObject tenant = jsonObject.optJSONObject(KEY_TENANT_CONFIG);
        if (tenant != null) {
            String picUrl = tenant.optString("pic_url", "");
            File picFile = tenantPicFile(tenant.optString("md5", ""));
            if (picFile != null && picFile.isFile() && picFile.length() > 0) {
                tenantPicStored = true;
                picUrl = "file://" + picFile.getAbsolutePath();
            }
            tenantConfig = new LaunchConfig.TenantConfig(picUrl,
                    tenant.optString("open_url", ""), tenant.optString("tenant_logo_url", ""));
        }
        LaunchConfig.YzsConfig yzsConfig = null;
        JSONObject yzs = jsonObject.optJSONObject(KEY_YZS_CONFIG);
        if (yzs != null) {
            yzsConfig = new LaunchConfig.YzsConfig(yzs.optString("pic_url", ""), yzs.optString("open_url", ""),
                    yzs.optLong("active_time", 0), yzs.optLong("deadline", 0));
        }
        LaunchConfig.ConfigFrom from = tenantPicStored ? LaunchConfig.ConfigFrom.TENANT : LaunchConfig.ConfigFrom.YZS;
        return new LaunchConfig(from, tenantConfig, yzsConfig);
    }

    private static File tenantPicFile(String md5) {
        Context context = MySoftDataManager.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(md5)) {
            return null;
        }
        return new File(FileUtil.getStoragePath(context) + "/" + SplashActivity.getTenantPicFilePath(md5));
    }
}
