package com.bralefen.push.core;

/**
 * Told by a push agent whether its channel started: with the register id (vendors) or the config
 * (the app's own channel).
 */
public interface PushInitObserver<T> {
    void onPushInitSuccess(T result);

    void onPushInitFailed(T error);
}
