package com.bralefen.views.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.utils.TimeUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The host's name and follow state on the room's top bar, one line, cut at its maximum width.
 */
public class HostFocusView extends AppCompatTextView {

    public HostFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** What a tap asks for: the host's card, following the host, or the running lottery. */
    public interface OnHostFocusClickListener {
        void onFollowClick();

        void onAvatarClick();

        void onLotteryClick(long leftSeconds);
    }

    /** The follow lottery's countdown: each second's time left, then its end. */
    public interface OnLotteryTimeListener {
        void onTimeUpdate(long leftSeconds);

        void finish();
    }

    /** The countdown runs on the main thread whether or not the view is on screen. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnHostFocusClickListener clickListener;
    private OnLotteryTimeListener lotteryTimeListener;
    private String hostName = "";
    private String count = "";
    private boolean followed;
    private long lotteryLeft = -1L;

    private final Runnable lotteryTick = new Runnable() {
        @Override
        public void run() {
            lotteryLeft--;
            if (lotteryLeft <= 0L) {
                lotteryLeft = -1L;
                updateText();
                if (lotteryTimeListener != null) {
                    lotteryTimeListener.finish();
                }
                return;
            }
            updateText();
            if (lotteryTimeListener != null) {
                lotteryTimeListener.onTimeUpdate(lotteryLeft);
            }
            handler.postDelayed(this, 1000L);
        }
    };

    {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                if (lotteryLeft > 0L) {
                    clickListener.onLotteryClick(lotteryLeft);
                } else if (!followed) {
                    clickListener.onFollowClick();
                } else {
                    clickListener.onAvatarClick();
                }
            }
        });
    }

    public void setOnHostFocusClickListener(OnHostFocusClickListener listener) {
        clickListener = listener;
    }

    public void setOnLotteryTimeListener(OnLotteryTimeListener listener) {
        lotteryTimeListener = listener;
    }

    /** The room's host: the name shown. */
    public void setLiveFeed(LiveFeed feed) {
        hostName = feed != null && feed.author != null ? feed.author.getVerifiedName() : "";
        updateText();
    }

    /** The host's count (fans) shown after the name. */
    public void setCount(String count) {
        this.count = count != null ? count : "";
        updateText();
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
        updateText();
    }

    public void setShow(boolean show) {
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * Runs the follow lottery's countdown from leftSeconds; restart: a countdown already running
     * is replaced only when true or when none runs.
     */
    public void startLotteryCountdown(long leftSeconds, boolean restart) {
        if (lotteryLeft > 0L && !restart) {
            lotteryLeft = leftSeconds;
            updateText();
            return;
        }
        handler.removeCallbacks(lotteryTick);
        lotteryLeft = leftSeconds;
        updateText();
        if (leftSeconds > 0L) {
            handler.postDelayed(lotteryTick, 1000L);
        }
    }

    /** The room is left: the countdown stops and the host's state is dropped. */
    public void release() {
        handler.removeCallbacks(lotteryTick);
        lotteryLeft = -1L;
        hostName = "";
        count = "";
        followed = false;
        setText(null);
    }

    private void updateText() {
        StringBuilder text = new StringBuilder(hostName);
        if (!TextUtils.isEmpty(count)) {
            text.append(' ').append(count);
        }
        if (!followed) {
            text.append(" +");
        }
        if (lotteryLeft > 0L) {
            text.append(' ').append(TimeUtils.formatSeconds(lotteryLeft));
        }
        setText(text);
    }

    /** The room is gone: stops what runs and drops the text. */
    public void destroy() {
        handler.removeCallbacks(lotteryTick);
        clearAnimation();
        setText(null);
    }
}
