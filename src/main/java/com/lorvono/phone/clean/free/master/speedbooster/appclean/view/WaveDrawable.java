/*
 * Draws expanding, fading circles centred in the bounds. An endlessly repeating 0-to-1 animator
 * drives them: its update listener stores the current value and invalidates the drawable so draw()
 * runs again. Duration, interpolator and wave count come from the setters, and nothing moves until
 * startAnimation() is called.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

/**
 * Circular waves growing from the centre to the given radius and fading out; one wave at a time,
 * or three evenly spaced ones when not single.
 */
public class WaveDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    /**
     * Peak opacity as a fraction of 255, reached when a wave has zero radius.
     */
    private final float maxAlpha;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private boolean singleWave = true;
    /**
     * Latest animator value, from 0 to 1; the update listener writes it and draw() reads it.
     */
    private float fraction;

    public WaveDrawable(int color, int radius, float alpha) {
        this.radius = radius;
        this.maxAlpha = alpha;
        paint.setColor(color);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public void setAnimationTime(long millis) {
        animator.setDuration(millis);
    }

    public void setSingleWave(boolean singleWave) {
        this.singleWave = singleWave;
    }

    public void setWaveInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void startAnimation() {
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int waves = singleWave ? 1 : 3;
        for (int i = 0; i < waves; i++) {
            // Each wave is offset by i/waves of a cycle and wrapped with % 1. At fraction 0.5 with
            // three waves the phases are 0.5, 0.833 and 0.167, so the circles sit at half, five
            // sixths and one sixth of the radius. Their alpha is 255·maxAlpha·(1−f), so the wave
            // at 0.5 has half the peak.
            float f = (fraction + (float) i / waves) % 1f;
            paint.setAlpha((int) (255 * maxAlpha * (1f - f)));
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * f, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
