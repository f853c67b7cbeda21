/*
 * A fluent builder that collects a theme, gravity, width and height and passes them to a new
 * CustomBaseDialog in build. Each setter returns the builder so calls can be chained.
 */
package com.bralefen.base.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bralefen.base.CustomBaseDialog;

/**
 * Builds the app's custom dialogs: style, gravity and size.
 */
public class HJDialogBuilder {
    private final Activity activity;
    /**
     * Left at 0, the style makes Dialog fall back to the context's default dialog theme.
     */
    private int style;
    /**
     * Until set, the dialog is centred and sized to its content.
     */
    private int gravity = Gravity.CENTER;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    private HJDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public static HJDialogBuilder newBuilder(Activity activity) {
        return new HJDialogBuilder(activity);
    }

    public HJDialogBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public HJDialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public HJDialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public HJDialogBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * Each call builds a new dialog with the current settings; the dialog is not shown here.
     */
    public CustomBaseDialog build() {
        return new CustomBaseDialog(activity, style, gravity, width, height);
    }
}
