package com.zalrevio.gray;

import android.text.TextUtils;

import com.zalrevio.common.util.SpfUtil;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Gray-release (feature) keys of the logged-in user, as the login answer gives them. They are
 * saved with the session in the preferences, comma separated.
 */
public class GrayUtil {
    private static final String KEY_GRAY = "gray_keys";

    public static void setGray(Collection<String> keys) {
        StringBuilder sb = new StringBuilder();
        if (keys != null) {
            for (String key : keys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(key.trim());
            }
        }
        SpfUtil.setValue(KEY_GRAY, sb.toString());
    }

    public static Set<String> getGray() {
        Set<String> keys = new LinkedHashSet<>();
        String saved = (String) SpfUtil.getValue(KEY_GRAY, "");
        for (String key : saved.split(",")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    public static boolean hasGray(String key) {
        return getGray().contains(key);
    }
}
