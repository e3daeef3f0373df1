package com.zalrevio.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours passed in URLs and by pages.
 */
public class ColorUtil {

    /**
     * Drops an encoded '#' ("%23") and every character that is not a letter or a digit ('#',
     * blanks, quotes, ...), and puts one '#' in front: "%23ff0000", " #ff0000 " and "ff0000" all
     * give "#ff0000". Null or nothing left gives "".
     */
    public static String replaceAllSymbol(String color) {
        if (color == null) {
            return "";
        }
        String digits = color.replace("%23", "").replaceAll("[^0-9A-Za-z]", "");
        return digits.isEmpty() ? "" : "#" + digits;
    }

    /** Whether {@link Color#parseColor(String)} accepts it. */
    public static boolean isLegalColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
