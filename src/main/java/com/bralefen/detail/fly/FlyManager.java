/*
 * Turns incoming chat events into FlyItems and hands them to a list of FlyView rows. Each add
 * method copies fields from its chat bean into a FlyItem and calls enqueue. enqueue gives the item
 * straight to the first row in state 1, or else files it in one of three queues by gift level.
 * Rows pull queued items through pollItem, which empties the high queue before the mid queue
 * before the low queue. Items within each queue come out in insertion order, unless enqueue put
 * one first.
 */
package com.bralefen.detail.fly;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatShareVideo;
import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.LivingLog;

import java.util.LinkedList;
import java.util.List;

public class FlyManager implements FlyView.FlyItemProvider {
    /**
     * Row views in order. Index 1 is the row setSecondRowPaused controls.
     */
    public List<FlyView> views;
    LinkedList<FlyItem> lowQueue = new LinkedList<>();
    LinkedList<FlyItem> midQueue = new LinkedList<>();
    LinkedList<FlyItem> highQueue = new LinkedList<>();

    /**
     * Rows get durations of 9s, 10s, 11s and so on in list order, and each uses this manager as
     * its item provider.
     */
    public FlyManager(List<FlyView> views) {
        this.views = views;
        if (views != null) {
            int i = 9;
            for (FlyView v : views) {
                v.setDuration(i * 1000);
                v.setItemProvider(this);
                i++;
            }
        }
    }

    /**
     * Returns null when all three queues are empty.
     */
    @Override
    public FlyItem pollItem() {
        if (highQueue.size() > 0) {
            return highQueue.poll();
        } else if (midQueue.size() > 0) {
            return midQueue.poll();
        } else if(lowQueue.size() > 0){
            return lowQueue.poll();
        }
        return null;
    }

    /**
     * Besides emptying the queues, this also releases every row, unlike clear.
     */
    public void destroy() {
        clearAll();
    }

    public void onVisibilityChanged(boolean visible, boolean changeBottomToast) {

    }

    /**
     * Empties the queues and every row's content, but leaves the rows usable.
     */
    public void clear() {
        lowQueue.clear();
        midQueue.clear();
        highQueue.clear();
        if (views != null) {
            for (FlyView view : views) {
                if (view != null) {
                    view.clear();
                }
            }
        }
    }
    public void clearAll(){
        lowQueue.clear();
        midQueue.clear();
        highQueue.clear();
        if (views != null) {
            for (FlyView view : views) {
                if (view != null) {
                    view.clear();
                    view.release();
                }
            }
        }
    }
     /**
      * A sender at or above the preference fly level makes the item type -1, which FlyItemView
      * draws as the styled entry text. Otherwise type stays 0. giftLevel stays 0, so the item goes
      * to the low queue.
      */
     public void addCome(BaseChatText baseChatText) {
        if (baseChatText == null)
            return;
        FlyItem item = new FlyItem(baseChatText.text, baseChatText.mAuthorBean);
        if (baseChatText.mAuthorBean.level >= PreferenceManager.getFlyLevel()) {
            item.type = -1;
        }
        item.chatType = baseChatText.type;
        enqueue(item, false);
    }

    /**
     * Items with empty text are dropped. Type -3 gives the default-avatar layout in FlyItemView.
     */
    public void addFansLevel(ChatFansGroupMemberLevel chatFansGroupMemberLevel) {
        if (chatFansGroupMemberLevel == null || TextUtils.isEmpty(chatFansGroupMemberLevel.text))
            return;
        FlyItem item = new FlyItem(chatFansGroupMemberLevel.text, chatFansGroupMemberLevel.mAuthorBean);
        item.chatType = chatFansGroupMemberLevel.type;
        item.type = -3;
        enqueue(item, false);
    }

    /**
     * The global fly-effect block is checked before anything else, so blocked comments are never
     * queued.
     */
    public void addComment(ChatMsg chatMsg) {
        if (CommentAreaBlockManager.flyScreenEffectBlocked) {
            return;
        }
        if (chatMsg == null)
            return;
        FlyItem item = new FlyItem(chatMsg.text, chatMsg.mAuthorBean);
        item.chatType = chatMsg.type;
        item.giftLevel = chatMsg.giftLevel;
        item.songId = chatMsg.songid;
        item.icon = chatMsg.flyIcon;
        item.color = chatMsg.flyColor;
        item.flyType = chatMsg.flyType;
        item.screenHead = chatMsg.screenHead;
        item.screenBackground = chatMsg.screenBackground;
        enqueue(item, false);
    }

    /**
     * The receiver is copied so FlyItemView can compare its uid with the author's for chatType 84
     * text.
     */
    public void addShareVideo(ChatShareVideo video) {
        if (video == null) {
            return;
        }
        FlyItem item = new FlyItem(video.text, video.mAuchorBean);
        item.chatType = video.type;
        item.url = video.url;
        item.videoId = video.videoid;
        item.coverUrl = video.coverurl;
        item.receiver = video.receiver;
        enqueue(item, false);
    }

    public void enqueue(FlyItem item, boolean first) {
        // The first row in state 1 takes the item at once, so the queues grow only when no row is
        // in that state. views must be non-null here.
        for (FlyView flyView : views) {
            if (flyView.getState() == 1) {
                LivingLog.debug("FlyItem", "find idle flyview");
                flyView.show(item);
                return;
            }
        }
        // gift level: 1 low, 2 mid, 3 high; anything else goes to the low queue
        switch (item.giftLevel) {
            case 1:
                // With first set, the item goes to the head of its queue and is the next one
                // polled from that queue.
                if (first) {
                    lowQueue.addFirst(item);
                } else {
                    lowQueue.add(item);
                }
                break;
            case 2:
                if (first) {
                    midQueue.addFirst(item);
                } else {
                    midQueue.add(item);
                }
                break;
            case 3:
                if (first) {
                    highQueue.addFirst(item);
                } else {
                    highQueue.add(item);
                }
                break;
            default:
                if (first) {
                    lowQueue.addFirst(item);
                } else {
                    lowQueue.add(item);
                }
                break;
        }
    }

    /**
     * Only the row at index 1 is affected. With one row or none it does nothing, and views must
     * not be null.
     */
    public void setSecondRowPaused(boolean paused) {
        if (views.size() > 1) {
            FlyView flyView = views.get(1);
            if (paused) {
                flyView.pause();
            } else {
                flyView.resume();
            }
        }
    }

    /**
     * Every row gets the same listener.
     */
    public void setOnFlyItemClickListener(FlyItemView.OnFlyItemClickListener listener) {
        if (views != null) {
            for (FlyView view : views) {
                view.setItemClickListener(listener);
            }

        }
    }

    public void setLandscape(boolean landscape) {
        if (views != null) {
            for (FlyView view : views) {
                view.setLandscape(landscape);
            }
        }
    }

    /**
     * GONE hides the rows without clearing the queues, so queued items remain.
     */
    public void setEnable(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        if (views != null) {
            for (FlyView view : views) {
                view.setVisibility(v);
            }
        }
    }
}
