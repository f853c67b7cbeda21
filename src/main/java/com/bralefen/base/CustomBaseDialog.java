/*
 * A Dialog that holds a gravity, width and height given at construction, usually by
 * HJDialogBuilder, and writes them into its window each time it is shown.
 */
package com.bralefen.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog placed by HJDialogBuilder: its gravity and size are applied when it is shown.
 */
public class CustomBaseDialog extends Dialog {
    private final int gravity;
    private final int width;
    private final int height;

    public CustomBaseDialog(Context context, int themeResId, int gravity, int width, int height) {
        super(context, themeResId);
        this.gravity = gravity;
        this.width = width;
        this.height = height;
    }

    /**
     * The values go in after super.show(), so they are the last to reach the window and override
     * the size and position the theme gave it.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // With no window, the dialog keeps its theme's placement.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }
    }
}
