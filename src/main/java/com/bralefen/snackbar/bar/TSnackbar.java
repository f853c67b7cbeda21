/*
 * Builds and animates one top bar. make creates a SnackbarLayout with the message text, the
 * setters fill in the title and image, and show hands a Callback to SnackbarManager. The manager
 * calls that Callback when the bar may appear or must go, and both calls are posted to the main
 * thread. There showView adds the layout to the given parent and slides it down, and hideView
 * slides it up and removes it. Each animation's end reports back to the manager: onShown starts
 * the bar's timer and onDismissed lets the next bar show.
 */
package com.bralefen.snackbar.bar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.utils.DisplayUtils;

/**
 * The push bar at the top of a screen: an image, a title, a line of text and an optional action
 * button. It slides in over the screen's content, stays for its duration and slides out; the
 * SnackbarManager keeps one on screen at a time.
 */
public class TSnackbar {
    /**
     * Both slides take this many ms; the manager's timer counts from the end of the slide-in, so a
     * bar is on screen for its duration plus both slides.
     */
    private static final int ANIM_DURATION = 250;
    /** The manager may ask from any thread; the views change on the main one. */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ViewGroup parent;
    private final SnackbarLayout view;
    private final int duration;

    /**
     * One instance per bar: the manager matches bars by this object's identity, so every call for
     * this bar passes this same field.
     */
    private final SnackbarManager.Callback managerCallback = new SnackbarManager.Callback() {
        @Override
        public void show() {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showView();
                }
            });
        }

        @Override
        public void dismiss(int event) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    hideView();
                }
            });
        }
    };

    private TSnackbar(Context context, ViewGroup parent, int duration) {
        this.parent = parent;
        this.duration = duration;
        this.view = new SnackbarLayout(context);
    }

    /**
     * A bar for the given container with the text as its line; duration in ms (0 or less: the
     * manager's default).
     */
    public static TSnackbar make(Context context, ViewGroup parent, CharSequence text, int duration) {
        TSnackbar snackbar = new TSnackbar(context, parent, duration);
        // The text goes to the message line; setSubTitle later overwrites the same view.
        snackbar.view.messageView.setText(text);
        return snackbar;
    }

    public View getView() {
        return view;
    }

    public void setTitle(CharSequence title) {
        view.titleView.setText(title);
        // A null or empty title hides the view, so the message line sits at the top.
        view.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setSubTitle(CharSequence subTitle) {
        view.messageView.setText(subTitle);
    }

    public void setImageUrl(String url) {
        view.imageView.setVisibility(View.VISIBLE);
        GlideImageLoader.getInstance().load(url, view.imageView, GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
    }

    public void setImageResource(int resId) {
        // 0 is no resource, so the image slot is hidden instead.
        if (resId == 0) {
            view.imageView.setVisibility(View.GONE);
        } else {
            view.imageView.setVisibility(View.VISIBLE);
            view.imageView.setImageResource(resId);
        }
    }

    public void show() {
        // Only queues the bar; the view is added later, when the manager calls back show.
        SnackbarManager.getInstance().show(duration, managerCallback);
    }

    public void dismiss() {
        // Asks the manager to dismiss with event 0; the view is removed only after the slide-out
        // ends.
        SnackbarManager.getInstance().dismiss(managerCallback, 0);
    }

    public boolean isShown() {
        // A bar still waiting in the manager's next slot, or one whose view is detached, returns
        // false.
        return SnackbarManager.getInstance().isCurrent(managerCallback) && view.getParent() != null;
    }

    private void showView() {
        // Adding a view that already has a parent throws, so an attached view is reused.
        if (view.getParent() == null) {
            parent.addView(view);
        }
        // Starts 80 dp above its place and slides down to 0; onShown fires only once the slide
        // ends, which starts the timer.
        view.setTranslationY(-DisplayUtils.dip2px(80));
        view.animate().translationY(0).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                SnackbarManager.getInstance().onShown(managerCallback);
            }
        }).start();
    }

    private void hideView() {
        // Slides up by its own height plus 20 dp, so it ends fully past the top edge.
        view.animate().translationY(-view.getHeight() - DisplayUtils.dip2px(20)).setDuration(ANIM_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removed before telling the manager, so the next bar is added to a parent
                        // this one has already left.
                        if (view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        // Without this report the manager keeps this bar as current and no queued
                        // bar ever shows.
                        SnackbarManager.getInstance().onDismissed(managerCallback);
                    }
                }).start();
    }

    /** The bar's views: the content row holds the image, the two texts and the action. */
    public static class SnackbarLayout extends FrameLayout {
        private final LinearLayout contentLayout;
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView messageView;
        private final TextView actionView;

        public SnackbarLayout(Context context) {
            super(context);
            int pad = DisplayUtils.dip2px(10);
            // Full width and pinned to the top of a FrameLayout parent; no bottom padding.
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            setPadding(pad, pad, pad, 0);
            // A clickable root takes the taps inside the bar, so they do not reach the content
            // below.
            setClickable(true);

            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.setGravity(Gravity.CENTER_VERTICAL);
            contentLayout.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xF0333333);
            bg.setCornerRadius(DisplayUtils.dip2px(10));
            contentLayout.setBackground(bg);
            addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            int image = DisplayUtils.dip2px(40);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setVisibility(GONE);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(image, image);
            imageParams.rightMargin = pad;
            contentLayout.addView(imageView, imageParams);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1: the text column takes the width the image and action leave.
            contentLayout.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            titleView = new TextView(context);
            titleView.setTextColor(0xFFFFFFFF);
            titleView.setTextSize(15);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(titleView);
            messageView = new TextView(context);
            messageView.setTextColor(0xCCFFFFFF);
            messageView.setTextSize(13);
            messageView.setMaxLines(2);
            messageView.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(messageView);

            // Starts hidden like the image; callers reach it through getActionView.
            actionView = new TextView(context);
            actionView.setTextColor(0xFFFFFFFF);
            actionView.setTextSize(13);
            actionView.setGravity(Gravity.CENTER);
            actionView.setPadding(pad, pad / 2, pad, pad / 2);
            actionView.setVisibility(GONE);
            LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            actionParams.leftMargin = pad;
            contentLayout.addView(actionView, actionParams);
        }

        public ViewGroup getContentLayout() {
            return contentLayout;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getMessageView() {
            return messageView;
        }

        public TextView getActionView() {
            return actionView;
        }
    }
}
