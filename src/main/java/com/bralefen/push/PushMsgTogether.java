package com.bralefen.push;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.push.bean.BasePushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Gathers pushes of one type that come in a burst: the first notifies at once, later ones within
 * the window are held, and when the window ends the latest held one notifies through the callback.
 */
public class PushMsgTogether {
    static final long WINDOW_MS = 10_000;
    private static final PushMsgTogether INSTANCE = new PushMsgTogether();

    public interface TogetherNotificationCallback {
        void onNotify(BasePushMessage basePushMessage);
    }

    private final Map<Integer, BasePushMessage> held = new HashMap<>();
    private final Map<Integer, Long> windowStart = new HashMap<>();
    private Handler handler;
    private TogetherNotificationCallback callback;

    public static PushMsgTogether getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public void setNotificationCallback(TogetherNotificationCallback callback) {
        this.callback = callback;
    }

    /** True when the message notifies now; false when it is held for the end of its type's burst. */
    public synchronized boolean shouldNotify(BasePushMessage message) {
        if (message == null) {
            return false;
        }
        final int type = message.mType;
        long now = System.currentTimeMillis();
        Long start = windowStart.get(type);
        if (start == null || now - start >= WINDOW_MS || handler == null) {
            windowStart.put(type, now);
            return true;
        }
        boolean scheduled = held.containsKey(type);
        held.put(type, message);
        if (!scheduled) {
            handler.postDelayed(() -> flush(type), WINDOW_MS - (now - start));
        }
        return false;
    }

    private void flush(int type) {
        BasePushMessage latest;
        synchronized (this) {
            latest = held.remove(type);
            windowStart.remove(type);
        }
        if (latest != null && callback != null) {
            callback.onNotify(latest);
        }
    }
}
