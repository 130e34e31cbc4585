/*
 * Draws a spinning arc that shows no progress value. A ValueAnimator advances the arc's start
 * angle, and each update redraws the view. One method, called on attach, detach and visibility
 * change, starts or cancels the animator. It therefore runs only while the view is attached and
 * visible, and stops ticking once the view is removed.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * An indeterminate spinner: a three-quarter arc that turns while the view is attached and visible.
 */
public class CircularLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * The constructor sets this to one full turn, 0 to 360 degrees, per second, repeated forever
     * at a constant speed.
     */
    private final ValueAnimator rotation = ValueAnimator.ofFloat(0f, 360f);
    private float angle;

    public CircularLoadingView(Context context) {
        this(context, null);
    }

    public CircularLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(33, 150, 243));
        rotation.setDuration(1000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    private void updateAnimation() {
        if (rotation == null) return; // called by View's constructor before the fields are set
        boolean run = isAttachedToWindow() && getVisibility() == VISIBLE;
        if (run && !rotation.isStarted()) rotation.start();
        else if (!run && rotation.isStarted()) rotation.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The stroke is centred on the arc, so insetting by a full stroke width per side keeps the
        // stroke and its round caps inside the view. For example, a 100 x 60 px view with a 9 px
        // stroke gives a 42 px square.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        if (size <= 0) return;
        // Centres the square in both directions; in that example left = 29 and top = 9.
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        bounds.set(left, top, left + size, top + size);
        // The arc starts at the animated angle (0 is three o'clock, and angles grow clockwise) and
        // sweeps 270 degrees. This leaves a quarter gap that turns with it.
        canvas.drawArc(bounds, angle, 270f, false, paint);
    }
}
