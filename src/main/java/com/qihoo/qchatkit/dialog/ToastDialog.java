/*
 * Builds a titleless dialog in code: a vertical, centred LinearLayout with 16 dp padding holds an
 * image above a centred text. The image stays hidden until setImageView supplies a resource, and
 * setContent fills the text. Both views are created once in the constructor and kept in final
 * fields, so the setters only change what those views show.
 */
package com.qihoo.qchatkit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The IM kit's toast-like dialog: an optional image over a short text ("发布中", a result). The
 * callers' flags name what it shows (53 publishing, 55 failed, 56 cleared).
 */
public class ToastDialog extends Dialog {
    private final ImageView imageView;
    private final TextView contentView;

    public ToastDialog(Context context) {
        this(context, 0);
    }

    public ToastDialog(Context context, int flag) {
        super(context);
        // Dialog accepts window features only before setContentView, so this call must stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This turns 16 dp into pixels by the screen density, so density 2.0 gives 32 px; the cast
        // truncates rather than rounds.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        // GONE rather than INVISIBLE, so a text-only dialog keeps no room for the empty image.
        imageView.setVisibility(View.GONE);
        root.addView(imageView);
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        root.addView(contentView);
        setContentView(root);
    }

    public void setImageView(int resId, int flag) {
        imageView.setImageResource(resId);
        imageView.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
