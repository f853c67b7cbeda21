package com.bralefen.push.core;

import com.bralefen.comm.im.ClientConfig;

/**
 * What the app tells its long-connection SDK: its app id and the service that receives packets.
 */
public class DefaultClientConfig implements ClientConfig {
    public static final DefaultClientConfig CONFIG = new DefaultClientConfig();

    private static final int APP_ID = 2080;

    @Override
    public int getAppId() {
        return APP_ID;
    }

    @Override
    public String getReceiverServiceName() {
        return "com.bralefen.push.service.BusinessHJReceiver";
    }
}
