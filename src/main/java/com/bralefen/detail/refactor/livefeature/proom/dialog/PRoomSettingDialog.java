package com.bralefen.detail.refactor.livefeature.proom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.utils.DisplayUtils;
import com.engine.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The party room's settings, shown at the bottom of the room: its avatar, cover, name and
 * background as the server last gave them. The background panel lists the default background and
 * the room's own; picking one previews it in the room (through chooseBackgroundListener) until the
 * panel or the dialog is closed. The setters are called when a change has been accepted by the
 * server or arrives with the room's sync data.
 */
public class PRoomSettingDialog extends Dialog {
    public PRoomChooseBackgroundListener chooseBackgroundListener;

    private final ImageView avatarView;
    private final ImageView coverView;
    private final ImageView backgroundView;
    private final TextView nameView;
    private final ProgressBar loadingView;
    private final LinearLayout backgroundPanel;
    private final List<PRoomBackgroundBean> backgrounds = new ArrayList<>();
    private boolean previewing;
    private String background;
    private String backgroundVideo;

    public PRoomSettingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = DisplayUtils.dip2px(16);
        root.setPadding(pad, pad, pad, pad);
        nameView = new TextView(activity);
        root.addView(nameView);
        LinearLayout images = new LinearLayout(activity);
        avatarView = addImage(images);
        coverView = addImage(images);
        backgroundView = addImage(images);
        backgroundView.setOnClickListener(v -> showBackgroundPanel());
        root.addView(images);
        loadingView = new ProgressBar(activity);
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView);
        backgroundPanel = new LinearLayout(activity);
        backgroundPanel.setOrientation(LinearLayout.HORIZONTAL);
        backgroundPanel.setVisibility(View.GONE);
        root.addView(backgroundPanel);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnDismissListener(d -> dismissBackgroundPanel());
    }

    private ImageView addImage(LinearLayout parent) {
        ImageView view = new ImageView(getContext());
        int size = DisplayUtils.dip2px(64);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = DisplayUtils.dip2px(8);
        parent.addView(view, params);
        return view;
    }

    /** Shows the room as bean describes it; the background entry opens only for who may set it. */
    public void show(PRoomBean bean, PRoomPermission permission, boolean dynamicBackground) {
        hideLoading();
        if (bean != null) {
            setName(bean.prname);
            setAvatar(bean.avatar);
            setCover(bean.cover);
            setBackground(bean.background_video, bean.background);
        }
        backgroundView.setEnabled(PRoomPermission.canSetting(permission));
        show();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setAvatar(String avatar) {
        hideLoading();
        GlideImageLoader.Companion.getInstance().load(avatar, avatarView, GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
    }

    public void setCover(String cover) {
        hideLoading();
        GlideImageLoader.Companion.getInstance().load(cover, coverView, GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
    }

    /** An image-only background was accepted. */
    public void setBackground(String image) {
        setBackground(null, image);
    }

    /** The room's background (a video with its first-frame image, or an image alone). */
    public void setBackground(String video, String image) {
        hideLoading();
        background = image;
        backgroundVideo = video;
        GlideImageLoader.Companion.getInstance().load(image, backgroundView, GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
    }

    /** The server stored bg as the room's own background: it joins the panel's choices. */
    public void updateBackground(PRoomBackgroundBean bg) {
        if (bg == null) {
            return;
        }
        for (PRoomBackgroundBean each : backgrounds) {
            if (TextUtils.equals(each.getImage(), bg.getImage())
                    && TextUtils.equals(each.getDynamic_background(), bg.getDynamic_background())) {
                return;
            }
        }
        backgrounds.add(bg);
        if (backgroundPanel.getVisibility() == View.VISIBLE) {
            fillBackgroundPanel();
        }
    }

    /** A background picked in the panel is being shown in the room but not saved. */
    public boolean isPreviewing() {
        return previewing;
    }

    private void showBackgroundPanel() {
        fillBackgroundPanel();
        backgroundPanel.setVisibility(View.VISIBLE);
    }

    private void fillBackgroundPanel() {
        backgroundPanel.removeAllViews();
        List<PRoomBackgroundBean> choices = new ArrayList<>();
        choices.add(new PRoomBackgroundBean());
        if (!TextUtils.isEmpty(background)) {
            PRoomBackgroundBean current = new PRoomBackgroundBean();
            current.setImage(background);
            current.setDynamic_background(backgroundVideo);
            choices.add(current);
        }
        choices.addAll(backgrounds);
        for (final PRoomBackgroundBean bean : choices) {
            ImageView item = addImage(backgroundPanel);
            GlideImageLoader.Companion.getInstance().load(bean.getImage(), item, GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
            item.setOnClickListener(v -> {
                previewing = true;
                if (chooseBackgroundListener != null) {
                    chooseBackgroundListener.onChooseBackground(bean);
                }
            });
        }
        Button close = new Button(getContext());
        close.setText("关闭");
        close.setOnClickListener(v -> {
            if (chooseBackgroundListener != null) {
                chooseBackgroundListener.closeBackgroundPanel();
            } else {
                dismissBackgroundPanel();
            }
        });
        backgroundPanel.addView(close);
    }

    /** Closes the panel and ends the preview, so the room's synced background applies again. */
    public void dismissBackgroundPanel() {
        previewing = false;
        backgroundPanel.setVisibility(View.GONE);
    }
}
