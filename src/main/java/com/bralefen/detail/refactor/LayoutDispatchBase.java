package com.bralefen.detail.refactor;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.DispatchChannelInfo;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.bean.LiveRoomConfigBean;

import org.json.JSONObject;

/**
 * The layout side of the room's current mode: what the room's overlay shows besides the chat —
 * channel, feed, the author's income today, the room config, the collected state, tag failures —
 * and whether it sits in the small (float) window. Each change is kept and handed to the listener.
 */
public class LayoutDispatchBase {

    /** Hears the changes the overlay shows. */
    public interface LayoutListener {
        void onLayoutDataChanged(LayoutDispatchBase layout);
    }

    private LayoutListener listener;
    private DispatchChannelInfo channelInfo;
    private LiveFeed liveFeed;
    private LiveRoomConfigBean liveRoomConfig;
    private MultiSyncData lastSyncData;
    private String pocketRoomId;
    private JSONObject pocket;
    private long incomeDate;
    private long income;
    private boolean collected;
    private boolean minisize;
    private boolean attached = true;
    private int tagFailures;
    private int captionTagFailures;

    public void setChannelInfo(DispatchChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
        changed();
    }

    public DispatchChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setLiveFeed(LiveFeed liveFeed) {
        this.liveFeed = liveFeed;
        changed();
    }

    public LiveFeed getLiveFeed() {
        return liveFeed;
    }

    /** The room's wallet answer (null when loading it failed). */
    public void onPocketUpdate(String roomId, JSONObject pocket) {
        this.pocketRoomId = roomId;
        this.pocket = pocket;
        changed();
    }

    /** The author's income on the day date (yyyyMMdd). */
    public void setIncome(long date, long income) {
        this.incomeDate = date;
        this.income = income;
        changed();
    }

    public long getIncome() {
        return income;
    }

    public void setLiveRoomConfig(LiveRoomConfigBean config) {
        this.liveRoomConfig = config;
        changed();
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
        changed();
    }

    public boolean isCollected() {
        return collected;
    }

    public void onTakeTagFailed() {
        tagFailures++;
        changed();
    }

    public void onTakeCaptionTagFailed() {
        captionTagFailures++;
        changed();
    }

    public void onSyncData(MultiSyncData data) {
        lastSyncData = data;
        changed();
    }

    /** The room's views leave this layout (it moves to the float window). */
    public void onDetach() {
        attached = false;
    }

    public void onAttach() {
        attached = true;
    }

    public boolean isAttached() {
        return attached;
    }

    public void setMinisize(boolean minisize) {
        this.minisize = minisize;
        changed();
    }

    public boolean isMinisize() {
        return minisize;
    }

    public void release() {
        listener = null;
        channelInfo = null;
        liveFeed = null;
        liveRoomConfig = null;
        lastSyncData = null;
        pocket = null;
    }

    private void changed() {
        if (listener != null && attached) {
            listener.onLayoutDataChanged(this);
        }
    }
}
