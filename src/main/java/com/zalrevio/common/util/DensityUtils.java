/*
 * Dp-to-pixel conversion and the screen size, taken from the system display metrics.
 */
package com.zalrevio.common.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtils {

    /** Screen size in pixels. */
    public static int screenWidth;
    public static int screenHeight;

    static {
        // Read once when the class loads, so a later rotation does not change these values.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int dip2px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // becomes 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
