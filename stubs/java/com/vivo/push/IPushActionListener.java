/*
 * Stand-in for the Vivo push SDK (can't be had here): answers turnOnPush/turnOffPush; state 0 is
 * success.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
