package com.bralefen.detail.debuginfo;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.bralefen.bean.feed.LiveFeed;

/**
 * The live room's debug overlay: the room, the stream retries, the video size and whatever the
 * room's info callback adds, as lines of text over the video.
 */
public class DebugLookView extends TextView {

    /** Gives the extra lines the overlay shows. */
    public interface OnInfoCallBack {
        String getInfo();
    }

    private OnInfoCallBack infoCallBack;
    private LiveFeed liveFeed;
    private int maxRetries;
    private int retryIndex;
    private int videoWidth;
    private int videoHeight;

    public DebugLookView(Context context) {
        super(context);
        setTextColor(Color.GREEN);
        setTextSize(10);
        setBackgroundColor(0x66000000);
    }

    public void setOnInfoCallBack(OnInfoCallBack callBack) {
        infoCallBack = callBack;
        refresh();
    }

    public void setLiveFeed(LiveFeed liveFeed) {
        this.liveFeed = liveFeed;
        refresh();
    }

    public void setRetryInfo(int maxRetries, int retryIndex) {
        this.maxRetries = maxRetries;
        this.retryIndex = retryIndex;
        refresh();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        refresh();
    }

    /** Builds the overlay text from what it was given. */
    public void refresh() {
        StringBuilder sb = new StringBuilder();
        if (liveFeed != null) {
            sb.append(DebugInfoManager.formatKey("relateid:")).append(DebugInfoManager.formatValue(liveFeed.relateid)).append('\n');
            sb.append(DebugInfoManager.formatKey("sn:")).append(DebugInfoManager.formatValue(liveFeed.getSn())).append('\n');
        }
        sb.append(DebugInfoManager.formatKey("retry:")).append(retryIndex).append('/').append(maxRetries).append('\n');
        sb.append(DebugInfoManager.formatKey("video:")).append(videoWidth).append('x').append(videoHeight).append('\n');
        if (infoCallBack != null) {
            String info = infoCallBack.getInfo();
            if (info != null) {
                sb.append(info);
            }
        }
        setText(sb.toString());
    }
}
