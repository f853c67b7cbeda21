package com.bralefen.push;

/**
 * Pushes that arrive over the IM channel (102) rather than the push channel: ImMsgReceiver hands
 * them here and the registered callback (PushMessage) handles them like any other push.
 */
public class PushMsgIM {
    public static final int CHANNEL_IM = 102;
    private static final PushMsgIM INSTANCE = new PushMsgIM();

    private PushMsgIMCallback callback;

    public interface PushMsgIMCallback {
        void onMessage(String msg, int channel);
    }

    public static PushMsgIM getInstance() {
        return INSTANCE;
    }

    public void setCallback(PushMsgIMCallback callback) {
        this.callback = callback;
    }

    /** Hands a push received over IM on; false when nobody handles pushes yet. */
    public boolean dispatch(String msg) {
        PushMsgIMCallback cb = callback;
        if (cb == null) {
            return false;
        }
        cb.onMessage(msg, CHANNEL_IM);
        return true;
    }
}
