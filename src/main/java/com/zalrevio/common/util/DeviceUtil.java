package com.zalrevio.common.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalrevio.common.MySoftCommonDataManager;

import java.util.UUID;

public class DeviceUtil {
    /** Preference key of the registration id the OPPO push service gave this device. */
    public static final String OPPO_REGISTRATION_ID = "OPPO_REGISTRATION_ID";

    /** Preference key of the random id used when the device has no ANDROID_ID. */
    private static final String DEVICE_UUID = "device_uuid";

    /**
     * The MD5 of the device's ANDROID_ID, or of a random id made once and stored when the device
     * has none, so the result stays the same across calls and starts.
     */
    public static String getDeviceIdWithMD5() {
        Context context = MySoftCommonDataManager.getInstance().getContext();
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            id = (String) SpfUtil.getValue(DEVICE_UUID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SpfUtil.setValue(DEVICE_UUID, id);
            }
        }
        return MD5Util.getMD5String(id);
    }
}
