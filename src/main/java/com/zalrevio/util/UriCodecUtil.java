package com.zalrevio.util;

import java.nio.charset.StandardCharsets;

/**
 * Cleans up URLs given by servers and pages.
 */
public class UriCodecUtil {

    private static final String ALLOWED = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
            + "-._~:/?#[]@!$&'()*+,;=%";

    /**
     * Trims the URL and percent-encodes (UTF-8) every character a URL may not hold as is (blanks,
     * Chinese, quotes, ...); characters with a meaning in URLs and existing %XX escapes are kept.
     * Null gives "".
     */
    public static String dealUrl(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        StringBuilder out = new StringBuilder(trimmed.length());
        for (int i = 0; i < trimmed.length(); ) {
            int cp = trimmed.codePointAt(i);
            int len = Character.charCount(cp);
            if (cp < 128 && ALLOWED.indexOf(cp) >= 0) {
                out.append((char) cp);
            } else {
                for (byte b : trimmed.substring(i, i + len).getBytes(StandardCharsets.UTF_8)) {
                    out.append('%').append(String.format("%02X", b & 0xff));
                }
            }
            i += len;
        }
        return out.toString();
    }
}
