package com.bralefen.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Small view layout helpers.
 */
public class ViewUtilsLite {

    /**
     * Sets the view's layout width and height; a negative value (unset) leaves that side as it is.
     */
    public static void setViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(Math.max(width, 0), Math.max(height, 0));
        } else {
            if (width >= 0) {
                params.width = width;
            }
            if (height >= 0) {
                params.height = height;
            }
        }
        view.setLayoutParams(params);
    }

    /**
     * Sets the view's margins (left, top, right, bottom) where its parent has margins.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params.leftMargin != left || params.topMargin != top || params.rightMargin != right
                || params.bottomMargin != bottom) {
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }
}
