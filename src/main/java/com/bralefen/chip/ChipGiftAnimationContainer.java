/*
 * Gifts wait in a FIFO queue, and the showing field lets only one play at a time. showNext is the
 * only place a gift starts, and it runs on each add, on resume and at the end of each fly. Once
 * started, finishRunnable fires after SHOW_MS and moves the chip to the target. Its end action
 * then frees showing and calls showNext again. clear stops both the timer and the animation, so
 * nothing advances afterwards.
 */
package com.bralefen.chip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Shows the chip gifts of the current room one after another, each for SHOW_MS, then flies it to
 * the target view (the gift button). Gifts of another room or author are dropped; nothing plays while paused,
 * hidden, or while the permission listener says no.
 */
public class ChipGiftAnimationContainer extends FrameLayout {
    static final long SHOW_MS = 1500L;

    public interface ChipGiftPermissionListener {
        boolean isAllowed();
    }

    private final LinkedList<ChipGiftBean> queue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView chipView;
    private ChipGiftPermissionListener permissionListener;
    private View targetView;
    private String roomId;
    private String authorId;
    private boolean paused;
    /**
     * The gift now on screen. While it is non-null showNext returns at once; only the fly's end
     * action or clear sets it back to null.
     */
    private ChipGiftBean showing;

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            flyToTarget(new Runnable() {
                @Override
                public void run() {
                    // showing must be cleared before showNext, or the next gift would be refused
                    // as if one were still playing.
                    showing = null;
                    chipView.setVisibility(View.GONE);
                    showNext();
                }
            });
        }
    };

    public ChipGiftAnimationContainer(Context context) {
        this(context, null);
    }

    public ChipGiftAnimationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        chipView = new TextView(context);
        chipView.setVisibility(View.GONE);
        addView(chipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setPermissionListener(ChipGiftPermissionListener listener) {
        this.permissionListener = listener;
    }

    public void addChipGift(ChipGiftBean bean) {
        // A gift is dropped only when both room ids are known and differ: room "a" with bean room
        // "b" is dropped, while a null on either side lets it in.
        if (bean == null || (roomId != null && bean.roomid != null && !TextUtils.equals(roomId, bean.roomid))) {
            return;
        }
        // Same rule for the author, with an empty id on either side counting as unknown.
        if (!TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(bean.uid) && !TextUtils.equals(authorId, bean.uid)) {
            return;
        }
        queue.add(bean);
        showNext();
    }

    /** Hides the chip on screen and drops the queue (clear screen). */
    public void hide() {
        clear();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // showNext returns while paused, so queued gifts start only here; pause does not stop a
        // gift already on screen, whose timer still runs.
        showNext();
    }

    public void clear() {
        queue.clear();
        // Removing the pending finish and cancelling the fly keeps either from calling showNext
        // after the queue is cleared.
        handler.removeCallbacks(finishRunnable);
        chipView.animate().cancel();
        showing = null;
        chipView.setVisibility(View.GONE);
    }

    /** Leaves the room: clears the queue and forgets the room and author. */
    public void release() {
        clear();
        roomId = null;
        authorId = null;
    }

    private void showNext() {
        if (showing != null || paused || queue.isEmpty()) {
            return;
        }
        // A refused gift stays queued; nothing retries until the next add or resume.
        if (permissionListener != null && !permissionListener.isAllowed()) {
            return;
        }
        showing = queue.poll();
        // The previous fly left the view shifted onto the target, so its offset is reset before
        // reuse.
        chipView.setTranslationX(0f);
        chipView.setTranslationY(0f);
        chipView.setText(showing.chipId + " x" + showing.count);
        chipView.setVisibility(View.VISIBLE);
        handler.postDelayed(finishRunnable, SHOW_MS);
    }

    private void flyToTarget(Runnable done) {
        // With no target, or a target not yet laid out (width 0), the fly is skipped and the gift
        // ends at once.
        if (targetView == null || targetView.getWidth() == 0) {
            done.run();
            return;
        }
        int[] from = new int[2];
        int[] to = new int[2];
        chipView.getLocationOnScreen(from);
        targetView.getLocationOnScreen(to);
        // The offset is the gap in screen coordinates: chip at (500, 900) and target at (60, 1700)
        // give a 300 ms move of (-440, +800).
        chipView.animate().translationX(to[0] - from[0]).translationY(to[1] - from[1]).setDuration(300L).withEndAction(done).start();
    }
}
