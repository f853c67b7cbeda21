/*
 * Reads the active network into a NetWorkBean and keeps one connectivity receiver per registered
 * Context, which posts a fresh NetWorkBean on the event bus at each change. The receivers map is
 * shared by register and unregister, both synchronized on the single instance. A Context must be
 * unregistered with the same object it was registered with, or its receiver stays in the map and
 * with the system.
 */
package com.bralefen.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the device's network state.
 */
public class NetworkStateManager {
    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The state of the active network now.
     */
    public NetWorkBean getNetWorkBean(Context context) {
        // A null context or a missing service falls through to STATE_NONE instead of throwing.
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected yet counts as none, so screens see STATE_NONE
        // until it can be used.
        if (info == null || !info.isConnected()) {
            return new NetWorkBean(NetWorkBean.STATE_NONE);
        }
        return new NetWorkBean(info.getType());
    }

    private final java.util.Map<Context, android.content.BroadcastReceiver> receivers = new java.util.HashMap<>();

    /**
     * While registered, each change of the network posts its NetWorkBean on the app's event bus.
     */
    public synchronized void register(Context context) {
        // A second register for the same Context is ignored, so it never gets two receivers and
        // duplicate events.
        if (context == null || receivers.containsKey(context)) {
            return;
        }
        android.content.BroadcastReceiver receiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context c, android.content.Intent intent) {
                // The state is read with the context given at delivery time.
                com.bralefen.manager.EventBusManager.getInstance().getBus().post(getNetWorkBean(c));
            }
        };
        receivers.put(context, receiver);
        context.registerReceiver(receiver, new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void unregister(Context context) {
        // Removing first makes a repeated unregister, or one for an unknown Context, do nothing.
        android.content.BroadcastReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
