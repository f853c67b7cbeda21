package com.bralefen.gift.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.bean.chat.ChatGift;
import com.engine.glide.GlideImageLoader;

import java.util.LinkedList;

/**
 * The "quan mai" (all seats) gift banner of a party room: gifts sent to every seat at once are
 * shown one after another, each for SHOW_MS, with the sender's avatar and name and the count,
 * while the party room is attached.
 */
public class ProomQuanMaiGiftShowManager {
    static final long SHOW_MS = 3000L;

    private final View layout;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView countView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<ChatGift> queue = new LinkedList<>();
    private boolean showing;
    private boolean attached;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showing = false;
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            showNext();
        }
    };

    public ProomQuanMaiGiftShowManager(View layout, ImageView avatarView, TextView nameView, TextView countView) {
        this.layout = layout;
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.countView = countView;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /** The party room is entered: its banner may show. */
    public void attach() {
        attached = true;
        showNext();
    }

    /** The party room is left: queued gifts are dropped and the banner hides. */
    public void detach() {
        attached = false;
        queue.clear();
        handler.removeCallbacks(hideRunnable);
        showing = false;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public void show(ChatGift chat) {
        if (chat == null || layout == null || !attached) {
            return;
        }
        queue.add(chat);
        showNext();
    }

    private void showNext() {
        if (showing || !attached || queue.isEmpty()) {
            return;
        }
        ChatGift chat = queue.poll();
        showing = true;
        if (nameView != null) {
            nameView.setText(chat.mAuthorBean != null ? chat.mAuthorBean.getVerifiedName() : chat.senderUid);
        }
        if (countView != null) {
            countView.setText("x" + chat.amount);
        }
        if (avatarView != null && chat.mAuthorBean != null) {
            GlideImageLoader.Companion.getInstance().load(chat.mAuthorBean.avatar, avatarView,
                    GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
        }
        layout.setVisibility(View.VISIBLE);
        handler.postDelayed(hideRunnable, SHOW_MS);
    }
}
