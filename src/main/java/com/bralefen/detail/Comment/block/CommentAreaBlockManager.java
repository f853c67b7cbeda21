/*
 * Keeps comment-area blocking settings in static state: a list of category beans, a
 * per-message-code flag map, a block-all flag, and two public flags for gift and fly-screen
 * effects. `loadBlockList` reads preferences on an IO worker. It either builds six default
 * categories or parses the stored JSON and appends any missing effect entries, then publishes the
 * list and flags on the main thread. `updateBlockList` applies a change 300 ms later on the main
 * thread, updating the flags and persisting both block-all and the JSON list. `isBlocked` answers
 * from block-all first, then from the per-code flags.
 */
package com.bralefen.detail.Comment.block;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CommentAreaBlockManager {
    public static final String TAG = CommentAreaBlockManager.class.getName();
    /**
     * These two ids are category `blockType` values, not message codes. Their beans carry empty
     * sub-type lists, so they drive only `giftEffectBlocked` and `flyScreenEffectBlocked`, never
     * `blockedTypeFlags`.
     */
    public final static int BLOCK_TYPE_GIFT = 5;
    //飞屏特效
    public final static int BLOCK_TYPE_FLY_SCREEN = 6;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Message codes covered by each category. Every code in a bean's `subBlockType` list gets that
     * bean's `blocked` value in `blockedTypeFlags`.
     */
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
    /**
     * Keyed by message code. A code listed under no category is simply absent and reads as false.
     */
    private static SparseBooleanArray blockedTypeFlags = new SparseBooleanArray();
    private static List<CommentAreaBlockBean> blockList = new ArrayList<>();
    private static boolean blockAll = false;

    private static CommentAreaBlockManager instance = null;

    private CommentAreaBlockManager() {
    }

    public static CommentAreaBlockManager getInstance() {
        if (instance == null) {
            synchronized (CommentAreaBlockManager.class) {
                if (instance == null) {
                    instance = new CommentAreaBlockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Block-all overrides everything. Otherwise, for example, `isBlocked(9)` returns true once the
     * chat bean is blocked, and an unlisted code returns false.
     */
    public boolean isBlocked(int blockType) {
        if (blockAll) {
            return true;
        }
        return blockedTypeFlags.get(blockType, false);
    }

    /**
     * Looks only at the beans' own flags, so it can return false while block-all is on.
     */
    public boolean hasAnyBlocked() {
        for (CommentAreaBlockBean bean : blockList) {
            if (bean.blocked) {
                return true;
            }
        }
        return false;
    }

    public static boolean giftEffectBlocked = false;

    public static boolean flyScreenEffectBlocked = false;

    /**
     * Returns the live list rather than a copy, so callers such as the dialog change these beans
     * in place.
     */
    public List<CommentAreaBlockBean> getBlockList() {
        return blockList;
    }

    public void loadBlockList() {
        JobWorker.submit_IO(new JobWorker.Task<Void>() {
            @Override
            public Void doInBackground() throws IOException, JSONException {
                blockAll = PreferenceManager.isCommentAreaBlockAll();
                String cache = PreferenceManager.getCommentAreaBlockList();
                List<CommentAreaBlockBean> list = new ArrayList<>();
                LivingLog.c(TAG,"initBlockList-cache:"+cache);
                // With no stored list, all six categories start unblocked. `saveBlockList`
                // persists them after the delay, using the block-all value just read.
                if (TextUtils.isEmpty(cache)) {

                    CommentAreaBlockBean enterBlockBean = new CommentAreaBlockBean(1, "屏蔽进场欢迎", false, enterBlockTypes);
                    CommentAreaBlockBean chatBlockBean = new CommentAreaBlockBean(2, "屏蔽聊天消息", false, chatBlockTypes);
                    CommentAreaBlockBean systemBroadcastBlockBean = new CommentAreaBlockBean(3, "屏蔽系统广播", false, systemBroadcastBlockTypes);
                    CommentAreaBlockBean giftBlockBean = new CommentAreaBlockBean(4, "屏蔽礼物消息", false, giftMessageBlockTypes);
                    CommentAreaBlockBean giftEffectBlockBean = new CommentAreaBlockBean(BLOCK_TYPE_GIFT, "屏蔽礼物特效", false, new ArrayList<Integer>());
                    CommentAreaBlockBean flyScreenEffectBlockBean = new CommentAreaBlockBean(BLOCK_TYPE_FLY_SCREEN, "屏蔽飞屏特效", false, new ArrayList<Integer>());

                    list.add(enterBlockBean);
                    list.add(chatBlockBean);
                    list.add(systemBroadcastBlockBean);
                    list.add(giftBlockBean);
                    list.add(giftEffectBlockBean);
                    list.add(flyScreenEffectBlockBean);


                    saveBlockList(list);

                } else {
                    //可能是个空的List
                    list = new Gson().fromJson(cache, new TypeToken<ArrayList<CommentAreaBlockBean>>() {
                    }.getType());
                    //如果没有礼物特效的,就给他加上
                    boolean hasGiftEffect = false;
                    boolean hasFlyScreenEffect = false;
                    // This pass records whether each effect entry exists and copies its stored
                    // state into the static effect flags. Missing entries are appended unblocked
                    // below.
                    for (CommentAreaBlockBean bean : list) {
                        if (bean.blockType == BLOCK_TYPE_GIFT) {
                            hasGiftEffect = true;
                            giftEffectBlocked = bean.blocked;
                        }
                        if (bean.blockType == BLOCK_TYPE_FLY_SCREEN) {
                            hasFlyScreenEffect = true;
                            flyScreenEffectBlocked = bean.blocked;
                        }
                    }
                    if (!hasGiftEffect) {
                        CommentAreaBlockBean giftEffectBlockBean = new CommentAreaBlockBean(BLOCK_TYPE_GIFT, "屏蔽礼物特效", false, new ArrayList<Integer>());
                        list.add(giftEffectBlockBean);
                    }
                    if (!hasFlyScreenEffect) {
                        CommentAreaBlockBean flyScreenEffectBlockBean = new CommentAreaBlockBean(BLOCK_TYPE_FLY_SCREEN, "屏蔽飞屏特效", false, new ArrayList<Integer>());
                        list.add(flyScreenEffectBlockBean);
                    }
                }
                // A fresh flag map is built from every bean. If a code appeared under two beans,
                // the later bean's value would win.
                final SparseBooleanArray flags = new SparseBooleanArray();
                for (CommentAreaBlockBean bean : list) {
                    for (Integer subBlockType : bean.subBlockType) {
                        flags.put(subBlockType, bean.blocked);
                    }
                }
                final List<CommentAreaBlockBean> loaded = list;
                // The list and flags are swapped together on the main thread, where the dialog and
                // `updateBlockList` also touch them.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        blockList = loaded;
                        blockedTypeFlags = flags;
                    }
                });
                return null;
            }
        });
    }

    public boolean isBlockAll() {
        return blockAll;
    }

    /**
     * Saves with the current block-all value unchanged.
     */
    public void saveBlockList(List<CommentAreaBlockBean> list) {
        updateBlockList(blockAll, list);
    }

    /**
     * Runs 300 ms later on the main thread. Flags are updated in place rather than rebuilt, so
     * codes absent from `list` keep their previous values.
     */
    public void updateBlockList(final boolean isBlockAll, final List<CommentAreaBlockBean> list) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                blockAll = isBlockAll;
                PreferenceManager.setCommentAreaBlockAll(isBlockAll);

                for (CommentAreaBlockBean bean : list) {
                    for (Integer subBlockType : bean.subBlockType) {
                        blockedTypeFlags.put(subBlockType, bean.blocked);
                    }
                    if (bean.blockType == BLOCK_TYPE_GIFT) {
                        giftEffectBlocked = bean.blocked;
                    }
                    if (bean.blockType == BLOCK_TYPE_FLY_SCREEN) {
                        flyScreenEffectBlocked = bean.blocked;
                    }
                }
                // The list is serialized after the flags are applied. This JSON is what
                // `loadBlockList` parses on the next load, and an empty result skips the write.
                String json = new Gson().toJson(list);
                LivingLog.c(TAG,"updateCommentAreaBlockList-toJson:"+json);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                PreferenceManager.setCommentAreaBlockList(json);

            }
        };
        handler.removeCallbacks(task);
        handler.postDelayed(task, 300);
    }
}
