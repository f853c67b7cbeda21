/*
 * Stand-in for the app's own long-connection SDK (can't be had here): what the app tells the SDK
 * about itself — its app id and the service that receives its packets.
 */
package com.bralefen.comm.im;

public interface ClientConfig {
    int getAppId();

    String getReceiverServiceName();
}
