/*
 * Measures and places children in wrapped rows with a fixed 8 dp gap between tags and between
 * rows. onMeasure and onLayout apply the same wrapping rule, so the rows counted in measure match
 * those placed in layout. setMaxLines asks for a new layout, and lineCount is refreshed on each
 * measure.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.utils.DisplayUtils;

/**
 * Lays its children (tags) out left to right in rows, wrapping at the right edge, and shows at most
 * maxLines rows; the rest are not shown. getLineCount() is the number of rows all of them need.
 */
public class TagFlowLayout extends ViewGroup {
    private final int spacing = DisplayUtils.dpToPx(8);
    private int maxLines = Integer.MAX_VALUE;
    private int lineCount;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public int getLineCount() {
        return lineCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit every tag fits on the first row.
            width = Integer.MAX_VALUE;
        }
        int x = getPaddingLeft();
        int line = 0;
        int lineHeight = 0;
        int height = 0;
        // The x that a tag's right edge may reach; a tag wider than this still goes alone on a new
        // row.
        int right = width - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The first child always opens row 1; a later one opens a new row when it would
            // overrun right.
            if (line == 0 || x + child.getMeasuredWidth() > right) {
                if (line > 0 && line <= maxLines) {
                    // A finished row within the limit adds its height, plus a gap unless it is the
                    // last row allowed: maxLines 2, rows of 40 px and spacing 24 px give 40 + 24 +
                    // 40 = 104 before padding.
                    height += lineHeight + (line < maxLines ? spacing : 0);
                }
                line++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        if (line > 0 && line <= maxLines) {
            height += lineHeight;
        }
        lineCount = line;
        // In UNSPECIFIED mode the reported width is 0, not the Integer.MAX_VALUE used for
        // wrapping.
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : width,
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int line = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (line == 0 || x + child.getMeasuredWidth() > right) {
                if (line > 0) {
                    y += lineHeight + spacing;
                }
                line++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            // Rows past maxLines are laid out at zero size so they don't show, while the walk goes
            // on through all children.
            if (line > maxLines) {
                child.layout(0, 0, 0, 0);
            } else {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
