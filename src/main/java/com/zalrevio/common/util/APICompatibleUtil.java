package com.zalrevio.common.util;

import android.location.Location;
import android.os.Build;

public class APICompatibleUtil {

    /**
     * Whether the location came from a mock provider; false for null.
     */
    public static boolean isFromMockProvider(Location location) {
        if (location == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return location.isMock();
        }
        return location.isFromMockProvider();
    }
}
