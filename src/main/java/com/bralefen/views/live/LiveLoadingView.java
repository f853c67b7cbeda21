package com.bralefen.views.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;

/**
 * One page of the live room's pager: the room's cover until its stream shows, with a spinner and
 * a line of text (loading, a message such as "the live has ended"), and the paused state. Hiding
 * it tells the OnHideListener.
 */
public class LiveLoadingView extends FrameLayout {

    public interface OnHideListener {
        void onHide();
    }

    /** The feed index this page shows (-1 for the leading padding page). */
    public int pageIndex;
    /** The room ended while this page was shown. */
    public boolean liveEnded;

    private final ImageView cover;
    private final ProgressBar progress;
    private final TextView text;
    private final TextView pauseView;
    private final View playButton;
    private OnHideListener onHideListener;
    private boolean loading;

    public LiveLoadingView(Context context) {
        this(context, null);
    }

    /** For layouts that hold the loading page (e.g. the float window's). */
    public LiveLoadingView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        textParams.topMargin = 160;
        addView(text, textParams);
        pauseView = new TextView(context);
        pauseView.setTextColor(Color.WHITE);
        pauseView.setText("||");
        pauseView.setVisibility(GONE);
        addView(pauseView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton = new TextView(context);
        ((TextView) playButton).setText("\u25B6");
        ((TextView) playButton).setTextColor(Color.WHITE);
        playButton.setVisibility(GONE);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnHideListener(OnHideListener listener) {
        onHideListener = listener;
    }

    /** The room's cover, shown until the stream's first frame. */
    public void setCoverImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            GlideImageLoader.Companion.getInstance().load(url, cover, GlideImageLoader.ImageFitType.Default, -1, -1);
        }
    }

    public void setBackgroundUrl(String url) {
        setCoverImage(url);
    }

    public void setHintText(String hint) {
        text.setText(hint);
    }

    public void setLoadingText(String loadingText) {
        text.setText(loadingText);
    }

    /** Shows the page with the spinner (and, when withText, its text). */
    public void showLoading(boolean withText) {
        loading = true;
        setVisibility(VISIBLE);
        cover.setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        text.setVisibility(withText ? VISIBLE : GONE);
    }

    public void showLoading(String loadingText) {
        text.setText(loadingText);
        showLoading(true);
    }

    /** The loading of a room that takes long: same page, its own text. */
    public void showLongLoading(String loadingText) {
        showLoading(loadingText);
    }

    /** A message in place of the spinner (e.g. the room has ended). */
    public void showMessage(String message) {
        loading = false;
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        text.setVisibility(VISIBLE);
        text.setText(message);
    }

    public boolean isLoading() {
        return loading && getVisibility() == VISIBLE;
    }

    /** The stream shows: the cover and spinner go. */
    public void hideLoading() {
        loading = false;
        cover.setVisibility(GONE);
        progress.setVisibility(GONE);
        text.setVisibility(GONE);
        if (onHideListener != null) {
            onHideListener.onHide();
        }
    }

    public void hide() {
        hide(true);
    }

    /** Hides the whole page; notify tells the OnHideListener. */
    public void hide(boolean notify) {
        loading = false;
        setVisibility(GONE);
        if (notify && onHideListener != null) {
            onHideListener.onHide();
        }
    }

    /** The anchor paused: the cover and the paused mark show over the room. */
    public void show() {
        setVisibility(VISIBLE);
        cover.setVisibility(VISIBLE);
        showPauseView();
    }

    /** The anchor resumed. */
    public void dismiss() {
        hidePauseView();
        cover.setVisibility(GONE);
    }

    public void showPauseView() {
        pauseView.setVisibility(VISIBLE);
    }

    public void hidePauseView() {
        pauseView.setVisibility(GONE);
    }

    public void hidePlayButton() {
        playButton.setVisibility(GONE);
    }

    /** Portrait: the cover fills the page; landscape: the whole cover shows inside it. */
    public void setPortraitMode(boolean portrait) {
        cover.setScaleType(portrait ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    /** Back to the portrait layout (leaving landscape). */
    public void resetLayout() {
        setPortraitMode(true);
        requestLayout();
    }

    /** The page of a new room: no message, no pause mark, not ended. */
    public void reset() {
        liveEnded = false;
        loading = false;
        text.setText("");
        hidePauseView();
        playButton.setVisibility(GONE);
    }
}
