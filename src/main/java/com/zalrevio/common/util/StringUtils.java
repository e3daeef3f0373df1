package com.zalrevio.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {

    /**
     * True for null, empty, blank-only text and the literal "null".
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * The text itself, or "" for null.
     */
    public static String getNoneNullString(String str) {
        return str == null ? "" : str;
    }

    /**
     * The string value of key, or "" when the object or key is missing or the value is JSON null.
     */
    public static String optString(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key, "");
    }

    /**
     * The string value at index, or "" when the array or entry is missing or the entry is JSON null.
     */
    public static String optString(JSONArray jsonArray, int index) {
        if (jsonArray == null || index < 0 || index >= jsonArray.length() || jsonArray.isNull(index)) {
            return "";
        }
        return jsonArray.optString(index, "");
    }

    /**
     * Cursor position in the reformatted text: after as many non-blank characters as stood
     * before the cursor in the text before reformatting, and past a blank that follows them
     * (LoginV3Activity pulls the cursor back one place when the deleted character was a blank).
     */
    public static int getSelection(String before, String after, int cursor) {
        if (before == null || after == null) {
            return 0;
        }
        int end = Math.max(0, Math.min(cursor, before.length()));
        int count = 0;
        for (int i = 0; i < end; i++) {
            if (before.charAt(i) != ' ') {
                count++;
            }
        }
        if (count == 0) {
            return 0;
        }
        int seen = 0;
        for (int i = 0; i < after.length(); i++) {
            if (after.charAt(i) != ' ') {
                seen++;
                if (seen == count) {
                    return i + 1 < after.length() && after.charAt(i + 1) == ' ' ? i + 2 : i + 1;
                }
            }
        }
        return after.length();
    }
}
