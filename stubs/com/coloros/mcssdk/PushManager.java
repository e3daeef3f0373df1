/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk): registration with the push service.
 * The service is not here, so this in-process stand-in makes the registration id itself (one
 * random id per app process, the same for every later registration) and answers on the main
 * thread, as the service's callbacks arrive there.
 */
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {
    /** Code the service answers when the registration is refused (no app key or secret). */
    public static final int CODE_INVALID_APP = -1;

    private static final PushManager INSTANCE = new PushManager();

    private String registerId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the app with its key and secret. The callback gets onRegister(0, id) on success,
     * or onRegister(CODE_INVALID_APP, null) when the context, key or secret is missing.
     */
    public void register(Context context, String appKey, String appSecret, final PushCallback callback) {
        if (callback == null) {
            return;
        }
        final int code;
        final String id;
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            code = CODE_INVALID_APP;
            id = null;
        } else {
            synchronized (this) {
                if (registerId == null) {
                    registerId = UUID.randomUUID().toString().replace("-", "");
                }
                id = registerId;
            }
            code = 0;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(code, id);
            }
        });
    }
}
