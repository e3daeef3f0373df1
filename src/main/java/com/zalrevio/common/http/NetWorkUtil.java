/*
 * Maps the active network to one of four kinds, so callers such as the network receiver can branch
 * on an enum instead of on platform constants.
 */
package com.zalrevio.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the kind of the active network.
 */
public class NetWorkUtil {

    public enum NetType {
        WIFI, MOBILE, OTHER, NONE
    }

    /**
     * NONE when there is no active, connected network.
     */
    public static NetType getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetType.MOBILE;
            // Any other connected transport, such as Ethernet, counts as OTHER.
            default:
                return NetType.OTHER;
        }
    }
}
