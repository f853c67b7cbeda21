package com.bralefen.main.message.chatlist;

import android.app.AlertDialog;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.interfaces.LivingRoomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The private-message popup of a live room: opened from the room's message button, it offers a
 * chat with the room's host (in a party room, with one of the linked hosts). Its listener hears
 * when it shows and hides.
 */
public class MessagePopupManager {

    public interface OnShowListener {
        void onShow(boolean isShow);
    }

    public interface ProomSelectUserListener {
        void onSelect(AuchorBean author);
    }

    private FragmentActivity activity;
    private final int from;
    private final boolean videoLand;
    private boolean watchLand;
    private OnShowListener onShowListener;
    private ProomSelectUserListener selectUserListener;
    private AuchorBean author;
    private final List<AuchorBean> proomAuthors = new ArrayList<>();
    private boolean proomMode;
    private boolean fromLive;
    private int screenWidth;
    private AlertDialog dialog;
    private LivingRoomListener livingRoomListener;

    public MessagePopupManager(FragmentActivity activity, int from, boolean videoLand, boolean watchLand) {
        this.activity = activity;
        this.from = from;
        this.videoLand = videoLand;
        this.watchLand = watchLand;
    }

    public void setOnShowListener(OnShowListener listener) {
        this.onShowListener = listener;
    }

    public void setProomSelectUserListener(ProomSelectUserListener listener) {
        this.selectUserListener = listener;
    }

    /** The host the chat is with. */
    public void setAuthor(AuchorBean author) {
        this.author = author;
    }

    /** In a party room the viewer picks which linked host to write to. */
    public void setProomMode(boolean proomMode) {
        this.proomMode = proomMode;
    }

    /** The room asks through it whether audio messages may play (not while on mic). */
    public void setLivingRoomListener(LivingRoomListener listener) {
        this.livingRoomListener = listener;
    }

    public void setFromLive(boolean fromLive) {
        this.fromLive = fromLive;
    }

    public void setProomAuthors(List<AuchorBean> authors, AuchorBean current) {
        proomAuthors.clear();
        if (authors != null) {
            proomAuthors.addAll(authors);
        }
        if (current != null) {
            author = current;
        }
    }

    /** The room's width changed (rotation); an open popup is closed to be laid out again. */
    public void onScreenWidthChanged(int width) {
        if (width != screenWidth) {
            screenWidth = width;
            dismiss();
        }
    }

    /** Opens the popup; in a party room with several hosts, a host is picked first. */
    public void show(boolean watchLand, String uid) {
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        this.watchLand = watchLand;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("私信");
        if (proomMode && proomAuthors.size() > 1) {
            String[] names = new String[proomAuthors.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = proomAuthors.get(i).getVerifiedName();
            }
            builder.setItems(names, (d, which) -> {
                author = proomAuthors.get(which);
                if (selectUserListener != null) {
                    selectUserListener.onSelect(author);
                }
            });
        } else {
            String name = author == null ? "" : author.getVerifiedName();
            builder.setMessage(TextUtils.isEmpty(name) ? "" : "和 " + name + " 聊天");
        }
        dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            if (onShowListener != null) {
                onShowListener.onShow(false);
            }
        });
        dialog.show();
        if (onShowListener != null) {
            onShowListener.onShow(true);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        dismiss();
        dialog = null;
        onShowListener = null;
        selectUserListener = null;
        livingRoomListener = null;
        proomAuthors.clear();
        activity = null;
    }
}
