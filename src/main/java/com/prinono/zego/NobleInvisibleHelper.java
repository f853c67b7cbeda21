package com.prinono.zego;

/**
 * Whether the signed-in noble is currently invisible in the room, shared by the room's views.
 * Views that can end invisibility tell the room through an InvisibleCallBack.
 */
public class NobleInvisibleHelper {
    private static final NobleInvisibleHelper INSTANCE = new NobleInvisibleHelper();
    private static volatile boolean invisible;

    public interface InvisibleCallBack {
        void onExitInvisible();
    }

    public static NobleInvisibleHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isInvisible() {
        return invisible;
    }

    public static void setInvisible(boolean value) {
        invisible = value;
    }

    /** Leaving the live room ends invisibility. */
    public void clear() {
        invisible = false;
    }
}
