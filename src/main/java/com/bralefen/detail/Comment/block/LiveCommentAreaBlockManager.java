/*
 * Answers per-message-code block checks from its own static copies of the category code lists,
 * flag map and block-all flag. These are separate fields from `CommentAreaBlockManager`'s, so
 * changes made there are not seen here. The instance is created lazily under a class lock.
 */
package com.bralefen.detail.Comment.block;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentAreaBlockManager {
    private static final ArrayList<Integer> enterBlockTypes = new ArrayList<Integer>() {{
        add(10);
        add(193);
    }};
    private static final ArrayList<Integer> chatBlockTypes = new ArrayList<Integer>() {{
        add(9);
    }};
    private static final ArrayList<Integer> systemBroadcastBlockTypes = new ArrayList<Integer>() {{
        add(36);
        add(159);
        add(41);
        add(17);
        add(18);
        add(43);
        add(95);
        add(131);
        add(119);
        add(200);
        add(199);
        add(37);
    }};
    private static final ArrayList<Integer> giftMessageBlockTypes = new ArrayList<Integer>() {{
        add(30);
        add(-160);
    }};
    private static SparseBooleanArray blockedTypeFlags = new SparseBooleanArray();
    private static List<CommentAreaBlockBean> blockList = new ArrayList<>();
    private static boolean blockAll = false;

    private static LiveCommentAreaBlockManager instance = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    private LiveCommentAreaBlockManager() {
    }

    public static LiveCommentAreaBlockManager getInstance() {
        if (instance == null) {
            synchronized (LiveCommentAreaBlockManager.class) {
                if (instance == null) {
                    instance = new LiveCommentAreaBlockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Block-all is checked first, and otherwise the code's flag is looked up with a default of
     * false. Since `blockAll` starts false and the map starts empty, every code reads as unblocked
     * from the initial values.
     */
    public boolean isBlocked(int blockType) {
        if (blockAll) {
            return true;
        }
        return blockedTypeFlags.get(blockType, false);
    }
}
