package com.bralefen.dispatch;

/**
 * Lets another part of the app take over the "songPublish" route: while an interceptor is set and
 * answers true, the dispatcher only closes.
 */
public class ActivityH5DispatchHook {
    public interface Interceptor {
        boolean intercept();
    }

    private static Interceptor interceptor;

    public static void setInterceptor(Interceptor value) {
        interceptor = value;
    }

    public static boolean shouldIntercept() {
        Interceptor current = interceptor;
        return current != null && current.intercept();
    }
}
