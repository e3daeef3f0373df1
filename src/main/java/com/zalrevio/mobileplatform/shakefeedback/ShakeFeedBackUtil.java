/*
 * Keeps the shake-feedback on/off flag in preferences through SpfUtil under SHAKE_FEED_BACK_KEY.
 * It announces the current value to in-process listeners with a LocalBroadcastManager broadcast
 * carrying action NOTIFY_SHAKE_WATCH_STATUS and a boolean "status" extra. Receivers register and
 * unregister here against the context from MySoftDataManager.
 */
package com.zalrevio.mobileplatform.shakefeedback;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.mobileplatform.MySoftDataManager;

public class ShakeFeedBackUtil {
    public static final String SHAKE_FEED_BACK_KEY = "SHAKE_FEED_BACK_KEY";
    public static final String NOTIFY_SHAKE_WATCH_STATUS = "NOTIFY_SHAKE_WATCH_STATUS";
    public static boolean isOpenShakeFeedBack(){
        // Defaults to true when nothing has been stored yet; the returned Object is unboxed to
        // boolean.
        return (boolean) SpfUtil.getValue(SHAKE_FEED_BACK_KEY,true);
    }

    public static void setOpenShakeFeedBack(boolean open){
        SpfUtil.setValue(SHAKE_FEED_BACK_KEY,open);
    }

    public static void notifyWatchShake(){
        // The value is read back from storage rather than passed in, so listeners always get the
        // persisted state.
        boolean shakeResult = isOpenShakeFeedBack();
        LocalBroadcastManager.getInstance(MySoftDataManager.getInstance().getContext()).
                sendBroadcast(new Intent(NOTIFY_SHAKE_WATCH_STATUS).putExtra("status",shakeResult));
    }

    /**
     * A null receiver is ignored; a receiver must later be unregistered with the same instance to
     * stop its delivery.
     */
    public static void registerNotifyShakeReceiver(BroadcastReceiver receiver){
        if (receiver != null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NOTIFY_SHAKE_WATCH_STATUS);
            LocalBroadcastManager.getInstance(MySoftDataManager.getInstance().getContext()).registerReceiver(receiver, intentFilter);
        }
    }

    public static void unregisterNotifyShakeReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(MySoftDataManager.getInstance().getContext()).unregisterReceiver(receiver);
        }
    }
}
