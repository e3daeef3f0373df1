package com.zalrevio.util;

import android.net.Uri;

/**
 * Content URIs the app notifies when web pages change business data; screens observe them with
 * the ContentResolver.
 */
public class ContentUrl {

    private static final String BASE = "content://com.zalrevio.weizhushou.contenturl/";

    /** The web page should reload when its screen comes back. */
    public static final Uri REFRESH_WEBVIEW = Uri.parse(BASE + "refresh_webview");

    public static final Uri BUSSINESS_STATUS_CHANGED = Uri.parse(BASE + "business_status_changed");

    public static final Uri BUSSINESS_PROCESS_REMOVED = Uri.parse(BASE + "business_process_removed");

    public static final Uri BADGE_CHANGED = Uri.parse(BASE + "badge_changed");
}
