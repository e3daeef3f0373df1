package com.zalrevio.common.http;

/**
 * Told by {@link NetworkStateReceiver} when the network connects or drops.
 */
public interface NetChangeObserver {

    void onNetworkDisConnect();

    void onNetworkConnect(NetWorkUtil.NetType type);
}
