/*
 * Turns connectivity broadcasts into observer calls. Once registered with a context, it reads the
 * current network kind on each CONNECTIVITY_ACTION and calls onNetworkDisConnect for NONE or
 * onNetworkConnect otherwise, in registration order.
 */
package com.zalrevio.common.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for connectivity changes and tells its observers whether the network is now connected
 * or gone.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final List<NetChangeObserver> observers = new ArrayList<NetChangeObserver>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // The kind is read once at delivery rather than taken from the intent, so every observer
        // is given the same state.
        NetWorkUtil.NetType type = NetWorkUtil.getNetType(context);
        // A copy, so an observer may remove itself while being told.
        for (NetChangeObserver observer : new ArrayList<NetChangeObserver>(observers)) {
            if (type == NetWorkUtil.NetType.NONE) {
                observer.onNetworkDisConnect();
            } else {
                observer.onNetworkConnect(type);
            }
        }
    }

    public void registerNetworkStateReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterNetworkStateReceiver(Context context) {
        try {
            // Unregistering twice, or before registering, throws IllegalArgumentException; it is
            // swallowed so the call can safely repeat.
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    public void registerObserver(NetChangeObserver observer) {
        // Null or an observer already present is ignored, so each observer is told once per
        // broadcast.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeRegisterObserver(NetChangeObserver observer) {
        observers.remove(observer);
    }
}
