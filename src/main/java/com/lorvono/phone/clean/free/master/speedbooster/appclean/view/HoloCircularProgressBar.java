/*
 * Draws a track ring, a progress arc and a marker dot from two fractions and three paints. The
 * setters clamp each value to 0..1 and invalidate the view, so the next frame shows the new value.
 * The view runs no animation of its own. The circle is fitted into the padded area and centred
 * there.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a progress fraction (0..1) as an arc from the top, with a marker dot at the
 * marker fraction. "progress" has a float getter/setter so ObjectAnimator can animate it.
 */
public class HoloCircularProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float strokeWidth;
    private float progress;
    private float markerProgress;

    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 8 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.argb(60, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(76, 175, 80));
        markerPaint.setColor(Color.WHITE);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped. For example, 1.3 becomes 1 (a full ring) and -0.2
        // becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setMarkerProgress(float markerProgress) {
        this.markerProgress = Math.max(0f, Math.min(1f, markerProgress));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // The stroke straddles the circle, so half a stroke is taken off each side to keep it
        // inside. For example, a 200 px square with a 24 px stroke gives radius 88. A radius of 0
        // or less draws nothing.
        float radius = (size - strokeWidth) / 2f;
        if (radius <= 0) return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        // -90 degrees is twelve o'clock, and the sweep grows clockwise. For example, progress 0.25
        // sweeps 90 degrees, to three o'clock.
        canvas.drawArc(bounds, -90f, 360f * progress, false, progressPaint);
        // Uses the same zero point as the arc. A marker of 0.5 gives 90 degrees, and because
        // screen y grows downward, cos 0 and sin 1 put the dot at the bottom of the ring.
        double angle = Math.toRadians(360f * markerProgress - 90f);
        // The dot's radius is a third of the stroke width. It is drawn last so it sits on top of
        // the arc.
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), strokeWidth / 3f, markerPaint);
    }
}
