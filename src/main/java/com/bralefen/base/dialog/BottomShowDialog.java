package com.bralefen.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog at the bottom of its activity's screen, as wide as the screen, showing the layout
 * getLayoutId names. Subclasses listen to their views' taps in onClick. Once dismissed it counts
 * as released.
 */
public abstract class BottomShowDialog extends Dialog implements View.OnClickListener {
    protected final Activity activity;
    protected boolean released;

    public BottomShowDialog(Activity context, int themeResId) {
        super(context, themeResId);
        activity = context;
        setupDialog(context);
    }

    protected abstract int getLayoutId();

    /** Called once from the constructor: places the window at the bottom. */
    protected void setupDialog(Context context) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void dismiss() {
        released = true;
        super.dismiss();
    }
}
