package com.bralefen.base.viewcontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A piece of UI with its own layout and logic, placed in whatever container (dialog, page) hosts
 * it; it asks its host to close through the callback.
 */
public abstract class BaseViewController {
    public interface ViewControllerCallback {
        void finish();
    }

    protected final Context context;
    private View contentView;
    private ViewControllerCallback callback;

    protected BaseViewController(Context context) {
        this.context = context;
    }

    protected abstract int getLayoutId();

    /** Binds the views of the inflated layout. */
    protected abstract void onViewCreated(View contentView);

    public View getContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            onViewCreated(contentView);
        }
        return contentView;
    }

    public void setCallback(ViewControllerCallback callback) {
        this.callback = callback;
    }

    /** Asks the host to close this UI. */
    protected void finish() {
        if (callback != null) {
            callback.finish();
        }
    }
}
