package com.bralefen.effvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring over a background ring: the arc starts at the top and sweeps progress / max of the
 * circle, clockwise for a positive progress and anticlockwise for a negative one.
 */
public class CircleProgress extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float max = 1.0f;
    private float progress;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 3 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(width);
        backgroundPaint.setColor(Color.TRANSPARENT);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setColor(Color.WHITE);
    }

    /** The progress, in units of max. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /** The colour of the arc. */
    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** The value of a full circle. */
    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    /** How both rings are painted (stroke: a ring; fill: a pie). */
    public void setStyle(Paint.Style style) {
        backgroundPaint.setStyle(style);
        progressPaint.setStyle(style);
        invalidate();
    }

    /** The colour of the background ring. */
    public void setBackgroundRingColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (max == 0) {
            return;
        }
        float inset = progressPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        float sweep = 360f * Math.max(-max, Math.min(progress, max)) / max;
        canvas.drawArc(oval, -90, sweep, progressPaint.getStyle() != Paint.Style.STROKE, progressPaint);
    }
}
