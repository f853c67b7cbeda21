package com.bralefen.network;

/**
 * The device's network state as screens see it; posted on the EventBus when it changes.
 */
public class NetWorkBean {
    /**
     * No connected network.
     */
    public static final int STATE_NONE = -1;

    /**
     * STATE_NONE, or the ConnectivityManager type (TYPE_MOBILE, TYPE_WIFI, ...) of the connected
     * network.
     */
    public int state;

    public NetWorkBean(int state) {
        this.state = state;
    }

    /**
     * A screen that can tell the network state it last saw.
     */
    public interface NetWorkObserver {
        NetWorkBean getCurrentNetWorkBean();
    }
}
