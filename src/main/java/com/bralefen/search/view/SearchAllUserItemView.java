package com.bralefen.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.utils.DisplayUtils;
import com.engine.glide.GlideImageLoader;

/**
 * One user row of the search results: avatar, name, a "living" mark and the follow state. In the
 * "more" form (setMore(true)) it is the row that leads to all users found.
 */
public class SearchAllUserItemView extends LinearLayout {
    private final ImageView avatar;
    private final TextView name;
    private final TextView state;
    private AuchorBean author;

    public SearchAllUserItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        avatar = new ImageView(context);
        addView(avatar, new LayoutParams(DisplayUtils.dpToPx(40), DisplayUtils.dpToPx(40)));
        name = new TextView(context);
        name.setPadding(padding, 0, padding, 0);
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        state = new TextView(context);
        addView(state);
    }

    /**
     * Shows the user.
     */
    public void setUser(AuchorBean bean) {
        this.author = bean;
        name.setText(bean.getVerifiedName() + (bean.living != 0L ? " · 直播中" : ""));
        GlideImageLoader.getInstance().load(bean.getAvatarM(), avatar,
                GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
        showFollowed();
    }

    /**
     * Turns the row into the "more users" row (true).
     */
    public void setMore(boolean more) {
        if (more) {
            author = null;
            avatar.setVisibility(GONE);
            name.setText("查看更多用户");
            state.setText("");
        }
    }

    /**
     * The user shown; null for the "more" row.
     */
    public AuchorBean getUser() {
        return author;
    }

    /**
     * Updates the follow state when this row shows the user uid.
     */
    public void updateFollowed(String uid, boolean followed) {
        if (author != null && TextUtils.equals(author.getUid(), uid)) {
            author.followed = followed;
            showFollowed();
        }
    }

    private void showFollowed() {
        state.setText(author.followed ? "已关注" : "关注");
    }
}
